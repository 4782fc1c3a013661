/*
 * Lists a group's managers with nickname and avatar and a cancel button on each row. The adapter
 * keeps no selection state. Each button passes its row's user id to the hosting
 * GroupManagerActivity's cancelManager, so context must be that activity. Clear, addList and
 * getList act on the same list the adapter shows.
 */
package com.beldatro.tv.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.GroupManagerActivity;
import com.beldatro.tv.entity.GroupUserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's managers; each row's button removes that manager through the host's cancelManager.
 */
public class GroupManagerAdapter extends BaseAdapter {
	private List<GroupUserEntity> entitys;
	private Context context;

	/**
	 * A null list becomes an empty ArrayList; a non-null list is kept by reference.
	 */
	public GroupManagerAdapter(Context context, List<GroupUserEntity> entitys) {
		this.context = context;
		if (entitys == null) {
			this.entitys = new ArrayList<GroupUserEntity>();
		} else {
			this.entitys = entitys;
		}
	}

	public void addList(List<GroupUserEntity> list) {
		// list must not be null; entries are appended to the kept list, and nothing is redrawn
		// until notifyDataSetChanged is called.
		this.entitys.addAll(list);
	}

	public List<GroupUserEntity> getList() {
		return this.entitys;
	}

	public void Clear() {
		this.entitys.clear();
	}

	@Override
	public int getCount() {
		return this.entitys.size();
	}

	@Override
	public Object getItem(int position) {
		return this.entitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final GroupUserEntity entity = this.entitys.get(position);
		// The holder stores the three child views on first inflate; recycled rows reuse them
		// without lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_group_manager, null);
			holder = new ViewHolder();
			holder.lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);
			holder.img = (ImageView) convertView.findViewById(R.id.imgLogo);
			holder.btnCancel = (Button) convertView.findViewById(R.id.btnCancel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.lblTitle.setText(entity.getNickname());
		if (!TextUtils.isEmpty(entity.getHeadPortrait())) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();
			ImageLoader.getInstance().displayImage(entity.getHeadPortrait(), holder.img, options);
		} else {
			// Cancels a pending avatar load for the recycled row's earlier user before clearing
			// the image, so no stale picture appears.
			ImageLoader.getInstance().cancelDisplayTask(holder.img);
			holder.img.setImageDrawable(null);
		}

		// The listener is replaced on each bind and captures this row's entity, so a recycled
		// button acts for the user now shown.
		holder.btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((GroupManagerActivity) context).cancelManager(entity.getUserID());
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView lblTitle;
		public ImageView img;
		public Button btnCancel;
	}
}
