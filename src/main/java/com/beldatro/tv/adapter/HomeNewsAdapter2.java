/*
 * Shows picture news as grid cells, each with a cover image from str3 and a title from str1.
 * Tapping a cell opens its str2 link in WebViewActivity, or does nothing when the link is empty.
 * Covers load through the shared Universal Image Loader, cached in memory and on disk, so a cover
 * seen before can come from the disk cache. As in the other adapters, the list may be shared with
 * the caller, who must call notifyDataSetChanged after addList or Clear.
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
import com.beldatro.tv.activity.WebViewActivity;
import com.beldatro.tv.entity.PublicEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture news cells of the home page's grid (cover and title); a tap opens the news link in WebViewActivity.
 * PublicEntity: str1 title, str2 linkUrl, str3 cover, str4 id.
 */
public class HomeNewsAdapter2 extends BaseAdapter {
	/**
	 * Kept by reference when one is passed; a null argument becomes a new empty list.
	 */
	private List<PublicEntity> entitys;
	private Context context;

	/**
	 * A null list becomes an empty ArrayList; a non-null list is kept by reference.
	 */
	public HomeNewsAdapter2(Context context, List<PublicEntity> entitys) {
		this.context = context;
		if (entitys == null) {
			this.entitys = new ArrayList<PublicEntity>();
		} else {
			this.entitys = entitys;
		}
	}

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PublicEntity entity = entitys.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// The holder is stored as the tag, so a recycled cell reuses its looked-up views.
			convertView = View.inflate(context, R.layout.item_home_news2, null);
			holder = new ViewHolder();
			holder.lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);
			holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			holder.layItem = (LinearLayout) convertView.findViewById(R.id.layItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.lblTitle.setText(entity.getStr1());
		// Without a cover, the cell cancels any pending load and clears the picture. Otherwise a
		// recycled cell could show, or later receive, another item's cover.
		if (!TextUtils.isEmpty(entity.getStr3())) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();
			ImageLoader.getInstance().displayImage(entity.getStr3(), holder.imgPic, options);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.imgPic);
			holder.imgPic.setImageDrawable(null);
		}

		// This is set on every bind, so the tap uses this cell's entity even after recycling.
		holder.layItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty links are ignored rather than opening a blank WebViewActivity.
				if (TextUtils.isEmpty(entity.getStr2())) {
					return;
				}
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("url", entity.getStr2());
				intent.putExtra("title", "资讯详情");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView lblTitle;
		public ImageView imgPic;
		public LinearLayout layItem;
	}
}
