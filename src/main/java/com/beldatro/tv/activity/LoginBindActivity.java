/*
 * Binds a phone number to an account that arrives through intent extras (openID, type, nickname,
 * headPortrait), then logs the user in. Requesting an SMS code calls the getSMS web method and
 * starts a 90-second countdown that locks the code button. Login checks the phone and code fields,
 * then sends them with the extras to bindUserPhone. On success, saveLoginInfo stores the user in
 * preferences and the local database, refreshes the Rong IM user cache and connects, registers an
 * unread-count listener and sets the JPush alias before the activity finishes. The shared timer
 * field is created in initView and cancelled in onDestroy.
 */
package com.beldatro.tv.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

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
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginBindActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView back;// 返回键
	private EditText phone;// 手机号码
	private EditText code;// 验证码
	private Button btnVCode;// 获取验证码
	private Button btnLogin;// 登录
	/**
	 * Set from the verificationCode field of the first item that getSMS returns.
	 */
	private String mCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_bind);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.White);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		phone = (EditText) findViewById(R.id.txtPhone);
		code = (EditText) findViewById(R.id.txtVCode);
		btnVCode = (Button) findViewById(R.id.btnVCode);
		btnLogin = (Button) findViewById(R.id.btnLogin);

		btnLogin.setOnClickListener(this);
		btnVCode.setOnClickListener(this);

		// With 90000 ms and a 1000 ms interval, the button counts down from about 89 seconds. It
		// is created here, so initView must run before onDestroy can cancel it.
		time = new TimeCount(90000, 1000);
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so onTick and onFinish never touch the button after the activity is
		// gone.
		time.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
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
		default:
			break;
		}
	}

	/**
	 * Assigned in initView; getSMS and onDestroy both rely on it being non-null.
	 */
	private TimeCount time;

	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the label and re-enables the button, so another code can be requested.
			btnVCode.setText("获取验证码");
			btnVCode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates, so 45999 ms left shows as 45秒. Disabling the button on
			// every tick blocks repeat requests during the countdown.
			btnVCode.setEnabled(false);
			btnVCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * 获取验证码
	 */
	private void getSMS() {
		final String userphone = phone.getText().toString();
		// Only the exact empty string is rejected here; onLogin uses checkNullOrSpace instead.
		if (userphone.equals("")) {
			UIHelper.shoToastMessage(getApplicationContext(), getResources()
					.getString(R.string.phone_input));
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("phone", userphone));
			BaseHandler handler = new BaseHandler(this,
					App.WsMethod.getSMS, params);
			handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

				@Override
				public void onPushDataEvent(List<JSONObject> list) {
					try {
						// Only the first result is read. On a JSONException the trace is printed
						// and mCode keeps its previous value.
						mCode = list.get(0).getString("verificationCode");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// The countdown starts before the request is sent and runs whatever the request's
			// outcome.
			time.start();
			handler.Start();
		}
	}

	private void onLogin() {
		String openID = "";
		String type = "";
		String nickname = "";
		String headPortrait = "";
		// Each extra stays an empty string when it is absent or there are no extras at all, so the
		// request below always carries all six parameters.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && bundle.containsKey("openID")) {
			openID = this.getIntent().getStringExtra("openID");
		}
		if (bundle != null && bundle.containsKey("type")) {
			type = this.getIntent().getStringExtra("type");
		}
		if (bundle != null && bundle.containsKey("nickname")) {
			nickname = this.getIntent().getStringExtra("nickname");
		}
		if (bundle != null && bundle.containsKey("headPortrait")) {
			headPortrait = this.getIntent().getStringExtra("headPortrait");
		}
		final String userphone = phone.getText().toString();
		final String usercode = code.getText().toString();
		// The phone is checked before the code, so at most one toast appears per tap.
		if (StringUtil.checkNullOrSpace(userphone)) {
			UIHelper.shoToastMessage(getApplicationContext(), getResources()
					.getString(R.string.phone_input));
		} else if (StringUtil.checkNullOrSpace(usercode)) {
			UIHelper.shoToastMessage(getApplicationContext(), getResources()
					.getString(R.string.validatecode_error));
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("phone", userphone));
			params.add(new BasicNameValuePair("code", usercode));
			params.add(new BasicNameValuePair("openID", openID));
			params.add(new BasicNameValuePair("type", type));
			params.add(new BasicNameValuePair("nickname", nickname));
			params.add(new BasicNameValuePair("headPortrait", headPortrait));
			BaseHandler handler = new BaseHandler(this,
					App.WsMethod.bindUserPhone, params);
			handler.showNoneMessage = true;
			handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
				@Override
				public void onPushDataEvent(List<JSONObject> list) {
					try {
						// The first item's data field holds JSON as a string and is parsed a
						// second time. A parse error is shown as a toast, and the activity stays
						// open.
						JSONObject json = new JSONObject(list.get(0)
								.getString("data"));
						saveLoginInfo(json);
						// Finishes only after saveLoginInfo has returned.
						finish();
					} catch (JSONException e) {
						UIHelper.shoToastMessage(LoginBindActivity.this,
								e.getMessage());
					}

				}
			});
			handler.Start();
		}
	}

	/**
	 * 登陆成功 保存信息
	 */
	public void saveLoginInfo(JSONObject json) {
		// 保存用户信息
		App.saveOrUpdateUserInfo(this, json);

		// 保存融云返回的msgToken(本地缓存)
		try {
			// If msg_token is missing, the trace is printed and the stored token is left
			// unchanged. The connect call below then uses whatever token is stored.
			PreferencesManager.getInstance(this).setMsgToken(
					StringUtil.getString(json.getString("msg_token")));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 保存到本地数据库
		UserInfos userInfos = new UserInfos();
		// The record is built from values read back from PreferencesManager, not from json, so it
		// reflects the preferences after the first step.
		userInfos.setUserid(PreferencesManager.getInstance(this).getUserId());
		userInfos.setUsername(PreferencesManager.getInstance(this)
				.getUserName());
		userInfos.setPortrait(PreferencesManager.getInstance(this).getPicUrl());
		userInfos.setStatus(PreferencesManager.getInstance(this)
				.getUserStatus());
		UserInfosDao mUserInfosDao = DBManager.getInstance(this).getDaoSession()
				.getUserInfosDao();
		// insertOrReplace overwrites a row with the same key, so repeated logins update the record
		// instead of adding a new one.
		mUserInfosDao.insertOrReplace(userInfos);

		// 缓存用户的信息
		RongIM.getInstance().refreshUserInfoCache(
				new UserInfo(PreferencesManager.getInstance(this).getUserId(),
						PreferencesManager.getInstance(this).getUserName(), Uri
								.parse(PreferencesManager.getInstance(this)
										.getPicUrl())));

		// 链接融云
		RongIMServer.getInstance().connect(this,
				PreferencesManager.getInstance(this).getMsgToken());
		// The unread-count listener below covers these six conversation types.
		final Conversation.ConversationType[] conversationTypes = { Conversation.ConversationType.PRIVATE,
				Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.GROUP,
				Conversation.ConversationType.SYSTEM, Conversation.ConversationType.APP_PUBLIC_SERVICE,
				Conversation.ConversationType.PUBLIC_SERVICE };
		// 设置融云新消息监听
		Handler mHandler = new Handler();
		// The listener is registered 500 ms after connect is called, on the looper of the thread
		// that created this Handler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				RongIM.getInstance().setOnReceiveUnreadCountChangedListener(
						new RongIM.OnReceiveUnreadCountChangedListener() {
							@Override
							public void onMessageIncreased(int count) {
								RongIMServer.getInstance();
								// The new count is handed to RongIMServer's static setter.
								RongIMServer.setMessageCount(count);
							}
						}, conversationTypes);
			}
		}, 500);

		// 设置极光推送
		JPushInterface.setAlias(this,
				PreferencesManager.getInstance(this).getUserId(),
				new TagAliasCallback() {
					// The alias result code is not inspected.
					@Override
					public void gotResult(int responseCode, String s,
							Set<String> set) {
					}
				});
	}
}
