/*
 * Shows PointEntity records as two-label rows, a title and a point value, from a list it shares
 * with the caller.
 */
package com.beldatro.tv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.entity.PointEntity;

import java.util.ArrayList;
import java.util.List;

public class PointAdapter extends BaseAdapter {

	private Context context;
	private List<PointEntity> entitys;

	public PointAdapter(Context context, List<PointEntity> Point) {
		this.context = context;
		if(Point == null)
			entitys = new ArrayList<PointEntity>();
		else
			entitys = Point;
	}
	
	public void addList(List<PointEntity> list)
	{
		entitys.addAll(list);
	}
	
	public List<PointEntity> getList() 
	{
		return this.entitys;
	}
	
	public void Clear()
	{
		entitys.clear();
	}
	
	/**
	 * Removes by index; like addList and Clear it does not refresh the view, and an index outside
	 * 0 to size-1 throws IndexOutOfBoundsException.
	 */
	public void remove(int location)
	{
		entitys.remove(location);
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
		PointEntity entity = entitys.get(position);

		// No holder is kept, so both labels are looked up again on every bind, recycled or not.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_point, null);
		}
		// An exception while binding is swallowed, leaving the row's labels as they were.
		try {
			TextView lblTitle = (TextView) convertView.findViewById(R.id.lblT1);
			lblTitle.setText(entity.getTitle());

			TextView lblDate = (TextView) convertView.findViewById(R.id.lblT2);
			lblDate.setText(entity.getPoint());
		} catch (Exception ex) {

		}

		return convertView;
	}

}
