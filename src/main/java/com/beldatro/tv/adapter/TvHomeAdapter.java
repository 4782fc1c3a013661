/*
 * Binds TvEntity items to item_tv rows. The adapter reads the list it was given directly, so
 * changes made through addList, Clear or the list returned by getList appear once
 * notifyDataSetChanged is called. Each getView call either inflates a row and caches its children
 * in a ViewHolder tag or reuses that tag, then sets title, update text, comment count, update
 * marker and poster, and wires a tap to TvInfoActivity.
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

public class TvHomeAdapter extends BaseAdapter {

	private List<TvEntity> entitys;
	private Context context;

	/**
	 * A null list is swapped for an empty ArrayList; a non-null one is shared with the caller
	 * rather than copied.
	 */
	public TvHomeAdapter(Context context, List<TvEntity> entitys) {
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
		// Ids are just positions, so they do not stay attached to an entity across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TvEntity entity = entitys.get(position);
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_tv, null);

			holder = new ViewHolder();
			holder.lblUpdateNumStr = (TextView) convertView
					.findViewById(R.id.lblUpdateNum);
			holder.lblTitle = (TextView) convertView
					.findViewById(R.id.lblTitle);
			holder.lblIsUpdate = (TextView) convertView
					.findViewById(R.id.lblIsUpdate);
			holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			holder.layItem = (LinearLayout) convertView
					.findViewById(R.id.layItem);
			holder.lblCommentsNum = (TextView) convertView
					.findViewById(R.id.lblCommentsNum);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.lblTitle.setText(StringUtil.getString(entity.getTitle()));
		holder.lblUpdateNumStr.setText(StringUtil.getString(entity
				.getUpdateNumStr()));
		holder.lblCommentsNum.setText(entity.getCommentnum());

		// The marker is visible only when isUpdate equals "1"; the GONE branch resets rows
		// recycled from a marked entity.
		if (entity.getIsUpdate().equals("1")) {
			holder.lblIsUpdate.setVisibility(View.VISIBLE);
		} else {
			holder.lblIsUpdate.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(entity.getPicUrl())) {
			// Posters are cached in memory and on disk and rotated by their EXIF data;
			// SimpleBitmapDisplayer sets the bitmap without animation.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();

			ImageLoader.getInstance().displayImage(entity.getPicUrl(),
					holder.imgPic, options);
		} else {
			// Cancelling here keeps a load started for this ImageView's earlier row from landing
			// after the image is cleared.
			ImageLoader.getInstance().cancelDisplayTask(holder.imgPic);
			holder.imgPic.setImageDrawable(null);
		}

		// The listener captures the entity of this bind, so it is replaced each time the row is
		// reused; the entity id travels as the "id" extra.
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
