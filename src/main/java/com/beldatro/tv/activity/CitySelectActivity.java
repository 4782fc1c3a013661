/*
 * Offers the regions under a province and hands the chosen one back to the caller. The province
 * "id" and "name" come from the intent extras. loadData requests the child categories of that id
 * in one page of up to 1000 entries, then hides the loading layout and shows the list. Tapping a
 * row sets RESULT_OK with that row's "id" and "name" and finishes. The status bar is tinted with
 * the base colour.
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
import com.beldatro.tv.service.SystemBarTintManager;
import com.beldatro.tv.tool.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CitySelectActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	private CategoryAdapter adapter;
	private LinearLayout loading;

	private String provinceId;
	private String provinceName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_listview);
		initView();
		loadData();
		//透明状态栏
				SystemBarTintManager tintManager = new SystemBarTintManager(this);
				// 激活状态栏设置
				tintManager.setStatusBarTintEnabled(true);
				tintManager.setStatusBarTintResource(R.color.base_color);
	}
 

	private void initView() {
		Intent intent = getIntent();
		// Null when the caller gave no "id" extra; the value is sent unchanged as the parent id.
		provinceId = intent.getStringExtra("id");
		provinceName = intent.getStringExtra("name");
		((TextView) findViewById(R.id.top_title)).setText("地区");
		((TextView) findViewById(R.id.back)).setOnClickListener(this);

		loading = (LinearLayout) findViewById(R.id.layLoading);
		listView = (ListView) findViewById(R.id.lstData);
		adapter = new CategoryAdapter(this, null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
						Intent intent = new Intent(getApplicationContext(), CitySelectActivity.class);
						intent.putExtra("id", adapter.getList().get(position).getId());
						intent.putExtra("name", adapter.getList().get(position).getCategoryName());
						// The "id" and "name" extras on this intent are what the starting activity
						// receives as the result data.
						setResult(RESULT_OK, intent);
						finish();
					}
				});
	}

	private void loadData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		PreferencesManager.initializeInstance(getApplicationContext());
		params.add(new BasicNameValuePair("id", provinceId));
		// A page size of 1000 fetches the whole list in one request, so this screen has no paging.
		params.add(new BasicNameValuePair("pagesize", "1000"));
		
		final CategoryHandler h = new CategoryHandler(this, params);
		h.hintInfo = "";
		h.setOnPushDataListener(new BaseHandler.OnPushDataListener<CategoryEntity>() {
					@Override
					public void onPushDataEvent(List<CategoryEntity> list) {
						loading.setVisibility(View.GONE);
						adapter.addList(list);
						adapter.notifyDataSetChanged();
						// The list is shown only after data arrives, and the loading layout is
						// hidden at the same moment.
						listView.setVisibility(View.VISIBLE);
					}
				});
		h.Start();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		}
	}

}
