/*
 * Shows the current user's friend entries requested with status 0 (first page, up to 500 rows) and
 * lets a caller change one entry's status through agreeFriend. onCreate binds the views before
 * loadData, so the adapter and loading panel exist when the response arrives. loadData's listener
 * replaces the contents of dataArray, the list given to the adapter, and hides the loading panel.
 * agreeFriend sends the update and, once the server answers, calls loadData again so the list
 * shows the change.
 */
package com.beldatro.tv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.MeAddFriendAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.FriendEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.FriendHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MeAddFriendActivity extends BaseActivity {

	private MeAddFriendAdapter adapter;
	private ListView listView;
	private LinearLayout loading;
	/**
	 * Passed to the adapter in initView; each load changes its contents in place rather than
	 * assigning a new list.
	 */
	private List<FriendEntity> dataArray = new ArrayList<FriendEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_add_friend);
		
		initView();
		loadData();
	}

	private void loadData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
		params.add(new BasicNameValuePair("status", "0"));
		params.add(new BasicNameValuePair("pageno", "1"));
		params.add(new BasicNameValuePair("pagesize", "500"));
		
		FriendHandler handler = new FriendHandler(this, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<FriendEntity>() {
			
			@Override
			public void onPushDataEvent(List<FriendEntity> array) {
				// Clearing before adding means a reload, such as the one after agreeFriend,
				// replaces the rows instead of appending a second copy.
				dataArray.clear();
				adapter.notifyDataSetChanged();
				
				dataArray.addAll(array);
				adapter.notifyDataSetChanged();
				
				loading.setVisibility(View.GONE);
			}
		});
		handler.Start();
		
	}
	private void initView() {
		((TextView)findViewById(R.id.lblCaption)).setText(R.string.me_add_friend_title);
		
		TextView back = (TextView)findViewById(R.id.btnBack);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loading = (LinearLayout)findViewById(R.id.layLoading);
		loading.setVisibility(View.GONE);
		
		listView = (ListView)findViewById(R.id.listView);
		
		adapter = new MeAddFriendAdapter(this, dataArray);
		
		listView.setAdapter(adapter);
	}
	
	/**
	 * Sends the current user's ID, the friend's ID and the requested status to updateTFriends. On
	 * a reply it reloads the whole list, and any exception from that reload is shown as a toast
	 * with its message.
	 */
	public void agreeFriend(String friendUserID, String status){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
		params.add(new BasicNameValuePair("friendUserID", friendUserID));
		params.add(new BasicNameValuePair("status",status));

		BaseHandler handler = new BaseHandler(this, App.WsMethod.updateTFriends,params);
		handler.showNoneMessage = true;
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> array) {
				try {
					loadData();
				} catch (Exception e) {
					UIHelper.shoToastMessage(MeAddFriendActivity.this, e.getMessage());
				}
			}
		});
		handler.Start();
	}
}
