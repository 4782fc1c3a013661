/*
 * Group management menu for the group whose id arrives in the id extra. The handlers onItem1Click
 * to onItem5Click each open another screen and pass that id. The exit button asks for confirmation
 * in an InfoDialog, and confirming sends delTGroup with the stored user id and the group id.
 */
package com.beldatro.tv.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.view.InfoDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GroupSettingActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Stays empty when the intent has no id extra, and then every request and child screen gets
	 * the empty string.
	 */
	private String groupID = "";
	private String groupName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(GroupSettingActivity.this,
				R.layout.activity_group_setting, null);
		setContentView(view);

		initView();
	}

	private void initView() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("id")) {
				groupID = this.getIntent().getStringExtra("id");
			}
		}

		((TextView) findViewById(R.id.lblCaption)).setText("群管理");

		((TextView) findViewById(R.id.btnBack)).setOnClickListener(this);
		((TextView) findViewById(R.id.btnExit)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.btnExit)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnExit:
			onExit();
			break;
		}
	}

	public void delTGroup() {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(getApplicationContext()).getUserId()));
		paramList.add(new BasicNameValuePair("id", groupID));

		BaseHandler handler = new BaseHandler(getApplicationContext(),
				App.WsMethod.delTGroup, paramList);
		handler.hintInfo = "";
		// The success toast goes through the application context, which stays usable after this
		// activity has finished.
		handler.showNoneMessage = true;
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

			@Override
			public void onPushDataEvent(List<JSONObject> arg0) {
				UIHelper.shoToastMessage(getApplicationContext(), "删除成功");

				// The confirm handler already calls finish right after starting this request, so
				// this call runs when the activity is already finishing.
				finish();
			}
		});

		handler.Start();
	}

	@Override
	protected void onRestart() {

		// Re-applies the exit button's visibility and listener only when a user id is stored; with
		// an empty id it keeps the state set in initView.
		if (!PreferencesManager.getInstance(getApplicationContext())
				.getUserId().equals("")) {
			((TextView) findViewById(R.id.btnExit)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.btnExit)).setOnClickListener(this);
		}
		super.onRestart();
	}

	public void onItem1Click(View view) {
		Intent intent = new Intent(getApplicationContext(),
				GroupManagerActivity.class);
		intent.putExtra("id", groupID);
		startActivity(intent);
	}

	/*
	 * 一级菜单: 任务
	 */
	public void onItem2Click(View view) {
		Intent intent = new Intent(getApplicationContext(),
				GroupTaskActivity.class);
		intent.putExtra("id", groupID);
		// isManager is passed as the string "1", not as a boolean.
		intent.putExtra("isManager", "1");
		startActivity(intent);
	}

	/*
	 * 一级菜单: 群成员
	 */
	public void onItem3Click(View view) {
		Intent intent = new Intent(getApplicationContext(),
				GroupUserActivity.class);
		intent.putExtra("id", groupID);
		startActivity(intent);
	}

	public void onItem4Click(View view) {
		Intent intent = new Intent(getApplicationContext(),
				GroupAddActivity.class);
		intent.putExtra("id", groupID);
		startActivity(intent);
	}

	public void onItem5Click(View view) {
		Intent intent = new Intent(getApplicationContext(),
				GroupAddFriendActivity.class);
		intent.putExtra("id", groupID);
		startActivity(intent);
	}

	/**
	 * 删除群
	 * */
	private void onExit() {
		// Nothing is deleted until confirm is pressed; cancel only dismisses the dialog.
		InfoDialog infoDialog = new InfoDialog(this, "提示", "确认删除该群？");
		infoDialog
				.setCancelButtonClickListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		infoDialog
				.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// This only starts the request; finish follows at once without waiting for
						// the server, and the outcome is reported by delTGroup's callback toast.
						delTGroup();

						finish();

						dialog.dismiss();
					}
				});
		infoDialog.show();
	}
}
