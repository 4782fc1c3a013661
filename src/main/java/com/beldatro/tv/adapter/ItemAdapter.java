/*
 * Renders each ItemEntity as its name in an item_text row, on top of ArrayAdapter's list handling;
 * getList returns the list given to the constructor.
 */
package com.beldatro.tv.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.entity.ItemEntity;

import java.util.List;

public class ItemAdapter extends ArrayAdapter<ItemEntity> {

	List<ItemEntity> mlist = null;
	Activity activity = null;
	public ItemAdapter(Activity activity, List<ItemEntity> list,ListView listView) {
		// Resource 0 is never inflated by ArrayAdapter, because getView is overridden and inflates
		// item_text itself.
		super(activity, 0, list);
		mlist = list;
	}
	
	public List<ItemEntity> getList(){
		return mlist;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		activity = (Activity) getContext();

		View rowView = convertView;

		if (convertView == null) {
			rowView = activity.getLayoutInflater().inflate(R.layout.item_text, null);
		}

		TextView textViewName = (TextView) rowView.findViewById(R.id.lblText);
		textViewName.setText(getItem(position).getName());
		
		return rowView;
	}

}
