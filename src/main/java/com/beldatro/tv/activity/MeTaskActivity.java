/*
 * Shows five task rows, each with a caption label, an action button and a completion label. On
 * create it checks connectivity and, if online, fetches the task list for the stored user ID and
 * fills the rows. Each item's "tab" value from "1" to "5" picks the row, which gets the item's
 * rule name and shows either the button or the completion label depending on its status. Each
 * button opens a different screen for a result, and a RESULT_OK return re-runs the connectivity
 * check, which reloads the list.
 */
package com.beldatro.tv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.tool.UtilHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的任务
 * 
 */
public class MeTaskActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 5个按钮
	 */
	protected Button btn1,btn2,btn3,btn4,btn5;

	/**
	 * 5个标签
	 */
	protected TextView lblT1,lblT2,lblT3,lblT4,lblT5;

	/**
	 * 5个标签完成
	 */
	protected TextView lblT11,lblT12,lblT13,lblT14,lblT15;

	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_task);

		// initView has to run first, because the response listener started from checkedWifi writes
		// to the button and label fields that initView fills.
		initView();
		checkedWifi();
	}
	public void checkedWifi() {

		boolean isHave =UtilHelper.IsHaveInternet(getApplicationContext());
		// When offline, the method shows the no-network panel with a reload button and returns
		// before loadData, so no request is sent until a check succeeds.
		if (isHave == false) {
			((LinearLayout) findViewById(R.id.layLoadingInfo))
					.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.layLoading)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.layNoWifi)).setVisibility(View.VISIBLE);

			((Button) findViewById(R.id.btnReload))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Each tap repeats the whole check; if still offline, the same panel
							// stays and the listener is set again.
							checkedWifi();
						}
					});
			return;

		} else {
			((LinearLayout) findViewById(R.id.layNoWifi)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.layLoadingInfo))
					.setVisibility(View.GONE);

		}
		// Reached only when a connection was found; the no-network panels are already hidden at
		// this point.
		loadData();

	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		((TextView) findViewById(R.id.btnBack)).setOnClickListener(this);
		((TextView) findViewById(R.id.lblCaption)).setText("任务");

		// The views are kept in fields so that the response listener can switch their visibility
		// later without looking them up again.
		btn1=(Button)findViewById(R.id.btn1);
		btn2=(Button)findViewById(R.id.btn2);
		btn3=(Button)findViewById(R.id.btn3);
		btn4=(Button)findViewById(R.id.btn4);
		btn5=(Button)findViewById(R.id.btn5);

		lblT1=(TextView)findViewById(R.id.lblT1);
		lblT2=(TextView)findViewById(R.id.lblT2);
		lblT3=(TextView)findViewById(R.id.lblT3);
		lblT4=(TextView)findViewById(R.id.lblT4);
		lblT5=(TextView)findViewById(R.id.lblT5);

		// These completion labels take the place of the matching button once that task's status is
		// the completed text.
		lblT11=(TextView)findViewById(R.id.lblT11);
		lblT12=(TextView)findViewById(R.id.lblT12);
		lblT13=(TextView)findViewById(R.id.lblT13);
		lblT14=(TextView)findViewById(R.id.lblT14);
		lblT15=(TextView)findViewById(R.id.lblT15);


		((Button)findViewById(R.id.btn1)).setOnClickListener(this);
		((Button)findViewById(R.id.btn2)).setOnClickListener(this);
		((Button)findViewById(R.id.btn3)).setOnClickListener(this);
		((Button)findViewById(R.id.btn4)).setOnClickListener(this);
		((Button)findViewById(R.id.btn5)).setOnClickListener(this);


	}
	@SuppressLint("NewApi")
	private void loadData() {
		//获得任务列表
		List<NameValuePair> params = new ArrayList<>();
		// The request carries only the user ID read from preferences; the server returns every
		// task row for that user in one response.
		params.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(getApplicationContext()).getUserId()));
		BaseHandler handler = new BaseHandler(this,
				App.WsMethod.getTTaskList, params);
		handler.hintInfo ="";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				JSONArray jsonArray;
				try {
					// The first pushed object holds "data"; its text is parsed as an object, and
					// that object's "datalist" text is parsed as the array of task items.
					jsonArray = new JSONArray(new JSONObject(
							list.get(0).getString("data"))
							.getString("datalist"));
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonO = (JSONObject) jsonArray.opt(i);

						// The tab value selects the row. Values outside "1" to "5" are ignored, a
						// repeated tab overwrites the earlier item's row, and rows absent from the
						// list keep whatever the layout or a previous load set.
						if (StringUtil.getString(jsonO.getString("tab")).equals("1")) {
							lblT1.setText(StringUtil.getString(jsonO.getString("ruleName")));
							// Only an exact match with the completed status text hides the button.
							// Any other status, including an empty one, shows the button and hides
							// the completion label.
							if(StringUtil.getString(jsonO.getString("statusStr")).equals("已完成"))
							{
								lblT11.setVisibility(View.VISIBLE);
								btn1.setVisibility(View.GONE);
							}else
							{
								lblT11.setVisibility(View.GONE);
								btn1.setVisibility(View.VISIBLE);
							}

						} else if (StringUtil.getString(jsonO.getString("tab")).equals("2")) {
							lblT2.setText(StringUtil.getString(jsonO.getString("ruleName")));

							if(StringUtil.getString(jsonO.getString("statusStr")).equals("已完成"))
							{
								lblT12.setVisibility(View.VISIBLE);
								btn2.setVisibility(View.GONE);
							}else
							{
								lblT12.setVisibility(View.GONE);
								btn2.setVisibility(View.VISIBLE);
							}



						}else if (StringUtil.getString(jsonO.getString("tab")).equals("3")) {
							lblT3.setText(StringUtil.getString(jsonO.getString("ruleName")));
							if(StringUtil.getString(jsonO.getString("statusStr")).equals("已完成"))
							{
								lblT13.setVisibility(View.VISIBLE);
								btn3.setVisibility(View.GONE);
							}else
							{
								lblT13.setVisibility(View.GONE);
								btn3.setVisibility(View.VISIBLE);
							}

						}else if (StringUtil.getString(jsonO.getString("tab")).equals("4")) {
							lblT4.setText(StringUtil.getString(jsonO.getString("ruleName")));
							if(StringUtil.getString(jsonO.getString("statusStr")).equals("已完成"))
							{
								lblT14.setVisibility(View.VISIBLE);
								btn4.setVisibility(View.GONE);
							}else
							{
								lblT14.setVisibility(View.GONE);
								btn4.setVisibility(View.VISIBLE);
							}

						}else if (StringUtil.getString(jsonO.getString("tab")).equals("5")) {
							lblT5.setText(StringUtil.getString(jsonO.getString("ruleName")));
							if(StringUtil.getString(jsonO.getString("statusStr")).equals("已完成"))
							{
								lblT15.setVisibility(View.VISIBLE);
								btn5.setVisibility(View.GONE);
							}else
							{
								lblT15.setVisibility(View.GONE);
								btn5.setVisibility(View.VISIBLE);
							}

						}
					}
				} catch (JSONException e) {
					// A malformed response shows the parser message as a toast; rows filled before
					// the failing item keep their new values.
					UIHelper.shoToastMessage(MeTaskActivity.this, e.getMessage());
				}
			}

		});
		// The request runs asynchronously, and the rows are filled only later in the listener
		// above.
		handler.Start();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Every task button starts its screen with request code 0, so onActivityResult cannot tell
		// which task returned and simply reloads them all.
		switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;

			case R.id.btn1:
				intent =new Intent(MeTaskActivity.this, NoticeAddActivity.class);
				// Only the first task passes a mode extra, set to "1".
				intent.putExtra("mode", "1");
				startActivityForResult(intent, 0);
				break;

			case R.id.btn2:
				intent =new Intent(MeTaskActivity.this, HeadlineAddActivity.class);
				startActivityForResult(intent, 0);
				break;

			case R.id.btn3:
				intent =new Intent(MeTaskActivity.this, UserNoticeActivity.class);
				startActivityForResult(intent, 0);
				break;

			case R.id.btn4:
				intent =new Intent(MeTaskActivity.this, AskActivity.class);
				startActivityForResult(intent, 0);
				break;

			case R.id.btn5:
				intent =new Intent(MeTaskActivity.this, MeBuyListActivity.class);
				startActivityForResult(intent, 0);
				break;

		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed return leaves the rows unchanged. RESULT_OK repeats the
		// connectivity check and reloads every row.
		if (resultCode == RESULT_OK) {
			checkedWifi();
		}
	}

}
