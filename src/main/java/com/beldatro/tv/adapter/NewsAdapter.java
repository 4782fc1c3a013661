/*
 * Shows news rows with a cover, title, abstract and date. The three texts pass through
 * StringUtil.getString before they are shown. The picture comes from cover, or from picUrl when
 * cover is empty; with neither, the image view is hidden. A tap opens linkUrl in WebViewActivity,
 * or plays videoUrl in NoticeTvActivity when there is no link, and does nothing when both are
 * empty.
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
import com.beldatro.tv.activity.NoticeTvActivity;
import com.beldatro.tv.activity.WebViewActivity;
import com.beldatro.tv.entity.NewsEntity;
import com.beldatro.tv.tool.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * News rows of NewsActivity: cover, title, abstract and date. A tap opens the article link in
 * WebViewActivity, or plays the video of a news item that has no link.
 */
public class NewsAdapter extends BaseAdapter {
	/**
	 * Kept by reference when passed; addList and Clear change it, and the caller must call
	 * notifyDataSetChanged afterward.
	 */
	private List<NewsEntity> entitys;
	private Context context;

	/**
	 * A null list becomes an empty ArrayList; a non-null list is kept by reference.
	 */
	public NewsAdapter(Context context, List<NewsEntity> entitys) {
		this.context = context;
		if (entitys == null) {
			this.entitys = new ArrayList<NewsEntity>();
		} else {
			this.entitys = entitys;
		}
	}

	public void addList(List<NewsEntity> list) {
		entitys.addAll(list);
	}

	public List<NewsEntity> getList() {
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
		final NewsEntity entity = entitys.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// The holder with all five views is kept as the tag for recycled rows.
			convertView = View.inflate(context, R.layout.item_news, null);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			holder.lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);
			holder.lblContent = (TextView) convertView.findViewById(R.id.lblContent);
			holder.lblDate = (TextView) convertView.findViewById(R.id.lblDate);
			holder.layItem = (LinearLayout) convertView.findViewById(R.id.layItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.lblTitle.setText(StringUtil.getString(entity.getTitle()));
		holder.lblContent.setText(StringUtil.getString(entity.getAbstractStr()));
		holder.lblDate.setText(StringUtil.getString(entity.getAddTime()));

		// Example: cover "" and picUrl "p.jpg" load p.jpg, while cover "c.jpg" wins over any
		// picUrl.
		String pic = !TextUtils.isEmpty(entity.getCover()) ? entity.getCover() : entity.getPicUrl();
		if (!TextUtils.isEmpty(pic)) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();
			ImageLoader.getInstance().displayImage(pic, holder.imgPic, options);
			// Visibility is set again because a recycled row may have been hidden for an item
			// without a picture.
			holder.imgPic.setVisibility(View.VISIBLE);
		} else {
			// GONE also removes the image's space from the row layout.
			holder.imgPic.setVisibility(View.GONE);
		}

		holder.layItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link is checked before the video, so an item with both always opens the
				// article page.
				if (!TextUtils.isEmpty(entity.getLinkUrl())) {
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("url", entity.getLinkUrl());
					intent.putExtra("title", "资讯详情");
					context.startActivity(intent);
				} else if (!TextUtils.isEmpty(entity.getVideoUrl())) {
					Intent intent = new Intent(context, NoticeTvActivity.class);
					// NoticeTvActivity receives only the video address, under "url".
					intent.putExtra("url", entity.getVideoUrl());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		public ImageView imgPic;
		public TextView lblTitle, lblContent, lblDate;
		public LinearLayout layItem;
	}
}
