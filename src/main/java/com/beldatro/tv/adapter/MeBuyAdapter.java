/*
 * Shows a list of PublicEntity items as two-line text rows, putting each entry's str2 in lblT1 and
 * str3 in lblT2.
 */
package com.beldatro.tv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.entity.PublicEntity;

import java.util.ArrayList;
import java.util.List;

public class MeBuyAdapter extends BaseAdapter {
	private Context context;
	private List<PublicEntity> entitys;

	/**
	 * A null list becomes a new empty one; otherwise the caller's list is kept, so addList and
	 * Clear mutate it.
	 */
	public MeBuyAdapter(Context context, List<PublicEntity> listInfos) {
		this.context = context;
		if (listInfos == null)
			this.entitys = new ArrayList<PublicEntity>();
		else
			this.entitys = listInfos;
	}

	/**
	 * Does not refresh the view; call notifyDataSetChanged afterwards.
	 */
	public void addList(List<PublicEntity> list) {
		entitys.addAll(list);
	}

	public List<PublicEntity> getList() {
		return entitys;
	}

	public void Clear() {
		entitys.clear();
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

	class ViewHolder {
		public TextView lblT1;
		public TextView lblT2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PublicEntity item = entitys.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null root, so the row gets no layout params from the list.
			convertView = View.inflate(context, R.layout.item_text2, null);
			holder = new ViewHolder();

			holder.lblT2 = (TextView) convertView.findViewById(R.id.lblT2);
			holder.lblT1 = (TextView) convertView.findViewById(R.id.lblT1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Values are set as returned, without the StringUtil wrapping the other adapters apply.
		holder.lblT2.setText(item.getStr3());
		holder.lblT1.setText(item.getStr2());

		return convertView;
	}
}
