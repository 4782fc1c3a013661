/*
 * Lists questions in a pull-to-refresh list, 20 per page. Pulling down resets page to 1 and loads
 * with ACTION_UP, which clears the adapter and toggles the no-data view. Pulling up increments
 * page and appends with ACTION_DOWN. After each response, once the handler's PageTotal equals the
 * current page, the list allows only pull-down, so no further page is requested. A RESULT_OK from
 * AskAddActivity reloads from page 1.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.AskAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.AskEntity;
import com.beldatro.tv.entity.ItemEntity;
import com.beldatro.tv.handler.AskHandler;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的问答
 */
public class AskActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The 1-based page sent as pageno; every reload from the top must reset it to 1 before calling
	 * loadData.
	 */
	private int page = 1;

	private AskAdapter adapter;

	private PullToRefreshListView listView;

	private List<ItemEntity> dataArray = new ArrayList<ItemEntity>();

	private LinearLayout loading;

	/**
	 * Kept so the callback can find the no-data layout inside the inflated content.
	 */
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(AskActivity.this, R.layout.activity_ask, null);
		setContentView(view);
		initView();
		loadData(App.ACTION_UP);
	}

	/**
	 * Public entry point for refreshing from the first page.
	 */
	public void reLoadData() {
		page = 1;
		loadData(App.ACTION_UP);
	}

	private void initView() {
		TextView lblCaption = (TextView) findViewById(R.id.lblCaption);
		lblCaption.setText("问答");
		TextView title_right = (TextView) findViewById(R.id.title_right);
		title_right.setOnClickListener(this);
		TextView back = (TextView) findViewById(R.id.btnBack);
		back.setOnClickListener(this);

		loading = (LinearLayout) findViewById(R.id.layLoading);
		listView = (PullToRefreshListView) findViewById(R.id.lstData);
		// Starts with both gestures enabled; loadData narrows this to pull-down once the last page
		// has arrived.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Starts with a null list; rows arrive only through addList in loadData.
		adapter = new AskAdapter(this, null);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A shown header means a pull-down gesture; otherwise the footer was pulled to
				// load more.
				if (refreshView.isHeaderShown()) { 
 					page = 1;
					loadData(App.ACTION_UP);
				} else { 
					// Incremented before the request, so after page 2 a pull-up asks for pageno 3.
					page++;
					loadData(App.ACTION_DOWN);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView adapterView, View itemView, int position, long arg3) {
				Intent intent = new Intent(AskActivity.this, AskInfoActivity.class);
				// position 0 is the pull-to-refresh header
				intent.putExtra("id", adapter.getList().get(position - 1).getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * The action decides whether the response replaces the list (ACTION_UP) or is appended to it.
	 */
	public void loadData(final String action) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pagesize", "20"));
		params.add(new BasicNameValuePair("pageno", Integer.toString(page)));

		// Declared final so the callback can read its PageTotal after the response arrives.
		final AskHandler handler = new AskHandler(this,params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<AskEntity>() {
			@Override
			public void onPushDataEvent(List<AskEntity> list) {
				loading.setVisibility(View.GONE);
				listView.onRefreshComplete();

				if (action == App.ACTION_UP) {
					// Cleared before addList below, so a refresh replaces the rows instead of
					// appending duplicates.
					adapter.Clear();
					
					// The no-data view is updated only on a refresh; an empty appended page leaves
					// it unchanged.
					if (list.size() == 0) {
						((LinearLayout) view.findViewById(R.id.layNoData)).setVisibility(View.VISIBLE);
					} else {
						((LinearLayout) view.findViewById(R.id.layNoData)).setVisibility(View.GONE);
					}
				}
				
				// For example, with PageTotal 3, page 3 allows only pull-down, while page 2 keeps
				// both gestures.
				if(handler.PageTotal == page){
					listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				}
				else{
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				adapter.addList(list);
				adapter.notifyDataSetChanged();
			}
		});
		handler.Start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack: {
			finish();
		}
			break;
		case R.id.title_right:
			// The request code is not checked on return; any RESULT_OK triggers the reload below.
			startActivityForResult(new Intent(this, AskAddActivity.class), 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			page = 1;
			loadData(App.ACTION_UP);
		}
	}
}
