/*
 * Lists LocationEntity entries in item_location rows, putting the entity's address in lblName and
 * its city in lblAddress. The list can be grown at either end or cleared in place, and rows reuse
 * a ViewHolder stored in the row tag.
 */
package com.beldatro.tv.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.entity.LocationEntity;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends BaseAdapter {

	/**
	 * Starts as an empty list, so a null d still gives a count of 0; a non-null d replaces it and
	 * is shared with the caller.
	 */
	private List<LocationEntity> dataArray = new ArrayList<LocationEntity>();
	private LayoutInflater inflater;

	public LocationAdapter(Activity a, List<LocationEntity> d) {
		if (d != null) {
			dataArray = d;
		}
		inflater = LayoutInflater.from(a);
	}

	public void addList(List<LocationEntity> l) {
		dataArray.addAll(l);
	}

	/**
	 * Prepends l, shifting current items to later positions; the caller must call
	 * notifyDataSetChanged.
	 */
	public void insertList(List<LocationEntity> l) {
		dataArray.addAll(0, l);
	}

	public List<LocationEntity> getList() {
		return dataArray;
	}

	public void Clear() {
		dataArray.clear();
	}

	@Override
	public int getCount() {
		return dataArray.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final LocationEntity info = dataArray.get(position);

        ViewHolder holder;
        
        if (convertView == null) 
        {        	
        	// With attachToRoot false, the ListView adds the row itself.
        	convertView = inflater.inflate(R.layout.item_location, parent, false);
            holder = new ViewHolder();
            
            holder.lblName = (TextView) convertView.findViewById(R.id.lblName);
            holder.lblAddress = (TextView) convertView.findViewById(R.id.lblAddress);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.lblName.setText(info.getAddress());
        holder.lblAddress.setText(info.getCity());
        return convertView;
    }
    
    class ViewHolder
    {
        public TextView lblName;
        public TextView lblAddress;
    }
}
