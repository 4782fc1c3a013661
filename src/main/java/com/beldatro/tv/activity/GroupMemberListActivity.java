/*
 * Shows the members of one group in a plain list, loaded by a single getTUserInfoByGID request
 * with no paging or refresh. onCreate builds the title, then the list, whose adapter shares
 * dataArray with this class, and only then starts loadData. The callback parses each member into
 * an ItemEntity, adds it to dataArray and notifies the adapter.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.GroupMemberAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.ItemEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.service.SystemBarTintManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberListActivity extends BaseActivity{
	private ListView lstData;
	private LinearLayout layLoading;
	private GroupMemberAdapter adapter;
	private String groupId = "";
	/**
	 * Shared with the adapter by reference, so rows appear by adding entries here and calling
	 * notifyDataSetChanged.
	 */
	private List<ItemEntity> dataArray = new ArrayList<ItemEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_listview);
		// The title and list views must exist before loadData, because its callback uses adapter
		// and layLoading.
		initTitle();
		initView();
		loadData();
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.base_color);
	}
	
	private void initView() {
		Intent intent = getIntent();
		if(intent != null) {
			// getStringExtra returns null when the extra is absent, and that null is then passed
			// on as the groupID parameter value.
			groupId = intent.getStringExtra("groupId");
		}
		
		lstData = (ListView) this.findViewById(R.id.lstData);
		layLoading = (LinearLayout) this.findViewById(R.id.layLoading);
		adapter = new GroupMemberAdapter(this, dataArray);
		lstData.setAdapter(adapter);
	}
	
	private void initTitle() {
		TextView topTitle = (TextView) this.findViewById(R.id.top_title);
		topTitle.setText(R.string.group_member_list_title);
		TextView back = (TextView) this.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void loadData() {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();

		paramList.add(new BasicNameValuePair("groupID", groupId));
		BaseHandler handler = new BaseHandler(this,
				App.WsMethod.getTUserInfoByGID, paramList);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

			@Override
			public void onPushDataEvent(List<JSONObject> jsonObject) {
				try {
					// The first object's data field holds a JSON string, and its datalist field is
					// in turn a JSON array string, so each is parsed again.
					JSONObject object = new JSONObject(jsonObject.get(0).getString("data"));
					JSONArray array = new JSONArray(object.getString("datalist"));
					for(int i=0;i<array.length();i++) {
						// Each element must carry userId, name, portraitUri and userType;
						// getString throws when one is missing, which ends the loop with the
						// earlier rows of this reply already in dataArray.
						JSONObject json = (JSONObject) array.opt(i);
						ItemEntity entity = new ItemEntity();
						entity.setId(StringUtil.getString(json.getString("userId")));
						entity.setName(StringUtil.getString(json.getString("name")));
						entity.setImgUrl(StringUtil.getString(json.getString("portraitUri")));
						entity.setType(StringUtil.getString(json.getString("userType")));
						dataArray.add(entity);
					}
					adapter.notifyDataSetChanged();
					layLoading.setVisibility(View.GONE);
				} catch (JSONException e) {
					// On a parse error the message is shown as a toast and the loading panel stays
					// visible.
					UIHelper.shoToastMessage(GroupMemberListActivity.this, e.getMessage());
				}
			}
		});

		handler.Start();
	}
}
