/*
 * Lets the user submit a short-video recommendation as a title and a link typed into two fields.
 * initTitle wires back and submit, and initView hooks a watcher that shows the link field's length
 * against 200. checkAndSubmit checks the title first, then the link, and only when both are
 * non-blank posts user ID, title and contents to the addTContribute method through BaseHandler.
 * The success callback toasts and closes the screen without setting a result.
 */
package com.beldatro.tv.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
public class Feedback2Activity extends BaseActivity {

	EditText content;
	EditText txtTitle;
	TextView num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback2);
		initTitle();
		// The watcher registered in initView is the textWatcher field, already assigned here
		// because field initializers run before onCreate.
		initView();
	}

	private void initView() {
		content = (EditText) findViewById(R.id.txtContent);
		txtTitle = (EditText) findViewById(R.id.txtTitle);
		num = (TextView) findViewById(R.id.lblNum);

		content.addTextChangedListener(textWatcher);
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		TextView btnBack = (TextView) findViewById(R.id.btnBack);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		btnBack.setOnClickListener(onClickListener);

		TextView title = (TextView) findViewById(R.id.lblCaption);
		title.setText("我要投稿");

		Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAndSubmit();
			}
		});
	}

	protected void checkAndSubmit() {
		String title = txtTitle.getText().toString();
		String mContent = content.getText().toString();

		// Checks stop at the first blank field, so an empty title is reported even when the link
		// is also empty.
		if (StringUtil.checkNullOrSpace(title)) {
			UIHelper.shoToastMessage(this, "请输入推荐的段视频名称");
		} else if (StringUtil.checkNullOrSpace(mContent)) {
			UIHelper.shoToastMessage(this, "请输入想要投递的短视频链接");
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userID", PreferencesManager
					.getInstance(getApplicationContext()).getUserId()));
			params.add(new BasicNameValuePair("title", title));
			params.add(new BasicNameValuePair("contents", mContent));
			BaseHandler mH = new BaseHandler(this,
					App.WsMethod.addTContribute, params);
			mH.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
				@Override
				public void onPushDataEvent(List<JSONObject> datas) {
					try {
						UIHelper.shoToastMessage(Feedback2Activity.this, "提交成功！");
						Feedback2Activity.this.finish();
 					} catch (Exception e) {
						// A failure while toasting or finishing is only printed as a stack trace,
						// and the screen stays open.
						e.printStackTrace();
					}
				}
			});
			mH.Start();
		}
	}

	
	private class MyTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// Reads the field rather than s; both hold the same text here, so 37 characters show
			// as "37/200".
			int len = content.getText().length();
			num.setText(len + "/200");

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

	private MyTextWatcher textWatcher = new MyTextWatcher();
}
