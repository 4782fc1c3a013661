/*
 * Lets the user choose how to publish, either by picking photos, recording a video or using
 * NoticeAdd1Activity. The "mode" extra is forwarded to whichever screen is chosen. onCreate also
 * fetches the user's publish count from getUserProductNum, and onRestart fetches it again, so the
 * label is refreshed whenever the user comes back to this screen. mode is read first in initView,
 * because it decides the caption and whether the count row is shown.
 */
package com.beldatro.tv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.view.photospicker.photoselector.model.PhotoModel;
import com.beldatro.tv.view.photospicker.photoselector.ui.PhotoSelectorActivity;
import com.beldatro.tv.view.photospicker.photoselector.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息发布界面
 * 
 */
@SuppressLint("HandlerLeak")
public class NoticeAddActivity extends BaseActivity {
	/**
	 * layCount is hidden unless mode is "1".
	 */
	LinearLayout layItem1, layItem2, layItem3, layCount;
	TextView lblNum;	
	public String mode = "";
	
	/** 选中的照片 **/
	private List<PhotoModel> photos = new ArrayList<PhotoModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_add);
		initView();
		loadCountData();
	}

	private void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if(bundle.containsKey("mode")){
				mode = getIntent().getStringExtra("mode");
			}			
		}
		
		layItem1 = (LinearLayout) findViewById(R.id.layItem1);
		layItem2 = (LinearLayout) findViewById(R.id.layItem2);
		layItem3 = (LinearLayout) findViewById(R.id.layItem3);	
		layCount = (LinearLayout) findViewById(R.id.layCount);	
		lblNum = (TextView) findViewById(R.id.lblNum);
		
		TextView back = (TextView) findViewById(R.id.btnBack);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView lblCaption = (TextView) findViewById(R.id.lblCaption);
		// Any other mode, including "" when no extra was passed, is treated as the friends circle
		// and hides the count row.
		if(mode.equals("1"))
			lblCaption.setText("首页发布");
		else  //好友圈
		{			
			lblCaption.setText("朋友圈发布");
			layCount.setVisibility(View.GONE);

		}		

		layItem1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				Intent intent = new Intent(NoticeAddActivity.this, PhotoSelectorActivity.class);
				// Caps the picker at 9 photos, the same limit as MAX_PHOTO on the photo post
				// screen.
				intent.putExtra("key_max", 9);
				intent.putExtra("isShowNewActivity", "1");
				intent.putExtra("mode", mode);	
				// 把已选中的照片传给选择界面
				Bundle b = new Bundle();
				b.putSerializable("photos", (Serializable) photos);
				intent.putExtras(b);
				// Started with request code 10010, the code the photo post screen handles as a
				// preview result.
				CommonUtils.launchActivityForResult(NoticeAddActivity.this, intent, 10010);
			}
		});
		
		layItem2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The video flow is started without waiting for a result.
				Intent intent = new Intent(getApplicationContext(), MediaRecorderActivity.class);
				intent.putExtra("mode", mode);
				startActivity(intent);				
			}
		});
		
		layItem3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), NoticeAdd1Activity.class);
				intent.putExtra("mode", mode);
				startActivity(intent);				
			}
		});
	}
	
	//发布数统计
	private void loadCountData() {
		// 传递参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Asks getUserProductNum for this user's counts; only indexNum is shown.
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
		BaseHandler handler = new BaseHandler(this, App.WsMethod.getUserProductNum, params);
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				try {
					// The "data" field holds JSON as a string, so it is parsed a second time; a
					// JSON error shows its message as a toast.
					JSONObject json = new JSONObject(list.get(0).getString("data"));				
					lblNum.setText(StringUtil.getString(json.getString("indexNum")));

				} catch (JSONException e) {
					UIHelper.shoToastMessage(NoticeAddActivity.this, e.getMessage());
				}
			}
		});
		handler.Start();
	}
	
	@Override
	protected void onRestart() {
		// Runs when the user returns from a publishing screen, so a post made there is reflected
		// in the count.
		loadCountData();
		super.onRestart();
	}
}
