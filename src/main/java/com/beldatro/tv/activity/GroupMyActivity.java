/*
 * Lists the current user's groups page by page, with a search box and a pull-to-refresh list
 * backed by GroupMyAdapter. loadData sends the stored user id, the keyword and the page number
 * through GroupMyHandler, and its callback either replaces or appends rows. The fields page and
 * mKeyword are shared state read by loadData and changed by the search box, the refresh listener
 * and reLoadData. mRequestSeq ties each callback to the request that made it, so an older reply
 * cannot overwrite a newer one.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.GroupMyAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.GroupEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.GroupMyHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Lists the current user's groups, 20 per page, with keyword search and pull-to-refresh at both
 * ends; tapping a group opens GroupInfoActivity with its id.
 */
public class GroupMyActivity extends BaseActivity implements View.OnClickListener {
	// 加载动画
	private LinearLayout loading;
	private PullToRefreshListView listView;
	private GroupMyAdapter adapter;
	private List<GroupEntity> listTv = new ArrayList<GroupEntity>();
	private int page = 1;

	private EditText txtKeyword;
	/**
	 * Sent as keyword on every load; it is updated only when the search box submits, so paging
	 * keeps the last submitted search.
	 */
	private String mKeyword = "";
	/**
	 * Incremented for each request; only the response of the most recent request is applied.
	 */
	private int mRequestSeq = 0;
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(GroupMyActivity.this, R.layout.activity_group_my,
				null);
		setContentView(view);
		initView();
		loadData(App.ACTION_UP);
	}

	private void initView() {
		((TextView) findViewById(R.id.lblCaption)).setText("我的群");

		TextView btnBack = (TextView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		loading = (LinearLayout) findViewById(R.id.layLoading);

		txtKeyword = (EditText) findViewById(R.id.txtKeyword);
		txtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					mKeyword = txtKeyword.getText().toString();
					// reLoadData resets page to 1, so the search result replaces the list.
					reLoadData();

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txtKeyword.getWindowToken(), 0);
					return true;
				}
				return false;
			}

		});

		listView = (PullToRefreshListView) findViewById(R.id.lstData);
		// Both ends start enabled; loadData switches to pull-down only when the last page is
		// reached.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new GroupMyAdapter(this, null);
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
				// A header pull reloads page 1 and replaces the rows; a footer pull increments
				// page and appends the next page.
				if (refreshView.isHeaderShown()) {
					page = 1;
					loadData(App.ACTION_UP);
				} else {
					page++;
					loadData(App.ACTION_DOWN);
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(GroupMyActivity.this,
						GroupInfoActivity.class);
				// position is reduced by one before indexing the adapter's list, so the row at
				// position 1 opens element 0.
				intent.putExtra("id", adapter.getList().get(position - 1)
						.getId());
				startActivity(intent);
			}
		});
	}

	/*
	 * 刷新或者加载
	 */
	public void loadData(final String action) {

		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(getApplicationContext()).getUserId()));
		paramList.add(new BasicNameValuePair("keyword", mKeyword));
		paramList.add(new BasicNameValuePair("pagesize", "20"));
		paramList.add(new BasicNameValuePair("pageno", Integer.toString(page)));

		// Captured per request. For example, a search (seq 3) sent while a refresh (seq 2) is
		// pending makes the refresh's reply return early, so the list ends up showing the search
		// result.
		final int seq = ++mRequestSeq;
		final GroupMyHandler handler = new GroupMyHandler(this, paramList);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<GroupEntity>() {

			@Override
			public void onPushDataEvent(List<GroupEntity> datainfo) {
				// A dropped reply also skips onRefreshComplete and the list update; the newer
				// request's callback does both.
				if (seq != mRequestSeq) {
					return;
				}
				loading.setVisibility(View.GONE);
				listView.onRefreshComplete();
				// A refresh clears the adapter and shows the no-data panel only when the reply is
				// empty; an append keeps the existing rows.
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

				// When PageTotal equals the current page there is no further page, so pull-up is
				// disabled; otherwise both ends stay available.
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

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result for request code 1001 reloads from page 1, whatever resultCode is.
		if (requestCode == 1001) {
			reLoadData();
		}
	}
}
