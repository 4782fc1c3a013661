/*
 * Searches a TV list by keyword and shows the results in a pull-to-refresh grid, 18 items per
 * page. Pressing send or enter in the keyword box stores the text and reloads from page 1; pulling
 * down reloads page 1 and pulling up requests the next page. Each loadData call starts a TvHandler
 * whose callback is applied only if it belongs to the latest request. A reload clears the adapter
 * and toggles the no-data layout, then results are appended, and pull-up is turned off once the
 * handler's PageTotal equals the current page.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.TvAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.TvEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.TvHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TvSearchActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshGridView listView;
	private TvAdapter adapter;
	/**
	 * One-based page number sent as pageno; set to 1 on every reload and incremented before each
	 * load-more request, and the callback compares it with handler.PageTotal.
	 */
	private int page = 1;
	private View view;
	private LinearLayout loading;

	private EditText txtKeyword;
	/**
	 * Kept separately from the text box, so pulls reuse the last submitted keyword; before any
	 * search it is empty and that empty keyword is sent.
	 */
	private String mKeyword = "";
	/**
	 * Incremented for each request; only the response of the most recent request is applied.
	 */
	private int mRequestSeq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_search, null);
		setContentView(view);
		initView();
	}

	private void initView() {
		((ImageView) findViewById(R.id.btnBack)).setOnClickListener(this);
		loading = (LinearLayout) findViewById(R.id.layLoading);
		txtKeyword = (EditText) findViewById(R.id.txtKeyword);
		txtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes the editor action so the keyboard's own handling does
				// not also run.
				boolean flag = false;
				// Soft keyboards report IME_ACTION_SEND with a null event, while a hardware enter
				// key arrives with an event, hence the null check before reading its key code.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					mKeyword = txtKeyword.getText().toString();
					reLoadData();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txtKeyword.getWindowToken(), 0);
					flag = true;
				}
				return flag;
			}
		});

		loading = (LinearLayout) findViewById(R.id.layLoading);

		listView = (PullToRefreshGridView) view.findViewById(R.id.lstData);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new TvAdapter(this, null);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						android.text.format.DateUtils.FORMAT_SHOW_TIME
								| android.text.format.DateUtils.FORMAT_SHOW_DATE
								| android.text.format.DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// The header shows during a pull-down gesture, so this branch is a refresh;
				// otherwise the footer was pulled for the next page.
				if (refreshView.isHeaderShown()) {
					// 下拉刷新
					page = 1;

					loadData(App.ACTION_UP);
				} else {
					// 加载更多
					page++;

					loadData(App.ACTION_DOWN);
				}
			}

		});
	}

	public void reLoadData() {
		this.page = 1;
		loadData(App.ACTION_UP);
	}

	public void loadData(final String action) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(this.getApplicationContext())
				.getUserId()));
		params.add(new BasicNameValuePair("keyword", mKeyword));
		params.add(new BasicNameValuePair("pagesize", "18"));
		params.add(new BasicNameValuePair("pageno", Integer.toString(page)));

		// Two quick searches give seq 1 and 2; when response 1 arrives mRequestSeq is already 2,
		// so it is dropped and cannot overwrite the newer results.
		final int seq = ++mRequestSeq;
		final TvHandler handler = new TvHandler(this, App.WsMethod.getTTvList, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<TvEntity>() {

			@Override
			public void onPushDataEvent(List<TvEntity> list) {
				if (seq != mRequestSeq) {
					return;
				}
				loading.setVisibility(View.GONE);
				listView.onRefreshComplete();

				// A reload replaces the grid's rows, while load-more leaves them and only appends
				// below.
				if (action == App.ACTION_UP) {
					adapter.Clear();
					if (list.size() == 0) {
						((LinearLayout) view.findViewById(R.id.layNoData)).setVisibility(View.VISIBLE);
					} else {
						((LinearLayout) view.findViewById(R.id.layNoData)).setVisibility(View.GONE);
					}
				}

				// With PageTotal 3, the response for page 3 switches to pull-down-only so no page
				// 4 is requested; any other page keeps both directions.
				if (handler.PageTotal == page) {
					listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				} else {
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
		case R.id.btnBack:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result for request code 1001 reloads from page 1, whatever its result code.
		if (requestCode == 1001) {
			reLoadData();
		}
	}
}
