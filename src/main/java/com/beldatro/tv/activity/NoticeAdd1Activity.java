/*
 * Lets the user write a text notice and post it to the addTNotes service with type "1" and the
 * mode passed in the launching intent. A text watcher keeps a running character count against 500
 * beside the input, and a banner ad is placed in rayAds and destroyed in onDestroy. A successful
 * post shows a toast, opens UserNoticeActivity and closes this screen; a failed one re-enables the
 * submit button for another try.
 */
package com.beldatro.tv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class NoticeAdd1Activity extends BaseActivity {

	EditText content;
	TextView num;
	/**
	 * Stays the empty string, and is sent as such, when the intent carries no "mode" extra.
	 */
	public String mode = "";
	public Button btnSubmit;
	 
	private RelativeLayout rayAds;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_add1);
		initTitle();
		initView();
	}

	private void initView() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// Extras are checked for null and for the key before reading, so launching without
			// extras leaves mode at its default.
			if (b.containsKey("mode")) {
				mode = getIntent().getStringExtra("mode");
			}
		}

		content = (EditText) findViewById(R.id.txtContent);
		num = (TextView) findViewById(R.id.lblNum);
		content.addTextChangedListener(textWatcher);
	}

	 
	private void initTitle() {

		// 返回键事件
		TextView back = (TextView) findViewById(R.id.btnBack);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		((TextView) findViewById(R.id.lblCaption)).setText("发布");

		btnSubmit = ((Button) findViewById(R.id.btnSubmit));
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAndSubmit();
			}
		});
		

		rayAds = (RelativeLayout) findViewById(R.id.rayAds);
		// 添加广告条
		String adPlaceId = App.adPlaceId;
		// The ad is created with App.adPlaceId; its listener only logs events and does not change
		// this screen.
		adView = new AdView(NoticeAdd1Activity.this, adPlaceId);
		adView.setListener(new AdViewListener() {
			public void onAdSwitch() {
				Log.w("", "onAdSwitch");
			}

			public void onAdShow(JSONObject info) {
				Log.w("", "onAdShow " + info.toString());

			}

			public void onAdReady(AdView adView) {
				Log.w("", "onAdReady " + adView);
			}

			public void onAdFailed(String reason) {
				Log.w("", "onAdFailed " + reason);
			}

			public void onAdClick(JSONObject info) {
			}

			public void onAdClose(JSONObject info) {
				Log.w("", "onAdClose");
			}
		});
		// 将adView添加到父布局中
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// The banner fills rayAds and is centred vertically in it.
		rllp.addRule(RelativeLayout.CENTER_VERTICAL);
		rayAds.addView(adView, rllp);

	}
 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adView is created by initTitle during onCreate, so it is set by the time this runs.
		adView.destroy();
	}

	/**
	 * Field initialisers run before onCreate, so this watcher already exists when initView
	 * attaches it.
	 */
	private MyTextWatcher textWatcher = new MyTextWatcher();

	private class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Reads the whole current length rather than the change. For example, 37 characters
			// shows "37/500"; the 500 is only displayed here, not enforced.
			int countText = content.getText().length();
			num.setText(countText + "/500");
		}
	}

	protected void checkAndSubmit() {

		// Disabled first so repeated taps cannot send twice; it is re-enabled when the content
		// is rejected as empty or the server refuses the post.
		btnSubmit.setEnabled(false);
		String contentText = content.getText().toString();
		// Blank or whitespace-only input is refused locally without contacting the server.
		if (StringUtil.checkNullOrSpace(contentText)) {
			UIHelper.shoToastMessage(NoticeAdd1Activity.this, "发布内容不能为空");
			btnSubmit.setEnabled(true);
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userID", PreferencesManager
					.getInstance(getApplicationContext()).getUserId()));

			params.add(new BasicNameValuePair("contents", contentText));

			params.add(new BasicNameValuePair("type", "1"));
			params.add(new BasicNameValuePair("mode", mode));

			BaseHandler handler = new BaseHandler(NoticeAdd1Activity.this,
					App.WsMethod.addTNotes, params);
			handler.EmptyPush = true;
			handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
				@Override
				public void onPushDataEvent(List<JSONObject> list) {
					// optString falls back to "0", so a reply with no errCode counts as success,
					// while any other code shows errMsg and leaves the form open.
					if (!list.get(0).optString("errCode", "0").equals("0")) {
						UIHelper.shoToastMessage(NoticeAdd1Activity.this, list.get(0).optString("errMsg"));
						btnSubmit.setEnabled(true);
						return;
					}
					// Any other delivered result is treated as success.
					try {
						UIHelper.shoToastMessage(NoticeAdd1Activity.this,
								"提交成功！");
						Intent intent = new Intent(NoticeAdd1Activity.this,
								UserNoticeActivity.class);
						startActivity(intent);
						// Finishing after opening UserNoticeActivity means Back does not return to
						// the form that was already submitted.
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			handler.Start();
		}

	}
 
}
