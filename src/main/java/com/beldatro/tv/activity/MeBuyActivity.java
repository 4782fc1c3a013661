/*
 * Shows the current user's purchase summary: four counters and a list of per-group rows, all taken
 * from one getUserProductNum reply. onCreate builds the views and then calls checkedWifi, which
 * either shows a no-network panel with a retry button or calls reLoadData to request the counts.
 * The reply's data field is itself a JSON string that is parsed into an object, and its
 * groupGrowList is again a string parsed into an array. Two rows open separate activities, and
 * onActivityResult reloads when another activity returns RESULT_OK.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.MeBuyAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.PublicEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeBuyActivity extends BaseActivity implements View.OnClickListener {
	private View view;
	private RelativeLayout relativeLayout11;
	private RelativeLayout relativeLayout12;
	private TextView lblTopNum;
	private TextView lblUpNum;
	private TextView lblIndexNum;
	private TextView lblNoadNum;
	private NoScrollListView listView;
	
	
	private MeBuyAdapter adapter;
	/**
	 * Holds the rows parsed from groupGrowList; loadCountData adds to this list, clears the
	 * adapter and then hands the list to it.
	 */
	List<PublicEntity> listTop=new ArrayList<PublicEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		view = View.inflate(this, R.layout.activity_me_buy, null);
		setContentView(view);
		
		initView();
		checkedWifi();
	}
	public void reLoadData(){
		this.loadCountData();
		
	}
	public void checkedWifi() {
		boolean isHave = UtilHelper.IsHaveInternet(getApplicationContext());
		if (!isHave){
			((LinearLayout) findViewById(R.id.layNoWifi)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.layLoading)).setVisibility(View.GONE);
			((Button) findViewById(R.id.btnReload)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					checkedWifi();
				}
			});
		}
		else
		{
			// Requests the data and hides the no-network and loading panels right away, before the
			// reply arrives.
			this.reLoadData();
			((LinearLayout) findViewById(R.id.layNoWifi)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.layLoading)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.layLoadingInfo)).setVisibility(View.GONE);
		}
	}

	private void initView() {
		
		((TextView)findViewById(R.id.lblCaption)).setText("我的购买");
		
		relativeLayout11=(RelativeLayout)findViewById(R.id.relativeLayout11);
		relativeLayout12=(RelativeLayout)findViewById(R.id.relativeLayout12);
		relativeLayout11.setOnClickListener(this);
		relativeLayout12.setOnClickListener(this);
		
		lblTopNum=(TextView)findViewById(R.id.lblTopNum);
		lblUpNum=(TextView)findViewById(R.id.lblUpNum);
		lblIndexNum=(TextView)findViewById(R.id.lblIndexNum);
		lblNoadNum=(TextView)findViewById(R.id.lblNoadNum);
		
		
		
		
		
		
		((TextView)findViewById(R.id.btnBack)).setOnClickListener(this);
		
		listView = (NoScrollListView)findViewById(R.id.lstData);
		// Created with null data; loadCountData fills it through addList.
		adapter = new MeBuyAdapter(this, null);
		listView.setAdapter(adapter);
	}
	private void loadCountData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
        BaseHandler handler = new BaseHandler(this, App.WsMethod.getUserProductNum,params);
        
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> array) {
				try {
					// Only the first element of the reply is read; its data field is a JSON
					// string, so it is parsed a second time into an object that holds the
					// counters.
					JSONObject jsonObject = new JSONObject(array.get(0).getString(("data")));
					// If a key is missing, getString throws JSONException: the remaining labels
					// and the list stay unchanged, while labels already set keep their new text.
					lblTopNum.setText(StringUtil.getString(jsonObject.getString("topNum")));
					lblUpNum.setText(StringUtil.getString(jsonObject.getString("upNum")));
					lblIndexNum.setText(StringUtil.getString(jsonObject.getString("indexNum")));
					lblNoadNum.setText(StringUtil.getString(jsonObject.getString("noadNum")));
					
					// groupGrowList also arrives as a string and is parsed into an array; each
					// element becomes one PublicEntity with id in str1, groupName in str2 and num
					// in str3.
					JSONArray jsonarray = new JSONArray(StringUtil.getString(jsonObject.getString("groupGrowList")));
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonData = (JSONObject) jsonarray.opt(i);
						PublicEntity publicEntity =new PublicEntity();
						publicEntity.setStr1(StringUtil.getString(jsonData.getString("id")));
						publicEntity.setStr2(StringUtil.getString(jsonData.getString("groupName")));
						publicEntity.setStr3(StringUtil.getString(jsonData.getString("num")));
						listTop.add(publicEntity);
					}
					adapter.Clear();
					adapter.addList(listTop);
					adapter.notifyDataSetChanged();
					

				} catch (JSONException e) {
					// malformed data is ignored
				}
			}
		});
		handler.Start();
	}
	
	
	

	@Override
	public void onClick(View v) {
		// Views are told apart by ID: back closes the screen, relativeLayout11 opens
		// MeBuyListActivity and relativeLayout12 opens MeTradedetailsActivity.
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.relativeLayout11:
			Intent intent = new Intent(this, MeBuyListActivity.class);
			startActivity(intent);
			break;
		case R.id.relativeLayout12:
			Intent intent1 = new Intent(this, MeTradedetailsActivity.class);
			startActivity(intent1);
			break;
		
		
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled screen, leaves the counts as they
		// are.
		if (resultCode==RESULT_OK) {
			this.reLoadData();
		}
	}

	
}
