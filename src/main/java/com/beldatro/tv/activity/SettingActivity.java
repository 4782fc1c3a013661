/*
 * Runs the settings screen. It loads the user's three push flags into checkboxes and sends each
 * later toggle to the server as a single-field update. It also shows a service phone number
 * fetched from a category record, which the user can dial after a confirmation dialog, and shows
 * the size of a cache folder, which the user can clear. A logout dialog clears the stored
 * preferences. The isFirst field connects the user load and the checkbox listeners: nothing is
 * sent until the server's values have been applied to the boxes.
 */
package com.beldatro.tv.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.view.InfoDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {// 设置中心

	private TextView lblServiceTel;
	private CheckBox cbacceptTvPush, cbacceptFriendPush, cbacceptSysPush;
	/**
	 * Stays false while loadUserData calls setChecked, so those programmatic changes are not
	 * echoed back to the server; if that response fails to parse, it stays false and no toggle is
	 * ever sent.
	 */
	private boolean isFirst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.activity_setting, null);
		setContentView(view);
		// initView has to run before the two loads because their callbacks write into the label
		// and checkboxes it assigns.
		initView();
		loadServicePhone();
		loadUserData();
	}

	private void initView() {
		((TextView) findViewById(R.id.lblCaption)).setText("设置中心");
		((TextView) findViewById(R.id.btnBack)).setOnClickListener(this);

		lblServiceTel = (TextView) findViewById(R.id.lblServiceTel);

		cbacceptTvPush = (CheckBox) findViewById(R.id.cbacceptTvPush);
		cbacceptFriendPush = (CheckBox) findViewById(R.id.cbacceptFriendPush);
		cbacceptSysPush = (CheckBox) findViewById(R.id.cbacceptSysPush);

		// Each listener sends the user id plus only the flag that changed, "1" for checked and "0"
		// for unchecked; for example, unchecking TV push sends acceptTvPush=0.
		cbacceptTvPush
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						if (isFirst) {
							String che = "0";
							if (isChecked)
								che = "1";
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("userID",
									PreferencesManager.getInstance(
											getApplicationContext()).getUserId()));
							params.add(new BasicNameValuePair("acceptTvPush",
									che));
							onEditInfo(params);
						}
					}
				});
		cbacceptFriendPush
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						if (isFirst) {
							String che = "0";
							if (isChecked)
								che = "1";
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("userID",
									PreferencesManager.getInstance(
											getApplicationContext()).getUserId()));
							params.add(new BasicNameValuePair(
									"acceptFriendPush", che));
							onEditInfo(params);
						}
					}
				});
		cbacceptSysPush
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						if (isFirst) {
							String che = "0";
							if (isChecked)
								che = "1";
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("userID",
									PreferencesManager.getInstance(
											getApplicationContext()).getUserId()));
							params.add(new BasicNameValuePair("acceptSysPush",
									che));
							onEditInfo(params);
						}
					}
				});

		// The exit button is wired only when a user id is stored; an empty id leaves it as the
		// layout defines it.
		if (!PreferencesManager.getInstance(getApplicationContext()).getUserId().equals("")) {
			((TextView) findViewById(R.id.btnExit)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.btnExit)).setOnClickListener(this);
		}

		((TextView) findViewById(R.id.lblSize))
				.setText(new StringBuilder(String.valueOf(new DecimalFormat(
						",###").format(UtilHelper.getFolderSize(new File(
						"/sdcard/weixing/"))))).append("K").toString());
	}

	/**
	 * Requests the user record by the stored id and maps each push flag onto its checkbox.
	 */
	private void loadUserData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
		BaseHandler handler = new BaseHandler(this,
				App.WsMethod.getTUserByID, params);
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				try {
					// The "data" field holds JSON as a string, so it is parsed a second time.
					JSONObject json = new JSONObject(list.get(0).getString("data"));
					String acceptTvPush = StringUtil.getString(json.getString("acceptTvPush"));
					String acceptFriendPush = StringUtil.getString(json.getString("acceptFriendPush"));
					String acceptSysPush = StringUtil.getString(json.getString("acceptSysPush"));

					// Only the exact string "1" checks a box; any other value, including an empty
					// one, unchecks it.
					if (acceptTvPush.equals("1"))
						cbacceptTvPush.setChecked(true);
					else
						cbacceptTvPush.setChecked(false);
					if (acceptFriendPush.equals("1"))
						cbacceptFriendPush.setChecked(true);
					else
						cbacceptFriendPush.setChecked(false);
					if (acceptSysPush.equals("1"))
						cbacceptSysPush.setChecked(true);
					else
						cbacceptSysPush.setChecked(false);

					// only send changes to the server after the initial state is loaded
					isFirst = true;
					
				} catch (JSONException e) {
					// On a parse error the message is toasted and isFirst remains false.
					UIHelper.shoToastMessage(SettingActivity.this, e.getMessage());
				}
			}
		});
		handler.Start();
	}
	
	/**
	 * Sends updateUserInfo with the given pairs. The response is not used, so the checkbox keeps
	 * its new state whatever the server answers.
	 */
	private void onEditInfo(List<NameValuePair> params) {
		BaseHandler handler = new BaseHandler(this,
				App.WsMethod.updateUserInfo, params);
		handler.showNoneMessage = true;
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

			@Override
			public void onPushDataEvent(List<JSONObject> list) {
			}
		});
		handler.Start();
	}

	/**
	 * Fetches a category record by a fixed id and shows its OutsideLink field in lblServiceTel,
	 * the text that onPhoneClick later dials.
	 */
	private void loadServicePhone() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", "3658"));
		BaseHandler handler = new BaseHandler(this,
				App.WsMethod.getTCategoryByID, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				try {
					JSONObject json = new JSONObject(list.get(0).getString(
							"data"));
					lblServiceTel.setText(json.getString("OutsideLink"));
				} catch (JSONException e) {
					UIHelper.shoToastMessage(SettingActivity.this,
							e.getMessage());
				}
			}

		});
		handler.Start();
	}

	@Override
	public void onClick(View v) {
		// Only the back and exit buttons are routed here; any other view falls through to default
		// and does nothing.
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnExit:
			onExit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		// Repeats the check from initView, so a user id stored while this screen was in the
		// background makes the exit button appear; this code never hides it.
		if (!PreferencesManager.getInstance(getApplicationContext()).getUserId().equals("")) {
			((TextView) findViewById(R.id.btnExit)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.btnExit)).setOnClickListener(this);
		}
		super.onRestart();
	}

	public void onItem1Click(View v) { // 修改密码
		startActivity(new Intent(getApplicationContext(), MePasswordActivity.class));
	}

	public void onItem7Click(View v) { // 消息提醒
		startActivity(new Intent(getApplicationContext(), MessageSettingActivity.class));
	}

	public void onItem2Click(View v) { // 关于我们
		Intent intent = new Intent(getApplicationContext(),
				WebViewActivity.class);
		intent.putExtra("id", "5");
		intent.putExtra("title", "关于我们");
		startActivity(intent);
	}

	public void onItem3Click(View v) { // 意见反馈
		Intent intent = new Intent(getApplicationContext(),
				FeedbackActivity.class);
		startActivity(intent);
	}

	/**
	 * Deletes the cache folder recursively, then measures it again. The size is shown with the
	 * same formatting as in initView: a size of 1234567 becomes "1,234,567K".
	 */
	public void onItem4Click(View v) {// 清理缓存大小
		UtilHelper.RecursionDeleteFile(new File("/sdcard/weixing/"));
		((TextView) findViewById(R.id.lblSize))
				.setText(new StringBuilder(String.valueOf(new DecimalFormat(
						",###").format(UtilHelper.getFolderSize(new File(
						"/sdcard/weixing/"))))).append("K").toString());
	}

	public void onItem6Click(View v) {
		Intent intent = new Intent(getApplicationContext(),
				Feedback2Activity.class);
		startActivity(intent);
	}

	/**
	 * Dials whatever text the label holds when confirm is pressed, so before loadServicePhone's
	 * response arrives it uses the label's earlier text.
	 */
	public void onPhoneClick(View v) { // 拨打客服电话
		InfoDialog dialog = new InfoDialog(SettingActivity.this, "提示",
				"是否拨打该电话？");
		dialog.setCancelButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UIHelper.callPhone(SettingActivity.this, lblServiceTel.getText()
						.toString());
				dialog.dismiss();
			}

		});

		dialog.show();
	}

	private void onExit() {
		InfoDialog dialog = new InfoDialog(this, "提示", getResources()
				.getString(R.string.logout_info));
		dialog.setCancelButtonClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Logging out clears every stored preference, including the user id that the
				// exit-button checks read.
				PreferencesManager.getInstance(getApplicationContext()).clear();
				// The page index is set before finish so that it is in place before this screen
				// closes.
				MainActivity.setPageIndex(R.id.radioButton1);
				finish();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
