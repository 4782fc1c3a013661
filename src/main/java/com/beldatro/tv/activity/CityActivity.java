/*
 * Walks the user down three levels of one list. Provinces and cities come from SQL over S_Province
 * and S_City, and districts come from CityManager, looked up by city name. Each pick stores the
 * chosen id and name in fields and calls showLevel for the next level, which swaps the adapter's
 * list. A district pick, or a city with no districts, ends the screen through finishWith. Back
 * steps the level down by one, and the fields of a deeper pick stay set until a new pick
 * overwrites them.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.db.CityManager;
import com.beldatro.tv.db.DbHelper;
import com.beldatro.tv.entity.ItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Region picker over the local database: province, then city, then district in one list. The
 * result carries provinceID, cityID, areaID and the three names.
 */
public class CityActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Levels are consecutive ints so onBackPressed can step up with level - 1, e.g. from
	 * LEVEL_AREA (2) to LEVEL_CITY (1).
	 */
	private static final int LEVEL_PROVINCE = 0, LEVEL_CITY = 1, LEVEL_AREA = 2;

	private TextView lblCaption;
	private ListView listView;
	private CityListAdapter adapter;
	private int level = LEVEL_PROVINCE;
	/**
	 * Hold the choices above the current level; finishWith copies them into the result, so they
	 * must be set before the district level is reached.
	 */
	private String provinceID = "", provinceName = "", cityID = "", cityName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);

		lblCaption = (TextView) findViewById(R.id.lblCaption);
		((TextView) findViewById(R.id.btnBack)).setOnClickListener(this);

		listView = (ListView) findViewById(R.id.lstData);
		adapter = new CityListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the adapter's current list, which showLevel replaces on
				// every level change, so a tap always refers to the level now shown.
				onPick(adapter.list.get(position));
			}
		});

		showLevel(LEVEL_PROVINCE);
	}

	private void onPick(ItemEntity item) {
		if (level == LEVEL_PROVINCE) {
			provinceID = item.getId();
			provinceName = item.getName();
			showLevel(LEVEL_CITY);
		} else if (level == LEVEL_CITY) {
			cityID = item.getId();
			cityName = item.getName();
			// showLevel fills adapter.list before returning, so the empty check below sees this
			// city's district list.
			showLevel(LEVEL_AREA);
			// A city without districts finishes with an empty area.
			if (adapter.list.isEmpty()) {
				finishWith("", "");
			}
		} else {
			finishWith(item.getId(), item.getName());
		}
	}

	private void finishWith(String areaID, String areaName) {
		Intent intent = new Intent();
		intent.putExtra("provinceID", provinceID);
		intent.putExtra("provinceName", provinceName);
		intent.putExtra("cityID", cityID);
		intent.putExtra("cityName", cityName);
		intent.putExtra("areaID", areaID);
		intent.putExtra("areaName", areaName);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Sets the level first, since onPick and onBackPressed read it, then loads that level's rows,
	 * replaces the adapter list and scrolls to the top so the new level does not open scrolled
	 * down.
	 */
	private void showLevel(int newLevel) {
		level = newLevel;
		List<ItemEntity> list;
		if (level == LEVEL_PROVINCE) {
			lblCaption.setText("选择省份");
			list = query("SELECT ProvinceID, ProvinceName FROM S_Province ORDER BY ProvinceID", null);
		} else if (level == LEVEL_CITY) {
			lblCaption.setText(provinceName);
			list = query("SELECT CityID, CityName FROM S_City WHERE ProvinceID=? ORDER BY CityID",
					new String[] { provinceID });
		} else {
			lblCaption.setText(provinceName + "-" + cityName);
			// Districts are looked up by city name, not by cityID.
			list = new CityManager().getDistrictByCityName(cityName);
		}
		adapter.list = list;
		adapter.notifyDataSetChanged();
		listView.setSelection(0);
	}

	/**
	 * Reads (id, name) pairs from the first two columns.
	 */
	private List<ItemEntity> query(String sql, String[] args) {
		List<ItemEntity> list = new ArrayList<ItemEntity>();
		// Opens a database for each query and closes it with the cursor once the rows are copied,
		// so no handle outlives the call.
		SQLiteDatabase db = DbHelper.openDb();
		Cursor c = db.rawQuery(sql, args);
		while (c.moveToNext()) {
			ItemEntity entity = new ItemEntity();
			// Column 0 becomes the id and column 1 the name, which is why both SELECTs list the id
			// column first.
			entity.setId(c.getString(0));
			entity.setName(c.getString(1));
			list.add(entity);
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * Back steps up one level; on the province level it closes without a result.
	 */
	@Override
	public void onBackPressed() {
		if (level == LEVEL_PROVINCE) {
			super.onBackPressed();
		} else {
			showLevel(level - 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	class CityListAdapter extends BaseAdapter {
		List<ItemEntity> list = new ArrayList<ItemEntity>();

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled: an existing view is reused and only its title text is
				// rewritten.
				convertView = View.inflate(CityActivity.this, R.layout.item_city, null);
			}
			((TextView) convertView.findViewById(R.id.lblTitle)).setText(list.get(position).getName());
			return convertView;
		}
	}
}
