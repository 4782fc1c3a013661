/*
 * Shows one group's sign-in card. It loads the group record for the current user from the web
 * service, fills in name, level, category, growth and avatar, shows a blurred copy of the avatar
 * as the background, and lets the user sign in. The group id comes from the "id" intent extra and
 * is kept in groupID, which both the load request and the sign request send. loadData hides both
 * the status and sign controls until the reply decides which one to show. A sign reply with
 * errCode "0" calls loadData again, so the page redraws in its signed state.
 */
package com.beldatro.tv.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.FastBlurUtil;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class GroupSignActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Stays empty when the intent has no "id" extra, and is then sent as an empty id in both
	 * requests.
	 */
	private String groupID = "";
	private Button btnStatus;
	private LinearLayout btnSign;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_sign);
		initView();
		loadData();
	}

	private void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("id"))
			groupID = getIntent().getStringExtra("id");
		ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnStatus = (Button) findViewById(R.id.btnStatus);
		btnSign = (LinearLayout) findViewById(R.id.btnSign);
		btnSign.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSign();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void loadData() {
		// Both controls start hidden so neither shows before the reply arrives, including on the
		// reload after a successful sign.
		btnStatus.setVisibility(View.GONE);
		btnSign.setVisibility(View.GONE);
		// 方法
		App.WsMethod method = App.WsMethod.getTGroupByID;
		// 参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", groupID));
		params.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(getApplicationContext()).getUserId()));
		
		// 加载
		BaseHandler handler = new BaseHandler(this, method, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> info) {
				JSONObject obj;
				try {
					// The first reply element holds the group record as a JSON string under
					// "data", so it is parsed a second time. A missing key throws JSONException
					// and jumps to the toast below, leaving the remaining fields unfilled.
					obj = new JSONObject(info.get(0).getString("data"));
					StringUtil.getString(obj.getString("joinStatus"));
					StringUtil.getString(obj.getString("userID"));
					// An isSign of "1" shows the signed-status button and hides the sign control;
					// any other value, such as "0", shows the sign control instead.
					if(StringUtil.getString(obj.getString("isSign")).equals("1")) {
						btnStatus.setVisibility(View.VISIBLE);
						btnSign.setVisibility(View.GONE);
					}else {
						btnStatus.setVisibility(View.GONE);
						btnSign.setVisibility(View.VISIBLE);
					}
					
					String grow = StringUtil.getString(obj.getString("grow"));
					// A growth value of "0" hides the growth row; the label is still set to the
					// value in both cases.
					if(grow.equals("0")) 
						((LinearLayout) findViewById(R.id.layGrow)).setVisibility(View.GONE);
					else
						((LinearLayout) findViewById(R.id.layGrow)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.lblGrow)).setText(grow);
					((TextView) findViewById(R.id.lblGroupName)).setText(StringUtil.getString(obj.getString("groupName")));
					((TextView) findViewById(R.id.lblVip)).setText("LV." + StringUtil.getString(obj.getString("level")));
					((TextView) findViewById(R.id.lblCategory)).setText("群类别：" + StringUtil.getString(obj.getString("categoryName")));
					((TextView) findViewById(R.id.lblNextDate)).setText("下次升级时间：" + StringUtil.getString(obj.getString("addTime")));
					
					final ImageView imgBg = (ImageView) findViewById(R.id.imgBg);
					final ImageView imgHead = (ImageView) findViewById(R.id.imgLogo);
					ImageLoader.getInstance().displayImage(
							obj.getString("picUrl"), imgHead);
					
					
					// Same picUrl as the avatar, held in a final local so the worker thread can
					// read it.
					final String url = obj.getString("picUrl");
					
					// 背景图模糊处理
					new Thread(new Runnable() {
						@Override
						public void run() {
							int n=0;
							if (!TextUtils.isEmpty("7")) {
								if(n<0){
									n=10;
								}else{
									n=Integer.parseInt("7");
								}
							}
							
							// n starts at 0, so the checks above always leave n = 7, which is
							// passed to GetUrlBitmap together with the URL.
							final Bitmap blurBitmap2 = FastBlurUtil.GetUrlBitmap(url,
									n);
							App.runOnUIThread(new Runnable() {
								public void run() {
									imgBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
									imgBg.setImageBitmap(blurBitmap2);
								}
							});
						}
					}).start();
				} catch (JSONException e) {
					// A parse failure is shown to the user as a toast carrying the exception
					// message.
					UIHelper.shoToastMessage(GroupSignActivity.this, e.getMessage());
				}
			}
		});
		// 开始
		handler.Start();
	}
	
	/**
	 * Posts a sign request with groupID and the stored user id. Only an errCode of "0" in the
	 * first reply element triggers a reload; any other code, or a missing errCode, leaves the page
	 * unchanged.
	 */
	private void onSign() {
		// 参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("groupID", groupID));
		params.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(this).getUserId()));
		// 方法
		BaseHandler handler = new BaseHandler(
				this, App.WsMethod.groupSign,
				params);
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> info) {
				JSONObject obj;
				try {
					obj = info.get(0);
					if(obj.getString("errCode").equals("0")) loadData();
				} catch (JSONException e) {
				}
			}
		});
		handler.Start();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is routed here; the sign control has its own listener.
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		}
	}
}
