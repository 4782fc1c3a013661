/*
 * Lists the download records returned by DataBaseUtil.getDownLoadByNow under a fixed caption. The
 * list is reloaded each time the screen restarts, so it reflects changes made while the screen was
 * hidden.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.MeDownLoad2Adapter;
import com.beldatro.tv.db.DataBaseUtil;
import com.beldatro.tv.db.DownLoadBean;

import java.util.ArrayList;

public class MeDownLoad2Activity extends BaseActivity implements View.OnClickListener {
	private View view;
	private ListView listView;
	private MeDownLoad2Adapter adapter;
	public ArrayList<DownLoadBean> list = new ArrayList<DownLoadBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_me_download2, null);
		setContentView(view);

		initView();
		list = new ArrayList<DownLoadBean>();
		// initView has already created the adapter that LoadData fills.
		LoadData();
	}

	private void initView() {
		((TextView) findViewById(R.id.lblCaption)).setText("正在缓存");
		((TextView) findViewById(R.id.btnBack)).setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listview);
		adapter = new MeDownLoad2Adapter(this, null);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onRestart() {
		// Runs each time the activity comes back from being stopped, so the list is rebuilt from
		// the database instead of keeping the rows from onCreate.
		LoadData();
		super.onRestart();
	}

	private void LoadData() {
		ArrayList<DownLoadBean> list_lin = DataBaseUtil.getDownLoadByNow();
		// Clearing first replaces the rows, so each restart does not append a second copy of the
		// same records.
		adapter.Clear();
		adapter.addList(list_lin);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack: {
			this.finish();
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
