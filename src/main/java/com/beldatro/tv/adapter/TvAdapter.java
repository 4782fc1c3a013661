/*
 * Shows a list of TvEntity items in the item_tv row layout. The list is held by reference and read
 * on each getCount, getItem and getView call, so addList and Clear take effect on screen once the
 * caller calls notifyDataSetChanged. getView recycles rows through a ViewHolder kept in the view
 * tag, fills the text fields, loads the poster through the shared ImageLoader instance and makes a
 * tap open TvInfoActivity for that row's entity.
 */
package com.beldatro.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.TvInfoActivity;
import com.beldatro.tv.entity.TvEntity;
import com.beldatro.tv.tool.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TvAdapter extends BaseAdapter {

	private List<TvEntity> entitys;
	private Context context;

	/**
	 * The caller's list is kept, not copied, so its later edits show here; a null list becomes an
	 * empty one so every method can call size and get on it.
	 */
	public TvAdapter(Context context, List<TvEntity> entitys) {
		this.context = context;

		if (entitys == null) {
			this.entitys = new ArrayList<TvEntity>();
		} else {
			this.entitys = entitys;
		}
	}

	public void addList(List<TvEntity> list) {
		entitys.addAll(list);
	}

	public List<TvEntity> getList() {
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
		// Positions serve as ids, so an id shifts when rows are added or cleared.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TvEntity entity = entitys.get(position);
		ViewHolder holder = null;

		// With no row to recycle, inflate one and find its children once, keeping them in the tag
		// so later binds of this row skip the lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_tv, null);

			holder = new ViewHolder();
			holder.lblCommentsNum = (TextView) convertView
					.findViewById(R.id.lblCommentsNum);
			holder.lblUpdateNumStr = (TextView) convertView
					.findViewById(R.id.lblUpdateNum);
			holder.lblTitle = (TextView) convertView
					.findViewById(R.id.lblTitle);
			holder.lblIsUpdate = (TextView) convertView
					.findViewById(R.id.lblIsUpdate);
			holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			holder.layItem = (LinearLayout) convertView
					.findViewById(R.id.layItem);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.lblTitle.setText(StringUtil.getString(entity.getTitle()));
		holder.lblUpdateNumStr.setText(StringUtil.getString(entity
				.getUpdateNumStr()));
		holder.lblCommentsNum.setText(entity.getCommentnum());
		// Only the exact string "1" shows the marker; both branches set visibility because a
		// recycled row keeps the previous entity's state.
		if (entity.getIsUpdate().equals("1")) {
			holder.lblIsUpdate.setVisibility(View.VISIBLE);
		} else {
			holder.lblIsUpdate.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(entity.getPicUrl())) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();

			ImageLoader.getInstance().displayImage(entity.getPicUrl(),
					holder.imgPic, options);
		} else {
			// With no URL, stop any load still pending for this recycled ImageView and clear it,
			// so the previous row's poster neither stays nor arrives later.
			ImageLoader.getInstance().cancelDisplayTask(holder.imgPic);
			holder.imgPic.setImageDrawable(null);
		}

		// Set again on every bind so a reused row opens the entity now at this position, passed to
		// TvInfoActivity as the "id" extra.
		holder.layItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TvInfoActivity.class);
				intent.putExtra("id", entity.getId());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		public TextView lblTitle, lblUpdateNumStr, lblIsUpdate, lblCommentsNum;
		public ImageView imgPic;
		public LinearLayout layItem;
	}

}
