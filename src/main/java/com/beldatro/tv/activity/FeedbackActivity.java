/*
 * Collects app feedback text plus an optional category and posts them to the addTAppFeedback
 * method. initView wires the back and submit buttons, a length counter and the category row.
 * Tapping the row opens IndustrySelectActivity for a result, and onActivityResult shows the chosen
 * name and stores its id in categoryID. checkAndSubmit sends user ID, text and categoryID only
 * when the text is non-blank, then on the handler's callback toasts and closes.
 */
package com.beldatro.tv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Request code that ties the category picker's reply to the matching case in onActivityResult.
	 */
	public final int EDIT_INDUSTRY = 10002;	
	EditText content;
	TextView num;
	private TextView lblCategory;
	private RelativeLayout rayCategory;
	/**
	 * Sent as "0" when no category was picked; replaced by the picker's id extra after a RESULT_OK
	 * reply.
	 */
	private String categoryID = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_feedback);
    	initView();
	}
	
	private void initView()
	{
		TextView btnBack = (TextView)findViewById(R.id.btnBack);
    	View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				finish();
			}
		};
    	btnBack.setOnClickListener(onClickListener);
    	
    	TextView title = (TextView)findViewById(R.id.lblCaption);
    	title.setText("意见反馈");
    	lblCategory = (TextView) findViewById(R.id.lblCategory);
    	
    	Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
    	btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAndSubmit();
			}
		});
    	
    	content = (EditText) findViewById(R.id.txtContent);
    	num = (TextView) findViewById(R.id.lblNum);
    	
    	// textWatcher is a field set before onCreate runs, so it is non-null here; each edit
    	// updates lblNum, for example to "12/200".
    	content.addTextChangedListener(textWatcher);
    	
    	rayCategory = (RelativeLayout) findViewById(R.id.rayCategory);
    	rayCategory.setOnClickListener(this);
	}
	
	protected void checkAndSubmit() {
		String mContent = content.getText().toString();
		
		if (StringUtil.checkNullOrSpace(mContent)) {
			UIHelper.shoToastMessage(this, "请输入意见反馈内容");
		}else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
			params.add(new BasicNameValuePair("feedback", mContent));
			// categoryID holds whatever the last successful pick stored, or "0" if none.
			params.add(new BasicNameValuePair("categoryID", categoryID));
			BaseHandler mH = new BaseHandler(this, App.WsMethod.addTAppFeedback, params);			
			mH.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
				@Override
				public void onPushDataEvent(List<JSONObject> datas) {
					try {
						UIHelper.shoToastMessage(FeedbackActivity.this, "提交成功！");
						FeedbackActivity.this.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			mH.Start();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case EDIT_INDUSTRY:
			// Only RESULT_OK replies change the category, so backing out of the picker keeps the
			// previous label and id. data is read without a null check, so a RESULT_OK reply must
			// carry an intent with name and id extras.
			if (resultCode == RESULT_OK) {
				lblCategory.setText(data.getStringExtra("name"));
				categoryID = data.getStringExtra("id");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.rayCategory:
			Intent intent = new Intent(this, IndustrySelectActivity.class);
			intent.putExtra("id", "45211");
			// The EDIT_INDUSTRY request code routes the picker's answer back to the matching case
			// in onActivityResult.
			startActivityForResult(intent, EDIT_INDUSTRY);
			break;
		default:
			break;
		}
	}
	
	private class MyTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// Counts the whole field on every change and shows it over 200.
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
