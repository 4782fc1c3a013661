/*
 * Shows the administrators (userType "2") of the group whose id arrives in the intent, in a
 * pull-to-refresh list. The page field is shared by the refresh listener and loadData: pulling
 * down resets it to 1 and replaces the list, pulling up increments it and appends. cancelManager
 * and the 1001 activity result both reload the list, and the Add row opens GroupManagerAddActivity
 * and closes this screen.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.GroupManagerAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.GroupUserEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.BaseHandler.OnPushDataListener;
import com.beldatro.tv.handler.GroupUserHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 管理员列表
 * 
 */
public class GroupManagerActivity extends BaseActivity implements OnClickListener {

	private View view;
	private GroupManagerAdapter adapter;// 适配器
	private PullToRefreshListView listView;
	private LinearLayout loading;
	/**
	 * One-based page number sent as pageno.
	 */
	private int page = 1;
	private String groupID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_group_manager, null);
		setContentView(view);

		// init must run before loadData because groupID goes into the request.
		init();
		initView();
		loadData(App.ACTION_UP);
	}

	/**
	 * 初始化参数
	 */
	private void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("id")) {
				groupID = getIntent().getStringExtra("id");
			}
		}
	}

	private void initView() {

		LinearLayout laySetup = (LinearLayout) findViewById(R.id.layAdd);
		laySetup.setOnClickListener(this);

		TextView tvCaption = (TextView) findViewById(R.id.lblCaption);
		tvCaption.setText("设置管理员");

		TextView tvBack = (TextView) findViewById(R.id.btnBack);
		tvBack.setOnClickListener(this);

		loading = (LinearLayout) findViewById(R.id.layLoading);

		listView = (PullToRefreshListView) this.findViewById(R.id.lstData);
		// Starts with both directions enabled; the load callback drops pull-up once the last page
		// is loaded.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		adapter = new GroupManagerAdapter(this, null);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(GroupManagerActivity.this.getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Header shown means a pull-down, which restarts at page 1; otherwise the next
				// page is fetched, for example page 1 becomes 2 and the result is appended.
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

	public void loadData(final String action) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
		params.add(new BasicNameValuePair("id", groupID));
		// 查询用户类别：2、管理员
		params.add(new BasicNameValuePair("userType", "2"));

		// With 500 per page most groups arrive in a single page.
		params.add(new BasicNameValuePair("pagesize", "500"));
		params.add(new BasicNameValuePair("pageno", Integer.toString(page)));

		final GroupUserHandler handler = new GroupUserHandler(this, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new OnPushDataListener<GroupUserEntity>() {
			@Override
			public void onPushDataEvent(List<GroupUserEntity> entities) {
				loading.setVisibility(View.GONE);
				listView.onRefreshComplete();

				// Only a fresh load clears the adapter and toggles the empty placeholder; appended
				// pages leave both alone.
				if (action == App.ACTION_UP) {
					adapter.Clear();
					if (entities.size() == 0) {
						((LinearLayout) view.findViewById(R.id.layNoData)).setVisibility(View.VISIBLE);
					} else {
						((LinearLayout) view.findViewById(R.id.layNoData)).setVisibility(View.GONE);
					}
				}

				// For example PageTotal 1 and page 1 leaves only pull-down refresh, since no
				// further page exists.
				if (handler.PageTotal == page) {
					listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				} else {
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				}

				adapter.addList(entities);
				((TextView) view.findViewById(R.id.lblNum)).setText("管理员（" + adapter.getCount() + "）");
				adapter.notifyDataSetChanged();
			}
		});
		handler.Start();
	}

	/**
	 * Sends the given member's id as userID along with the group id; on any pushed reply it toasts
	 * and reloads with ACTION_UP at the current page value.
	 */
	public void cancelManager(String userID) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", userID));
		params.add(new BasicNameValuePair("id", groupID));

		BaseHandler handler = new BaseHandler(getApplicationContext(), App.WsMethod.cancelManager,
				params);
		handler.hintInfo = "";
		handler.showNoneMessage = true;
		handler.setOnPushDataListener(new OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> entities) {
				UIHelper.shoToastMessage(getApplicationContext(), "取消成功");
				loadData(App.ACTION_UP);
			}
		});
		handler.Start();
	}

	/**
	 * Resets page so the reload starts from the first page.
	 */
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
		case R.id.layAdd:
			Intent intent1 = new Intent(GroupManagerActivity.this, GroupManagerAddActivity.class);
			intent1.putExtra("id", groupID);
			startActivity(intent1);
			// This screen closes after opening the add screen, so the list is rebuilt when it is
			// started again.
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result with request code 1001 reloads, whatever the result code.
		if (requestCode == 1001) {
			reLoadData();
		}
	}
}
