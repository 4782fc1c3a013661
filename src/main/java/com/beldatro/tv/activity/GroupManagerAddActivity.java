/*
 * Lets the user search a group's members, tick some of them and submit the ticked ids to the
 * setManager web method. onCreate reads the group id from the id extra in initView, wires the
 * search box, title buttons and pull-to-refresh list, then loads page 1. The fields page and
 * mKeyword are shared: loadData reads them, while the search box, the refresh listener and
 * reLoadData change them. onLoadCheck keeps userList in step with the check changes reported to
 * it, and setManager sends that list.
 */
package com.beldatro.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.beldatro.tv.R;
import com.beldatro.tv.adapter.GroupManagerAddAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.GroupUserEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.GroupUserHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GroupManagerAddActivity extends BaseActivity implements
		View.OnClickListener {

	private View view;
	// 加载动画
	private LinearLayout loading;
	private PullToRefreshListView listView;
	private GroupManagerAddAdapter adapter;
	/**
	 * 1-based page number sent as pageno; reset to 1 by a search, a pull-down and reLoadData, and
	 * incremented by a pull-up.
	 */
	private int page = 1;
	private String groupID = "";
	public String userList = "";// 最后提交后台的该用户列表

	private EditText txtKeyword;
	/**
	 * Sent as keyword on every load; it changes only when the search box submits, so later paging
	 * keeps the last submitted search.
	 */
	private String mKeyword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(GroupManagerAddActivity.this,
				R.layout.activity_group_manager_add, null);
		setContentView(view);
		initView();
		loadData(App.ACTION_UP);
	}

	private void initView() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("id")) {
				groupID = this.getIntent().getStringExtra("id");
			}
		}

		txtKeyword = (EditText) findViewById(R.id.txtKeyword);
		txtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Fires on the IME send action or any Enter key event; returning true consumes it,
				// and false leaves other actions to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					mKeyword = txtKeyword.getText().toString();
					// Back to page 1 so the search result replaces the list instead of being
					// appended to it.
					page = 1;
					loadData(App.ACTION_UP);

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txtKeyword.getWindowToken(), 0);
					return true;
				}
				return false;
			}

		});

		TextView title_right = (TextView) findViewById(R.id.title_right);

		title_right.setText("添加");
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);

		((TextView) findViewById(R.id.lblCaption)).setText("添加管理员");
		TextView btnBack = (TextView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		loading = (LinearLayout) findViewById(R.id.layLoading);
		listView = (PullToRefreshListView) findViewById(R.id.lstData);
		// Both ends start enabled; loadData narrows this to pull-down only once the last page has
		// arrived.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new GroupManagerAddAdapter(this, null);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// A header pull reloads from page 1 and replaces the rows; a footer pull moves to
				// the next page and appends it.
				if (refreshView.isHeaderShown()) {
					page = 1;
					loadData(App.ACTION_UP);
				} else {
					page++;
					loadData(App.ACTION_DOWN);
				}
			}
		});
	}

	/**
	 * Keeps userList as ids joined by commas with no trailing comma. Example: with "a,b",
	 * unchecking a builds ",a,b,", the replace gives ",b,", dropping the first character gives
	 * "b," and dropping the last gives "b". Checking c on an empty list gives "c," and then "c".
	 * Unchecking an id that is not listed leaves the list unchanged, and unchecking the only id
	 * leaves "".
	 */
	public void onLoadCheck(String userID, boolean isCheck) {
		// 在带结尾逗号的形式上操作，保证各 id 之间以逗号分隔
		String current = userList.length() > 0 ? userList + "," : "";
		if (!isCheck) { // 删除
			// The leading comma lets the first id match the ",id," pattern as well.
			userList = ("," + current).replace("," + userID + ",", ",").substring(1);
		} else {
			userList = current + userID + ",";
		}

		// The guard stops substring from failing when the list has become empty.
		if (userList.length() > 0) {
			userList = userList.substring(0, userList.length() - 1);
		}

		Log.e("userID", userID + "userList:" + userList);
	}

	/*
	 * 刷新或者加载
	 */
	public void loadData(final String action) {

		// Asks for members of this group with userType 3 matching the keyword, up to 500 per page.
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(getApplicationContext()).getUserId()));
		paramList.add(new BasicNameValuePair("id", groupID));
		paramList.add(new BasicNameValuePair("userType", "3"));
		paramList.add(new BasicNameValuePair("keyword", mKeyword));
		paramList.add(new BasicNameValuePair("pagesize", "500"));
		paramList.add(new BasicNameValuePair("pageno", Integer.toString(page)));

		final GroupUserHandler handler = new GroupUserHandler(this, paramList);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<GroupUserEntity>() {

			@Override
			public void onPushDataEvent(List<GroupUserEntity> datainfo) {
				loading.setVisibility(View.GONE);
				listView.onRefreshComplete();
				// A refresh empties the adapter and shows the no-data panel only when the reply is
				// empty; an append leaves the existing rows and the panel as they are.
				if (action == App.ACTION_UP) {
					adapter.Clear();
					if (datainfo.size() == 0) {
						((LinearLayout) view.findViewById(R.id.layNoData))
								.setVisibility(View.VISIBLE);
					} else {
						((LinearLayout) view.findViewById(R.id.layNoData))
								.setVisibility(View.GONE);
					}
				}

				// PageTotal is read once the handler's reply has arrived; when it equals the
				// current page there is no further page, so pull-up is turned off.
				int total = handler.PageTotal;

				if (total == page) { // 不需要上拉
					listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				} else {
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				}

				adapter.addList(datainfo);
				adapter.notifyDataSetChanged();
			}
		});

		handler.Start();
	}

	public void setManager() {
		// With nothing selected, a toast is shown and no request is sent.
		if (userList.equals("")) {
			UIHelper.shoToastMessage(getApplicationContext(), "请选择您要设置的人物");
			return;
		}

		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		// Ids go as one comma-separated string, for example "a,b".
		paramList.add(new BasicNameValuePair("userIDList", userList));
		paramList.add(new BasicNameValuePair("id", groupID));

		BaseHandler handler = new BaseHandler(getApplicationContext(),
				App.WsMethod.setManager, paramList);
		handler.hintInfo = "";
		handler.showNoneMessage = true;
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

			@Override
			public void onPushDataEvent(List<JSONObject> arg0) {
				UIHelper.shoToastMessage(getApplicationContext(), "设置成功");
				// The screen closes only after the server has reported success.
				finish();
			}

		});

		handler.Start();
	}

	public void reLoadData() {
		page = 1;
		loadData(App.ACTION_UP);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.title_right:
			setManager();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result for request code 1001 reloads from page 1; resultCode is not checked.
		if (requestCode == 1001) {
			reLoadData();
		}
	}

}
