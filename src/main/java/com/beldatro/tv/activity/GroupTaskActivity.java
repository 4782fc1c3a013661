/*
 * Lists a group's tasks in a pull-to-refresh list, twenty per page, and offers managers a button
 * that opens GroupTaskAddActivity. The page field and the adapter are shared state: pulling down
 * resets page to 1 and replaces the rows, while pulling up increments page and appends. Each load
 * reads the group id from the "id" extra and sends it to TaskHandler together with the user id,
 * keyword and page. The handler's callback then updates the empty-state view, the pull mode and
 * the adapter. Returning from the add screen reloads the list from page 1.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.GroupTaskAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.TaskEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.TaskHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GroupTaskActivity extends BaseActivity implements
		View.OnClickListener {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_group_task, null);
		setContentView(view);
		initView();
		loadData(App.ACTION_UP);
	}
	
	private View view;
	private PullToRefreshListView listView;
	private LinearLayout loading;
	private EditText txtKeyword;
	private GroupTaskAdapter adapter;
	private List<TaskEntity> listTv = new ArrayList<TaskEntity>();
	/**
	 * The 1-based page number sent as pageno; it is reset to 1 for a refresh and incremented
	 * before loading more.
	 */
	private int page = 1;
	private String mKeyword = "";

	/* 初始化控件 */
	private void initView() {
		((TextView) findViewById(R.id.lblCaption)).setText("群任务");
		
		String isManager="";
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("isManager")) 
			isManager = getIntent().getStringExtra("isManager");
		// The add button is shown only when the "isManager" extra is exactly "1". A missing extra
		// leaves the empty string, so the button keeps its layout's default state.
		if(isManager.equals("1")) {
			TextView btnAdd = (TextView) findViewById(R.id.title_right);
			btnAdd.setText("添加群任务");
			btnAdd.setVisibility(View.VISIBLE);
			btnAdd.setOnClickListener(this);
		}
		
		
		TextView btnBack = (TextView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		// 加载中
		loading = (LinearLayout) findViewById(R.id.layLoading);

		// 下拉
		listView = (PullToRefreshListView) findViewById(R.id.lstData);
		// BOTH allows pull-down refresh and pull-up paging until the last page is reached.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		adapter = new GroupTaskAdapter(GroupTaskActivity.this, null);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// A shown header means the user pulled down, so the list restarts at page 1.
				// Otherwise the footer was pulled and the next page is fetched, for example page 2
				// after the first load.
				if (refreshView.isHeaderShown()) {
					// 加载最新数据
					page = 1;
					loadData(App.ACTION_UP);
				} else {
					// 加载更多
					page = page + 1;
					loadData(App.ACTION_DOWN);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	public void loadData(String action) {
		String groupID="";
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("id")) 
			groupID = getIntent().getStringExtra("id");
		
		// 链接参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(getApplicationContext()).getUserId()));
		params.add(new BasicNameValuePair("groupID", groupID));
		params.add(new BasicNameValuePair("keyword", mKeyword));
		params.add(new BasicNameValuePair("pagesize", "20"));
		params.add(new BasicNameValuePair("pageno", Integer.toString(page)));

		// 加载
		TaskHandler handler = new TaskHandler(GroupTaskActivity.this,
				params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<TaskEntity>() {

			@Override
			public void onPushDataEvent(List<TaskEntity> info) {
				loading.setVisibility(View.GONE);
				listView.onRefreshComplete();
				// A refresh clears the old rows before adding the new ones and shows the no-data
				// layout when the first page is empty; a load-more keeps the existing rows.
				if (action == App.ACTION_UP) {
					adapter.Clear();
					if (info.size() == 0) {
						((LinearLayout) view.findViewById(R.id.layNoData))
								.setVisibility(View.VISIBLE);
					} else {
						((LinearLayout) view.findViewById(R.id.layNoData))
								.setVisibility(View.GONE);
					}
				}

				// Once the page just loaded equals the handler's PageTotal, only pull-down stays
				// enabled, so no page past the last is requested. For example, with PageTotal 3,
				// loading page 3 turns pull-up off.
				if (handler.PageTotal == page) {
					listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				} else
					listView.setMode(PullToRefreshBase.Mode.BOTH);

				// Rows are appended in both cases; for a refresh this happens after the clear
				// above.
				adapter.addList(info);
				// 刷新
				adapter.notifyDataSetChanged();
			}
		});
		// 开始拉取
		handler.Start();
	}

	// 刷新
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
			String groupID="";
			Bundle bundle = getIntent().getExtras();
			if (bundle != null && bundle.containsKey("id")) 
				groupID = getIntent().getStringExtra("id");
			
			Intent intent = new Intent(getApplicationContext(), GroupTaskAddActivity.class);
			intent.putExtra("id",groupID);
			// Request code 1001 ties the returning result to onActivityResult.
			startActivityForResult(intent, 1001);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return with code 1001 reloads whatever resultCode is, so the list refreshes after
		// both a save and a back press on the add screen.
		if (requestCode == 1001) reLoadData();
	}
}
