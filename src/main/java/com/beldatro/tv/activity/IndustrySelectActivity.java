/*
 * Lists the categories that CategoryHandler fetches for the parent id passed in as the "id" extra,
 * and returns the tapped entry's id and name to the caller. The list stays hidden and the loading
 * layout stays visible until the handler delivers data.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.CategoryAdapter;
import com.beldatro.tv.entity.CategoryEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.CategoryHandler;
import com.beldatro.tv.tool.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class IndustrySelectActivity extends BaseActivity implements View.OnClickListener {

	private CategoryAdapter adapter;

	private ListView listView;
	private View view;
	private String categoryID = "";
	private LinearLayout loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_common_listview, null);
		setContentView(view);
		initView();
		loadData();
	}

	private void initView() {
		//接收上级传过来的参数
		Bundle bundle = getIntent().getExtras();
		// Without an "id" extra, categoryID keeps its empty default and the request sends an empty
		// id.
		if(bundle!=null){
			if (bundle.containsKey("id")) {
				categoryID = getIntent().getStringExtra("id");
			}
		}
		TextView tv = (TextView) this.findViewById(R.id.lblCaption);
		tv.setText("类别");
		((TextView) this.findViewById(R.id.btnBack)).setOnClickListener(this);
		// 加载进度条
		loading = (LinearLayout) findViewById(R.id.layLoading);
		// 得到控件
		listView = (ListView) view.findViewById(R.id.lstData);
		// 创建适配器
		adapter = new CategoryAdapter(this, null);

		// The adapter starts with no list. The loadData listener fills it through addList, and
		// onItemClick reads entries back by position.
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This intent only carries the result back through setResult; MeInfoActivity is
				// never started from here.
				Intent intent = new Intent(getApplicationContext(), MeInfoActivity.class);
				//类别ID
				intent.putExtra("id", adapter.getList().get(position).getId());
				//类别名称
				intent.putExtra("name", adapter.getList().get(position).getCategoryName());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void loadData() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The preferences singleton is initialized with the application context before the request
		// is built.
		PreferencesManager.initializeInstance(getApplicationContext());

		params.add(new BasicNameValuePair("id", categoryID));

		CategoryHandler handler = new CategoryHandler(this, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<CategoryEntity>() {

			@Override
			public void onPushDataEvent(List<CategoryEntity> data) {
				loading.setVisibility(View.GONE);
				// addList appends to the adapter's entries, and loadData runs once from onCreate,
				// so the list is filled by that single response.
				adapter.addList(data);
				adapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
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
}
