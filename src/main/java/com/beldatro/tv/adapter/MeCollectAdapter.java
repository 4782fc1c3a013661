/*
 * Lists collected TV entries from a TvEntity list, each row showing title, category, score, update
 * text and a poster image, and opens TvInfoActivity for the entry when tapped. Rows are recycled
 * through a ViewHolder, and every bind rewrites all text, the image and the click listener so
 * nothing from a previous entry remains.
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

public class MeCollectAdapter extends BaseAdapter {
	private Context context;

	private List<TvEntity> entitys;

	/**
	 * A null list becomes a new empty one; otherwise the caller's list is kept, so addList and
	 * Clear act on that list.
	 */
	public MeCollectAdapter(Context context, List<TvEntity> listTVs) {
		this.context = context;
		if (listTVs == null)
			this.entitys = new ArrayList<TvEntity>();
		else
			this.entitys = listTVs;
	}

	/**
	 * The view is not refreshed here; callers must call notifyDataSetChanged.
	 */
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
		return position;
	}

	class ViewHolder {
		public TextView lblTitle;
		public TextView lblT1;
		public TextView lblT2;
		public TextView lblT3;
		public ImageView imgLogo;
		public LinearLayout layItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TvEntity entity = entitys.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_collect_tv, null);

			holder = new ViewHolder();
			holder.lblT1 = (TextView) convertView.findViewById(R.id.lblT1);
			holder.lblT2 = (TextView) convertView.findViewById(R.id.lblT2);
			holder.lblT3 = (TextView) convertView.findViewById(R.id.lblT3);
			holder.lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);

			holder.imgLogo = (ImageView) convertView.findViewById(R.id.imgLogo);

			holder.layItem = (LinearLayout) convertView
					.findViewById(R.id.layItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.lblTitle.setText(StringUtil.getString(entity.getTitle()));
		holder.lblT1.setText(StringUtil.getString(entity.getCategoryName()));
		// The score is joined to its fixed label before StringUtil.getString runs, so if getScore
		// returns null the row shows the label followed by the word null.
		holder.lblT2.setText(StringUtil.getString("评分：" + entity.getScore()));
		holder.lblT3.setText(StringUtil.getString(entity.getUpdateNumStr()));

		// With no picture URL, any pending load is cancelled and the image cleared, so a recycled
		// row does not keep or later receive the previous entry's poster.
		if (!TextUtils.isEmpty(entity.getPicUrl())) {
			DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();

			ImageLoader.getInstance().displayImage(entity.getPicUrl(),
					holder.imgLogo, displayOptions);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.imgLogo);
			holder.imgLogo.setImageDrawable(null);
		}

		// The listener is set on every bind and captures this row's entity, passing its ID under
		// the "id" extra.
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
}
