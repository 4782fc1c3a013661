/*
 * Two-step region picker. It lists provinces that a CategoryHandler loads for Const.PROVINCE.
 * Tapping one opens CitySelectActivity with that province's id and name. When the city screen
 * returns RESULT_OK, the remembered province is combined with the returned city id and name into
 * this activity's own result, and the activity finishes. The provinceId and provinceName fields
 * carry the tapped province across that round trip.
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

public class	ProvinceSelectActivity	extends BaseActivity implements View.OnClickListener {
	private LinearLayout loading;
	private ListView listView;
	private	CategoryAdapter	adapter;
	private String provinceId = "";
	private String provinceName = "";
	@Override
	protected	void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_listview);
		
		initView();
		loadData();
		
		//状态栏
		 SystemBarTintManager tintManager = new SystemBarTintManager(this);  
		tintManager.setStatusBarTintEnabled(true);  
		tintManager.setStatusBarTintResource(R.color.base_color);
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.top_title);
		title.setText("地区");
		
		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);

		loading = (LinearLayout) findViewById(R.id.layLoading);
		
		listView = (ListView) findViewById(R.id.lstData);
		// The adapter starts with no list; rows arrive later through addList.
		adapter = new CategoryAdapter(this, null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView adapterView, View view,
							int position, long id) {
						Intent intent = new Intent(getApplicationContext(),CitySelectActivity.class);
						// The choice is kept in fields before launching because onActivityResult
						// needs it after the city screen returns.
						provinceId = adapter.getList().get(position).getId();
						provinceName = adapter.getList().get(position).getCategoryName();
						
						intent.putExtra("id",provinceId);
						intent.putExtra("name",provinceName);
						// Request code 10001 must match the case handled in onActivityResult.
						startActivityForResult(	intent,	10001);
					}
			    }
		);
	}
	
	private void loadData(){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Sets up the shared PreferencesManager with the application context before the request is
		// built.
		PreferencesManager.initializeInstance(getApplicationContext());
		params.add(new BasicNameValuePair("id", Const.PROVINCE));
		// A page size of 1000 fetches the provinces in one request; no further pages are
		// requested.
		params.add(new BasicNameValuePair("pagesize", "1000"));
		
		final CategoryHandler	handler	= new CategoryHandler(this, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<CategoryEntity>() {

			@Override
			public void onPushDataEvent(List<CategoryEntity> list) {
				// Once data arrives, loading is hidden and the list shown, even if the list came
				// back empty.
				loading.setVisibility(View.GONE);
				
				adapter.addList(list);
				adapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
			}
		});

		handler.Start();
	}
	@Override
	public	void	onClick(View v)	{
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 10001:
			// Only an OK result is forwarded; a cancelled city pick leaves this screen open. On
			// OK, data must carry the city's "id" and "name" extras. The case then falls into
			// default, which only breaks.
			if (resultCode == RESULT_OK)	{
				Intent intent	=	new	Intent();
				intent.putExtra("provinceId", provinceId);
				intent.putExtra("provinceName", provinceName);
				intent.putExtra("cityId", data.getStringExtra("id"));
				intent.putExtra("cityName", data.getStringExtra("name"));
				setResult(RESULT_OK,	intent);
				finish();
			}
		default:
			break;
		}
		
	}
}
