/*
 * Binds category names like CategoryAdapter but uses the item_category2 row layout. The caller's
 * list is kept as is, or replaced by an empty list when null. addList and Clear change that list,
 * and the caller must call notifyDataSetChanged for the view to follow.
 */
package com.beldatro.tv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.entity.CategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter2 extends BaseAdapter {
	private Context context = null;
	private List<CategoryEntity> entitys = null;
	private String CategoryID = "";

	public CategoryAdapter2(Context c, List<CategoryEntity> items,
			String CategoryID) {

		this.context = c;
		// A null items argument gives an empty adapter, so getCount returns 0.
		if (items == null)
			this.entitys = new ArrayList<CategoryEntity>();
		else
			this.entitys = items;
	}

	public void addList(List<CategoryEntity> item) {
		this.entitys.addAll(item);
	}

	public List<CategoryEntity> getList() {
		return entitys;
	}

	public void Clear() {
		this.entitys.clear();
	}

	@Override
	public int getCount() {
		return entitys.size();
	}

	@Override
	public Object getItem(int position) {
		return entitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final CategoryEntity item = entitys.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_category2, null);
		}
		// The name label is found on each call, whether the row is new or recycled.
		TextView lblName = (TextView) convertView.findViewById(R.id.lblName);

		lblName.setText(item.getCategoryName());

		return convertView;
	}

}
