/*
 * Offers the list of vehicle body colours and hands the chosen one back to the caller. loadData
 * requests the categories under the fixed Const.COLOR id, then hides the loading layout and shows
 * the list. Tapping a row sets RESULT_OK with that row's "id" and "name" and finishes. The status
 * bar is tinted with the base colour.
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
import com.beldatro.tv.entity.Const;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.CategoryHandler;
import com.beldatro.tv.service.SystemBarTintManager;
import com.beldatro.tv.tool.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ColorSelectActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The inflated root is kept so the list can be looked up from it.
	 */
	private View view;
	private ListView listView;
	private CategoryAdapter adapter;
	private LinearLayout loading;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view= View.inflate(this, R.layout.activity_common_listview, null);
		setContentView(view);
		initView();
		loadData();
		//透明状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 激活状态栏设置
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.base_color);
	}

 

	private void initView() {
		((TextView) findViewById(R.id.top_title)).setText("车身颜色");
		((TextView) findViewById(R.id.back)).setOnClickListener(this);

		loading = (LinearLayout) findViewById(R.id.layLoading);
		listView = (ListView) view.findViewById(R.id.lstData);
		adapter = new CategoryAdapter(this, null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
						Intent intent = new Intent(getApplicationContext(), MeInfoActivity.class);
						intent.putExtra("id", adapter.getList().get(position).getId());
						intent.putExtra("name", adapter.getList().get(position).getCategoryName());
						// The "id" and "name" extras are what the starting activity receives as
						// the result data.
						setResult(RESULT_OK, intent);
						finish();
					}
				});
	}

	private void loadData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		PreferencesManager.initializeInstance(getApplicationContext());
		// The parent id is the fixed colour constant, not an intent extra, so every caller gets
		// the same list.
		params.add(new BasicNameValuePair("id", Const.COLOR));
		
		final CategoryHandler h = new CategoryHandler(this, params);
		h.hintInfo = "";
		h.setOnPushDataListener(new BaseHandler.OnPushDataListener<CategoryEntity>() {
					@Override
					public void onPushDataEvent(List<CategoryEntity> list) {
						loading.setVisibility(View.GONE);
						// addList appends, and loadData runs once from onCreate, so the list is
						// filled a single time.
						adapter.addList(list);
						adapter.notifyDataSetChanged();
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
