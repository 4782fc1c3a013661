/*
 * Shows one row per SigninEntity with a day label, a description and a mark that appears only when
 * the entity's isSign is "1". getView inflates item_signin once per recycled row, caches its views
 * in a ViewHolder tag, and rebinds them from the current entity.
 */
package com.beldatro.tv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.entity.SigninEntity;

import java.util.ArrayList;
import java.util.List;

public class SigninAdapter extends BaseAdapter {

	private Context context;
	private List<SigninEntity> entitys;

	public SigninAdapter(Context context, List<SigninEntity> news) {
		this.context = context;
		if(news == null)
			entitys = new ArrayList<SigninEntity>();
		else
			entitys = news;
	}
	
	/**
	 * Appends to the shared list without notifying the view, so the caller must refresh it.
	 */
	public void addList(List<SigninEntity> list)
	{
		entitys.addAll(list);
	}
	
	public List<SigninEntity> getList() 
	{
		return this.entitys;
	}
	
	public void Clear()
	{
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
		final SigninEntity entity = entitys.get(position);

		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_signin, null);

			viewHolder = new ViewHolder();
			viewHolder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			viewHolder.lblT1 = (TextView) convertView.findViewById(R.id.lblT1);
			viewHolder.lblT2 = (TextView) convertView.findViewById(R.id.lblT2);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.lblT1.setText(entity.getDay());
		viewHolder.lblT2.setText(entity.getDesc());
		
		// Any value other than "1", such as "0", hides the mark; setting both cases keeps a
		// recycled row from showing an earlier day's mark.
		if(entity.getIsSign().equals("1"))
		{
			viewHolder.img1.setVisibility(View.VISIBLE);
		}
		else 
		{
			viewHolder.img1.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewHolder {

		public ImageView img1;
		public TextView lblT1;
		public TextView lblT2;
		public TextView lblT3;
		public TextView lblT4;
	}

}
