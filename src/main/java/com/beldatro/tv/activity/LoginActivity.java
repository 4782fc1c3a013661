/*
 * Login screen that signs a user in either by phone number plus SMS code or through WeChat, QQ or
 * Weibo authorization obtained with UMShareAPI. Each path builds name/value parameters and sends
 * them through a BaseHandler, whose listener receives a list whose first item is a JSONObject
 * holding a "data" JSON string. A response with a user ID goes to saveLoginInfo, which stores the
 * user, connects the RongIM client, registers the JPush alias and closes the screen. A third-party
 * response with an empty user ID instead opens LoginBindActivity with the platform identity. A
 * TimeCount keeps the code button disabled while a requested SMS code is pending.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;
import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.database.DBManager;
import com.beldatro.tv.database.UserInfos;
import com.beldatro.tv.database.UserInfosDao;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.service.RongIMServer;
import com.beldatro.tv.service.SystemBarTintManager;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private EditText phone;
	private EditText code;
	private Button btnVCode,btnLogin;
	/**
	 * Countdown that locks the SMS button; created in initView and cancelled in onDestroy.
	 */
	private TimeCount time;
	/**
	 * Holds the verification code the server returned for the last SMS request.
	 */
	private String mCode;
	private ImageView btnWX,btnQQ,btnWEIBO;
	/**
	 * Stays null until initView runs, so onClick and onActivityResult rely on onCreate having
	 * finished.
	 */
	private UMShareAPI mShareAPI = null;
	private TextView lblAgreenment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// The status bar is tinted white before the views are bound.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.White);

		initView();
	}

	private void initView() {

		mShareAPI = UMShareAPI.get( this );

		back = (ImageView) findViewById(R.id.btnBack);
		phone = (EditText) findViewById(R.id.txtPhone);
		code = (EditText) findViewById(R.id.txtVCode);
		btnVCode = (Button) findViewById(R.id.btnVCode);
		btnWX = (ImageView) findViewById(R.id.btnWX);
		btnQQ = (ImageView) findViewById(R.id.btnQQ);
		btnWEIBO = (ImageView) findViewById(R.id.btnWEIBO);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		lblAgreenment = (TextView) findViewById(R.id.agreenment);
		lblAgreenment.setOnClickListener(this);
		((TextView) findViewById(R.id.btnRegister)).setOnClickListener(this);

		back.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnVCode.setOnClickListener(this);
		btnWX.setOnClickListener(this);
		btnQQ.setOnClickListener(this);
		btnWEIBO.setOnClickListener(this);

		// Both inputs are cleared each time the activity is created.
		phone.setText("");
		code.setText("");

		// 90000 ms total with 1000 ms ticks, so the button label counts down once per second from
		// about 90 and re-enables after 90 seconds.
		time = new TimeCount(90000, 1000);
	}

	@Override
	public void onClick(View v) {
		// Only the three social buttons set a platform; every other case leaves it null and does
		// not use it.
		SHARE_MEDIA platform = null;
		switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnVCode:
				getSMS();
				break;
			case R.id.btnLogin:
				onLogin();
				break;
			case R.id.btnRegister:
				startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
				break;
			case R.id.agreenment:
				// Opens the in-app web page for the user agreement, passing the page id and title
				// as extras.
				Intent intent = new Intent(getApplicationContext(),WebViewActivity.class);
				intent.putExtra("id","6");
				intent.putExtra("title","用户协议");
				startActivity(intent);
				break;
			case R.id.btnWX:
				platform = SHARE_MEDIA.WEIXIN;
				// Starts platform authorization; the result reaches umAuthListener once
				// onActivityResult forwards it to mShareAPI.
				mShareAPI.doOauthVerify( this, platform, umAuthListener );
				break;
			case R.id.btnQQ:
				platform = SHARE_MEDIA.QQ;
				mShareAPI.doOauthVerify( this, platform, umAuthListener );
				break;
			case  R.id.btnWEIBO:
				platform = SHARE_MEDIA.SINA;
				mShareAPI.doOauthVerify( this, platform, umAuthListener );
				break;
		}
	}

	/*获取短信验证码*/
	private void getSMS() {
		String userphone = phone.getText().toString();
		// Only an exactly empty string is rejected here, so a number made only of spaces is still
		// sent, unlike the checkNullOrSpace test in onLogin.
		if (userphone.equals("")) {
			UIHelper.shoToastMessage(getApplicationContext(), getResources().getString(R.string.phone_input));
			return;
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", userphone));

		BaseHandler handler = new BaseHandler(this, App.WsMethod.getSMS, params);
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener() {
			@Override
			public void onPushDataEvent(List list) {
				try {
					// A JSONException here is only printed, leaving mCode at its previous value.
					JSONObject json = (JSONObject) list.get(0);
					mCode = json.getString("verificationCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// The countdown starts before the request is sent and runs whatever the server answers.
		time.start();
		handler.Start();
	}

	/**
	 * Drives the label and enabled state of btnVCode while a code request is pending.
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btnVCode.setText("获取验证码");
			btnVCode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabling on every tick keeps the button locked for the whole count; onFinish is the
			// only place it is enabled again.
			btnVCode.setEnabled(false);
			// Whole seconds by integer division, e.g. 45300 ms remaining shows "45秒".
			btnVCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * First stage of third-party login: after authorization succeeds it asks the same platform for
	 * the user's profile, which lands in umGetUserInfoListener.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete( SHARE_MEDIA platform, int action, Map<String, String> data ) {
			mShareAPI.getPlatformInfo( LoginActivity.this, platform, umGetUserInfoListener );
		}

		@Override
		public void onError( SHARE_MEDIA platform, int action, Throwable t ) {

		}

		@Override
		public void onCancel( SHARE_MEDIA platform, int action ) {
		}
	};
	/**
	 * Second stage: routes the profile map to the login method for the platform, matched by the
	 * enum's name string; other platforms are ignored.
	 */
	private UMAuthListener umGetUserInfoListener = new UMAuthListener() {
		@Override
		public void onComplete( SHARE_MEDIA share_media, int action, Map<String, String> map ) {
			if( share_media.toString().equals("QQ")){
				onLoginQQ(map);
			}else if( share_media.toString().equals( "WEIXIN")){
				onLoginWX(map);
			}else if( share_media.toString().equals("SINA")){
				onLoginWB(map);
			}
		}
		@Override
		public void onError( SHARE_MEDIA share_media, int action, Throwable throwable ) {
		}
		@Override
		public void onCancel( SHARE_MEDIA share_media, int action ) {
		}
	};
	private UMAuthListener umdelAuthListener = new UMAuthListener() {
		@Override
		public void onComplete( SHARE_MEDIA platform, int action, Map<String, String> data ) {
		}
		@Override
		public void onError( SHARE_MEDIA platform, int action, Throwable t ) {
		}
		@Override
		public void onCancel( SHARE_MEDIA platform, int action ) {
		}
	};

	/**
	 * Platform apps return their authorization result to this activity, and UMShareAPI only calls
	 * the listeners once it is handed that result here.
	 */
	@Override  //友盟分享处理
	protected void onActivityResult( int requestCode, int resultCode, Intent data) {
		super.onActivityResult( requestCode, resultCode, data );
		Log.d("auth","on activity re 2");
		mShareAPI.onActivityResult( requestCode, resultCode, data);
		Log.d("auth","on activity re 3");
	}

	/**
	 * Phone login: both fields must be non-blank before the request goes out; each failed check
	 * shows its own toast and returns.
	 */
	private void onLogin() {
		String userphone = phone.getText().toString();
		String usercode = code.getText().toString();

		if (StringUtil.checkNullOrSpace(userphone)) {
			UIHelper.shoToastMessage(this.getApplicationContext(), getResources().getString(R.string.phone_input));
			return;
		}

		if (StringUtil.checkNullOrSpace(usercode)) {
			UIHelper.shoToastMessage(this.getApplicationContext(), getResources().getString(R.string.validatecode_error));
			return;
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", userphone));
		params.add(new BasicNameValuePair("code", usercode));
		BaseHandler handler = new BaseHandler(this, App.WsMethod.Login, params);
		handler.showNoneMessage = true;
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener() {
			@Override
			public void onPushDataEvent(List list) {
				try {
					JSONObject jsonObject = (JSONObject) list.get(0);
					// The "data" value is itself a JSON string, so it is parsed a second time
					// before the user fields can be read.
					JSONObject json = new JSONObject(jsonObject.getString("data"));
					saveLoginInfo(json);
					finish();
				} catch (JSONException e) {
					// A malformed response shows the parser's message as a toast and the screen
					// stays open.
					UIHelper.shoToastMessage(LoginActivity.this, e.getMessage());
				}
			}
		});
		handler.Start();
	}

	/**
	 * QQ login: the map must contain openid, screen_name and profile_image_url, since each is read
	 * with toString without a null check.
	 */
	private void onLoginQQ(final Map<String,String> map) {

		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("openid", map.get("openid").toString()));
		params.add(new BasicNameValuePair("nickname", map.get("screen_name").toString()));
		params.add(new BasicNameValuePair("headPortrait",  map.get("profile_image_url").toString()));
		BaseHandler handler = new BaseHandler(this, App.WsMethod.LoginQQ, params);
		handler.showNoneMessage = true;
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener() {
			@Override
			public void onPushDataEvent(List list) {
				try {
					JSONObject jsonObject = (JSONObject) list.get(0);
					JSONObject json = new JSONObject(jsonObject.getString("data"));
					String userId = StringUtil.getString(json.getString("userID"));
					// An empty userID means the QQ identity has no account yet, so the bind screen
					// receives the identity with type "4" and this screen closes.
					if( userId.equals("") ){
						Intent intent = new Intent( LoginActivity.this,LoginBindActivity.class);
						intent.putExtra("openID",map.get("openid").toString());
						intent.putExtra("type","4"); //QQ
						intent.putExtra("nickname",map.get("screen_name").toString());
						intent.putExtra("headPortrait",  map.get("profile_image_url").toString());
						startActivity(intent);
						finish();
					}else{
						saveLoginInfo(json);
						finish();
					}
				} catch (JSONException e) {
					UIHelper.shoToastMessage(LoginActivity.this, e.getMessage());
				}
			}
		});
		handler.Start();
	}

	/**
	 * WeChat login: request values pass through StringUtil.getString, while the bind intent below
	 * reads the same keys with toString directly.
	 */
	private void onLoginWX(final Map<String,String> map){

		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("unionid",  StringUtil.getString( map.get("unionid"))));
		params.add(new BasicNameValuePair("openid", StringUtil.getString( map.get("openid"))));
		params.add(new BasicNameValuePair("nickname",  StringUtil.getString( map.get("nickname"))));
		params.add(new BasicNameValuePair("headPortrait", StringUtil.getString( map.get("headimgurl"))));
		BaseHandler handler = new BaseHandler(this, App.WsMethod.login_wx, params);
		handler.showNoneMessage = true;
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener() {
			@Override
			public void onPushDataEvent(List list) {
				try {
					JSONObject jsonObject = (JSONObject) list.get(0);
					JSONObject json = new JSONObject(jsonObject.getString("data"));
					String userId = StringUtil.getString(json.getString("userID"));
					// Same branching as QQ: an empty userID sends openid, nickname and avatar to
					// LoginBindActivity with type "3".
					if( userId.equals("") ){
						Intent intent = new Intent( LoginActivity.this,LoginBindActivity.class);
						intent.putExtra("openID",map.get("openid").toString());
						intent.putExtra("type","3"); //WX
						intent.putExtra("nickname",map.get("nickname").toString());
						intent.putExtra("headPortrait",  map.get("headimgurl").toString());
						startActivity(intent);
						finish();
					}else{
						saveLoginInfo(json);
						finish();
					}
				} catch (JSONException e) {
					UIHelper.shoToastMessage(LoginActivity.this, e.getMessage());
				}
			}
		});
		handler.Start();
	}

	/**
	 * Weibo login: the profile arrives as a JSON string under the "result" key and is parsed here
	 * before anything is sent.
	 */
	private void onLoginWB(final Map<String, String> map) {

		String id = "", screen_name = "", profile_image_url = "";

		try {
			JSONObject jsObj = new JSONObject(map.get("result").toString());
			id = jsObj.getString("id");
			screen_name = jsObj.getString("screen_name");
			profile_image_url = jsObj.getString("profile_image_url");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Final copies let the anonymous listener below use the parsed values.
		final String finalId = id;
		final String finalScreenName = screen_name;
		final String finalProfileImageUrl = profile_image_url;

		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("openid", id));
		params.add(new BasicNameValuePair("nickname", screen_name));
		params.add(new BasicNameValuePair("headPortrait", profile_image_url));
		BaseHandler handler = new BaseHandler(this, App.WsMethod.login_weibo, params);
		handler.showNoneMessage = true;
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener() {
			@Override
			public void onPushDataEvent(List list) {
				try {
					JSONObject jsonObject = (JSONObject) list.get(0);
					JSONObject json = new JSONObject(jsonObject.getString("data"));
					String userId = StringUtil.getString(json.getString("userID"));
					// An empty userID opens the bind screen with type "5" and the parsed Weibo
					// identity.
					if( userId.equals("") ){
						Intent intent = new Intent( LoginActivity.this,LoginBindActivity.class);
						intent.putExtra("openID",finalId+"");
						intent.putExtra("type","5"); //Weibo
						intent.putExtra("nickname",finalScreenName);
						intent.putExtra("headPortrait", finalProfileImageUrl);
						startActivity(intent);
						finish();
					}else{
						saveLoginInfo(json);
						finish();
					}
				} catch (JSONException e) {
					UIHelper.shoToastMessage(LoginActivity.this, e.getMessage());
				}
			}
		});
		handler.Start();
	}

	/**
	 * Completes any successful login; the user record, chat profile and push alias are all built
	 * from values read back out of PreferencesManager after App.saveOrUpdateUserInfo has processed
	 * the json.
	 */
	public void saveLoginInfo(JSONObject json) {
		String phone = "";

		App.saveOrUpdateUserInfo(this, json);

		try {
			// optString yields an empty string for a missing "phone", whereas a missing
			// "msg_token" throws, skipping setMsgToken but keeping the phone already read.
			phone = StringUtil.getString(json.optString("phone"));
			PreferencesManager.getInstance( this ).setMsgToken(StringUtil.getString(json.getString("msg_token")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UserInfos userInfos = new UserInfos();
		userInfos.setUserid(PreferencesManager.getInstance( this ).getUserId());
		userInfos.setUsername(PreferencesManager.getInstance( this ).getUserName());
		userInfos.setPortrait(PreferencesManager.getInstance( this ).getPicUrl());
		userInfos.setStatus(PreferencesManager.getInstance( this ).getUserStatus());
		// The local UserInfos row is written with insertOrReplace, so repeated logins for the same
		// user overwrite rather than fail.
		UserInfosDao mUserInfosDao = DBManager.getInstance(this).getDaoSession().getUserInfosDao();
		mUserInfosDao.insertOrReplace(userInfos);
		RongIM.getInstance().refreshUserInfoCache(new UserInfo(PreferencesManager.getInstance( this ).getUserId(), PreferencesManager.getInstance( this ).getUserName(),	Uri.parse(PreferencesManager.getInstance( this ).getPicUrl())));
		// Connects with the token stored above, so this must follow setMsgToken.
		RongIMServer.getInstance().connect(this,PreferencesManager.getInstance( this ).getMsgToken());

		//消息未读
		final Conversation.ConversationType[] conversationTypes = {
				Conversation.ConversationType.PRIVATE,
				Conversation.ConversationType.DISCUSSION,
				Conversation.ConversationType.GROUP,
				Conversation.ConversationType.SYSTEM,
				Conversation.ConversationType.APP_PUBLIC_SERVICE,
				Conversation.ConversationType.PUBLIC_SERVICE};

		// The unread-count listener is registered 500 ms after the connect call, on the looper of
		// the thread running this method.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				RongIM.getInstance().setOnReceiveUnreadCountChangedListener( new RongIM.OnReceiveUnreadCountChangedListener() {
					@Override
					public void onMessageIncreased(int count) {
						// Each change of the unread total over the listed conversation types is
						// pushed into RongIMServer's message count.
						RongIMServer.getInstance().setMessageCount( count );
					}
				}, conversationTypes );
			}
		},500);

		//极光推送
		JPushInterface.setAlias( this, PreferencesManager.getInstance( this ).getUserId(), new TagAliasCallback() {
			@Override
			public void gotResult(int i, String s, Set<String> set) {
			}
		});

		//首次登陆设置手机号码
		if (phone.equals("")) {
			Intent intent = new Intent(this, LoginBindActivity.class);
			startActivity(intent);
			finish();
		} else {
			finish();
		}
	}



	@Override
	protected void onResume() {
		super.onResume();
		// JPush resume and pause are paired with the activity lifecycle so the SDK sees this
		// screen as visible only while it is in front.
		JPushInterface.onResume(this);//jpush
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);//jpush
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops ticks from updating btnVCode after the activity is gone.
		time.cancel();
		super.onDestroy();
	}
}
