/*
 * Shows a strip of cover images. Tapping an image opens UserInfoActivity with the entity's id
 * under "id". Covers load through Universal Image Loader, cached in memory and on disk, and an
 * empty URL clears the image. The list may be the caller's own, so after addList or Clear the
 * caller must call notifyDataSetChanged.
 */
package com.beldatro.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.UserInfoActivity;
import com.beldatro.tv.entity.ItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Strip of a user's post covers in UserInfo3Activity (ItemEntity id = userID, imgUrl = cover); a
 * tap opens that user's posts page, UserInfoActivity.
 */
public class UserNoticeAdapter extends BaseAdapter {
	/**
	 * Shared with the caller when one was given; a null argument is replaced by a new empty list.
	 */
	private List<ItemEntity> entitys;
	private Context context;

	/**
	 * A null list becomes an empty ArrayList; a non-null list is kept by reference.
	 */
	public UserNoticeAdapter(Context context, List<ItemEntity> entitys) {
		this.context = context;
		if (entitys == null) {
			this.entitys = new ArrayList<ItemEntity>();
		} else {
			this.entitys = entitys;
		}
	}

	public void addList(List<ItemEntity> list) {
		entitys.addAll(list);
	}

	public List<ItemEntity> getList() {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ItemEntity entity = entitys.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// Each cell holds only an image, and the holder caches it as the view's tag.
			convertView = View.inflate(context, R.layout.item_image_user, null);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With no URL, the pending load is cancelled and the picture cleared, so a recycled cell
		// never shows another entity's cover.
		if (!TextUtils.isEmpty(entity.getImgUrl())) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();
			ImageLoader.getInstance().displayImage(entity.getImgUrl(), holder.imgPic, options);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.imgPic);
			holder.imgPic.setImageDrawable(null);
		}

		// The listener sits on the image itself and is set again on every bind, so it always uses
		// this cell's entity.
		holder.imgPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("id", entity.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		public ImageView imgPic;
	}
}
