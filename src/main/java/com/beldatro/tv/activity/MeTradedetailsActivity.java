/*
 * Lists the user's consumption records in a pull-to-refresh list, fetched 20 per page. Pulling
 * down resets to page 1 and replaces the list, while pulling up asks for the next page and appends
 * it. The page field is shared by the refresh listener, loadData and onActivityResult, and
 * loadData reads it when building the request, so callers set it before calling. After each
 * response, pull-up is turned off once the handler's PageTotal equals the current page.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.MeTradeDetailsAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.OrderEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.OrderHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的消费记录
 * <p/>
 *
 */
public class MeTradedetailsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 标题
	 */
	private TextView lblCaption;
	/**
	 * 加载框
	 */
	private LinearLayout loading;
	/**
	 * 适配器
	 */
	private MeTradeDetailsAdapter adapter;

	/**
	 * 分页
	 */
	private int page = 1;

	/**
	 * 列表
	 */
	private PullToRefreshListView listView;

	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_tradedetails);

		initView();
		loadData(App.ACTION_UP);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		((TextView) findViewById(R.id.btnBack)).setOnClickListener(this);

		lblCaption = (TextView) findViewById(R.id.lblCaption);
		lblCaption.setText("消费记录");
		listView = (PullToRefreshListView) findViewById(R.id.lstData);
		// BOTH allows pull-down and pull-up; loadData narrows it to pull-down only on the last
		// page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		// The adapter starts with no rows and is filled only through addList in the response
		// listener.
		adapter = new MeTradeDetailsAdapter(this, null);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull from the header means refresh from page 1. A pull from the footer means
				// the next page; for example, page 2 with pagesize 20 asks for records 21 to 40.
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
	 * 加载数据
	 */
	public void loadData(final String action) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(getApplicationContext()).getUserId()));
		params.add(new BasicNameValuePair("pagesize", "20"));
		params.add(new BasicNameValuePair("pageno", Integer.toString(page)));

		final OrderHandler handler = new OrderHandler(this,
				params);

		handler.hintInfo = "";

		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<OrderEntity>() {

			@Override
			public void onPushDataEvent(List<OrderEntity> list) {

				((LinearLayout) findViewById(R.id.layLoading))
						.setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.layNoWifi))
						.setVisibility(View.GONE);
				listView.onRefreshComplete();
				// Only a first-page load clears the adapter and decides whether the empty-data
				// panel shows, so an empty appended page never shows it.
				if (action == App.ACTION_UP) {
					adapter.Clear();
					if (list.size() == 0) {
						((LinearLayout) findViewById(R.id.layNoData))
								.setVisibility(View.VISIBLE);
					} else {
						((LinearLayout) findViewById(R.id.layNoData))
								.setVisibility(View.GONE);
					}
				}
				// For example, PageTotal 3 with page 3 leaves only pull-down, while page 2 of 3
				// keeps pull-up open for page 3.
				if (handler.PageTotal == page) {
					listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				} else {
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				}

				// The rows are appended after any clear, so a refresh replaces the list and a
				// next-page load extends it.
				adapter.addList(list);
				adapter.notifyDataSetChanged();

			}
		});
		handler.Start();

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
		if (resultCode == RESULT_OK) {
			// page must be reset before loadData, because the request reads the field.
			page = 1;
			loadData(App.ACTION_UP);

		}
	}
}
