/*
 * Lists the finished downloads stored for one show, read from the local database by tv id.
 * initView reads the extras and builds an empty adapter, LoadData fills it, and onRestart runs
 * LoadData again.
 */
package com.beldatro.tv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.MeDownLoadTV2Adapter;
import com.beldatro.tv.db.DataBaseUtil;
import com.beldatro.tv.db.DownLoadBean;

import java.util.ArrayList;

/**
 * Finished downloads of one show (extras "id" = tv id, "name" = show name), as returned by
 * DataBaseUtil.getDownLoadByTvID.
 */
public class MeDownLoad3Activity extends BaseActivity implements View.OnClickListener {
	private View view;
	private ListView listView;
	private MeDownLoadTV2Adapter adapter;
	/**
	 * Stays "" when the "id" extra is absent, and that value is passed to the query as it is.
	 */
	private String tvID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_me_download3, null);
		setContentView(view);

		initView();
		LoadData();
	}

	private void initView() {
		Bundle bundle = getIntent().getExtras();
		String name = "";
		if (bundle != null) {
			if (bundle.containsKey("id")) {
				tvID = getIntent().getStringExtra("id");
			}
			if (bundle.containsKey("name")) {
				name = getIntent().getStringExtra("name");
			}
		}
		((TextView) findViewById(R.id.lblCaption)).setText(name);
		((TextView) findViewById(R.id.btnBack)).setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listview);
		adapter = new MeDownLoadTV2Adapter(this, null);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onRestart() {
		// Reloads on return so the list shows the current database state.
		LoadData();
		super.onRestart();
	}

	private void LoadData() {
		ArrayList<DownLoadBean> list_lin = DataBaseUtil.getDownLoadByTvID(tvID);
		// Clearing before adding replaces the rows, so repeated loads do not duplicate them.
		adapter.Clear();
		adapter.addList(list_lin);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		default:
			break;
		}
	}
}
