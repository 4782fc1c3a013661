/*
 * Lists CategoryEntity names as rows and highlights the one whose id equals the public categoryID,
 * which callers can change before refreshing the list. Each bind looks up the views again and
 * recolours the row, so the highlight follows categoryID on every refresh.
 */
package com.beldatro.tv.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.entity.CategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class RankingCategoryAdapter extends BaseAdapter {

	private Context context;
	private List<CategoryEntity> entitys;
	/**
	 * The selected category id; "" and "0" both mean none has been chosen.
	 */
	public String categoryID = "";

	public RankingCategoryAdapter(Context context, List<CategoryEntity> list,
			String categoryID) {
		this.context = context;
		if (list == null)
			entitys = new ArrayList<CategoryEntity>();
		else
			entitys = list;

		this.categoryID = categoryID;
	}

	public void addList(List<CategoryEntity> list) {

		entitys.addAll(list);
	}

	public List<CategoryEntity> getList() {
		return this.entitys;
	}

	public void Clear() {
		entitys.clear();
	}

	public int getCount() {
		return entitys.size();
	}

	public Object getItem(int position) {
		return entitys.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		CategoryEntity entity = entitys.get(position);

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_ranking_category,
					null);
		}
		TextView lblName = (TextView) convertView.findViewById(R.id.lblName);
		lblName.setText(entity.getCategoryName());

		LinearLayout layItem = (LinearLayout) convertView
				.findViewById(R.id.layItem);

		ColorStateList cs1, cs2;

		cs1 = context.getResources().getColorStateList(R.color.White);
		cs2 = context.getResources().getColorStateList(R.color.black);

		// no category chosen yet: select the first one
		if ("".equals(categoryID) || "0".equals(categoryID)) {
			// This write persists in the field, so rows bound later, and later refreshes, compare
			// against the first category's id; getView only runs for a valid position, so index 0
			// exists.
			categoryID = entitys.get(0).getId();
		}

		// Selected rows get the top_bg background with White text, the rest winbg with black; both
		// branches set both values, so recycled rows don't keep the old look.
		if (entity.getId().equals(categoryID)) {
			layItem.setBackgroundResource(R.color.top_bg);

			lblName.setTextColor(cs1);
		} else {
			layItem.setBackgroundResource(R.color.winbg);
			lblName.setTextColor(cs2);
		}

		return convertView;
	}

}
