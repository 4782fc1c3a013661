/*
 * Collects a rating in four categories plus free text for one series and submits it as a comment.
 * onCreate sets the layout, fills the title bar, then has initView read the brand and series IDs
 * and names from the launching intent and wire the submit button. submit reads all four ratings
 * and the text and sends them through BaseHandler only when the text is not blank. The handler's
 * data callback toasts, returns RESULT_OK to the caller and closes.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.service.SystemBarTintManager;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CommentAddActivity extends BaseActivity {
	/**
	 * 品牌、系列的ID与名称
	 */
	private String  mBrandID, mSeriesID, mSeriesName, mBrandName;
	/**
	 * 评价内容
	 */
	private EditText content;
	private Button btnSubmit;
	/**
	 * The four bars map, in order, to the starSpace, starInterior, starPower and starManipulation
	 * parameters built in submit.
	 */
	private RatingBar ratingBar1;
	private RatingBar ratingBar2;
	private RatingBar ratingBar3;
	private RatingBar ratingBar4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_add);
		// Both run after setContentView because they look up views in the inflated layout.
		initTitle();
		initView();
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.base_color);

	}
	/**
	 * 初始化页面
	 */
	private void initView()
	{
		Intent intent = this.getIntent();
		if (intent == null)		this.finish();
	
		// Extras are read without defaults, so an omitted key leaves its field null, and a null
		// name appears as the text "null" in the hint.
		mSeriesID = intent.getStringExtra("mSeriesID");
		mBrandID = intent.getStringExtra("mBrandID");
		mSeriesName = intent.getStringExtra("mSeriesName");
		mBrandName = intent.getStringExtra("mBrandName");
		
		// 控件初始化
		ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		ratingBar2 = (RatingBar) findViewById(R.id.ratingBar2);
		ratingBar3 = (RatingBar) findViewById(R.id.ratingBar3);
		ratingBar4 = (RatingBar) findViewById(R.id.ratingBar4);
		content = (EditText) findViewById(R.id.content);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);

		// Brand A and series B give the hint 说说你对A-B的评价...
		content.setHint("说说你对"+mBrandName+"-"+mSeriesName+"的评价...");
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				submit();
			}
		});
	}
	
	protected void submit() {
		// Ratings are floats turned into strings by the +"" concatenation, so a rating of 4 is
		// sent as "4.0".
		float start1 = ratingBar1.getRating();
		float start2 = ratingBar2.getRating();
		float start3 = ratingBar3.getRating();
		float start4 = ratingBar4.getRating();
		String mComments = content.getText().toString();
		
		// Empty text stops here with a toast and no request, whatever the ratings are.
		if (StringUtil.checkNullOrSpace(mComments)) {
			UIHelper.shoToastMessage(this, "请输入评价内容！");
			return;
		} else {
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userID", PreferencesManager
					.getInstance(getApplicationContext()).getUserId()));
			params.add(new BasicNameValuePair("seriesID", mSeriesID));
			params.add(new BasicNameValuePair("starSpace", start1+""));
			params.add(new BasicNameValuePair("starInterior", start2+""));
			params.add(new BasicNameValuePair("starPower", start3+""));
			params.add(new BasicNameValuePair("starManipulation", start4+""));
			params.add(new BasicNameValuePair("type", 0+""));
			params.add(new BasicNameValuePair("contents", mComments));
			BaseHandler mH = new BaseHandler(this, App.WsMethod.addTComment,
					params);
			mH.showNoneMessage = true;
			// The listener is attached before Start so the reply has a handler to reach.
			mH.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

				@Override
				public void onPushDataEvent(List<JSONObject> datas) {
					try {
						UIHelper.shoToastMessage(CommentAddActivity.this,
								"评论成功！");
						// setResult comes before finish so the caller that started this screen for
						// a result receives RESULT_OK.
						CommentAddActivity.this.setResult(RESULT_OK);
						CommentAddActivity.this.finish();

					} catch (Exception e) {
						// An exception in the success path is shown as its message rather than
						// ending the activity.
						UIHelper.shoToastMessage(CommentAddActivity.this, e
								.getMessage());
					}
				}
			});
			mH.Start();
		}
	}
	/**
	 * 初始化标题
	 */
	private void initTitle()
	{
		TextView title = (TextView)findViewById(R.id.top_title);
		title.setText(R.string.comment_add_title);
		TextView btnBack = (TextView)findViewById(R.id.back);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				// Closing here sets no result, so a caller waiting for one receives
				// RESULT_CANCELED.
				finish();
			}
		};
    	btnBack.setOnClickListener(onClickListener);
	}
	
}
