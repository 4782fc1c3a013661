/*
 * Shows the downloads returned by DataBaseUtil.getDownLoadByWhere, puts their count in a total
 * label, and opens MeDownLoad2Activity when the layItem row is tapped. The data is local, so it
 * loads synchronously in onCreate and again on every onRestart, and the loading and no-network
 * panels are simply hidden. initView must run before loadData, which uses the adapter and lblTotal
 * that initView sets up.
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
import com.beldatro.tv.adapter.MeDownLoadTVAdapter;
import com.beldatro.tv.db.DataBaseUtil;
import com.beldatro.tv.db.DownLoadBean;
import com.beldatro.tv.entity.HeadLineEntity;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MeDownLoadActivity extends BaseActivity implements View.OnClickListener {
	private View view;
	private PullToRefreshListView listView;
	private MeDownLoadTVAdapter adapter;
	List<HeadLineEntity> listTop = new ArrayList<HeadLineEntity>();
	public LinearLayout layItem;
	public TextView lblTotal;
	public ArrayList<DownLoadBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_me_download, null);
		setContentView(view);
		initView();
		loadData();
	}

	@Override
	protected void onRestart() {
		loadData();
		super.onRestart();
	}

	private void loadData() {
		((LinearLayout) findViewById(R.id.layLoading)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.layNoWifi)).setVisibility(View.GONE);
		// The list is rebuilt from scratch each time, so the count shown matches the rows in the
		// adapter; for example, three records give a total of 3.
		ArrayList<DownLoadBean> list_lin = DataBaseUtil.getDownLoadByWhere();
		adapter.Clear();
		adapter.addList(list_lin);
		adapter.notifyDataSetChanged();
		lblTotal.setText("已缓存（" + list_lin.size() + "）");
	}

	private void initView() {
		((TextView) findViewById(R.id.lblCaption)).setText("我的缓存");
		lblTotal = ((TextView) findViewById(R.id.lblTotal));
		LinearLayout layItem = (LinearLayout) findViewById(R.id.layItem);
		layItem.setOnClickListener(this);
		((TextView) findViewById(R.id.btnBack)).setOnClickListener(this);

		listView = (PullToRefreshListView) findViewById(R.id.lstData);
		// DISABLED turns off both pull gestures; the listener below only sets the last-updated
		// label and starts no load.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new MeDownLoadTVAdapter(this, null);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				refreshView.isHeaderShown();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack: {
			this.finish();
			break;
		}
		// Tapping the row opens the second download screen; when the user comes back, onRestart
		// refreshes this list and its total.
		case R.id.layItem: {
			Intent intent = new Intent(this, MeDownLoad2Activity.class);
			startActivity(intent);
			break;
		}
		default: {
			break;
		}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

	}
}
