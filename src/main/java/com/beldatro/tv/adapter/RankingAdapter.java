/*
 * Binds RankingEntity rows with a title, a cover image and one of two label blocks chosen by
 * entity type, and opens the ranked user's page on tap. getView inflates item_ranking once per
 * recycled row and keeps its views in a ViewHolder tag. It then sets the text, block visibility,
 * click handler and cover from the current entity.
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
import com.beldatro.tv.activity.UserInfoActivity;
import com.beldatro.tv.entity.RankingEntity;

import java.util.ArrayList;
import java.util.List;

public class RankingAdapter extends BaseAdapter {

	private Context context;
	private List<RankingEntity> entitys;
	public String categoryID = "";

	public RankingAdapter(Context context, List<RankingEntity> list) {
		this.context = context;
		if (list == null)
			entitys = new ArrayList<RankingEntity>();
		else
			entitys = list;
		

		categoryID = categoryID;
	}

	/**
	 * Appends to the shared list without notifying the view, so the caller must call
	 * notifyDataSetChanged.
	 */
	public void addList(List<RankingEntity> list) {
		entitys.addAll(list);
	}

	public List<RankingEntity> getList() {
		return this.entitys;
	}

	public void Clear() {
		entitys.clear();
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

		final RankingEntity entity = entitys.get(position);
		final ViewHolder viewHolder;

		// Only a fresh inflation looks up the views; a recycled row takes its holder from the tag.
		if (convertView == null) {
			
			convertView = View.inflate(context, R.layout.item_ranking, null);
			viewHolder = new ViewHolder();

			viewHolder.lblTitle = (TextView) convertView
					.findViewById(R.id.lblTitle);
			viewHolder.lblT1 = (TextView) convertView.findViewById(R.id.lblT1);
			viewHolder.lblT2 = (TextView) convertView.findViewById(R.id.lblT2);
			viewHolder.lblT3 = (TextView) convertView.findViewById(R.id.lblT3);

			viewHolder.layItem = (LinearLayout) convertView.findViewById(R.id.layItem);
			viewHolder.layT1 = (LinearLayout) convertView.findViewById(R.id.layT1);
			viewHolder.layT2 = (LinearLayout) convertView.findViewById(R.id.layT2);

			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.lblTitle.setText(entity.getTitle());
		viewHolder.lblT1.setText(entity.getKpi());
		viewHolder.lblT2.setText(entity.getSubTitle());
		// The third label joins kpi and num with two spaces, so a kpi of "Votes" and a num of "12"
		// read "Votes  12".
		viewHolder.lblT3.setText(entity.getKpi() + "  " + entity.getNum());

		// Type "2" shows the second block and hides the first; any other type does the reverse.
		// Each bind sets both blocks, so a recycled row never keeps the previous entity's layout.
		if (entity.getType().equals("2")) {
			viewHolder.layT1.setVisibility(View.GONE);
			viewHolder.layT2.setVisibility(View.VISIBLE);
		} else {
			viewHolder.layT1.setVisibility(View.VISIBLE);
			viewHolder.layT2.setVisibility(View.GONE);
		}

		// A new listener per bind captures this entity, so a recycled row opens the right user;
		// the id goes to UserInfoActivity under "id".
		viewHolder.layItem.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("id", entity.getId());
				context.startActivity(intent);
			}

		});

		// With no cover URL the view is cleared and any load still pending for it is cancelled, so
		// a recycled row doesn't show, or later receive, the previous entity's image.
		if (!TextUtils.isEmpty(entity.getCover())) {

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();
			ImageLoader.getInstance().displayImage(entity.getCover(),
					viewHolder.img, options);

		} else {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.img);
			viewHolder.img.setImageDrawable(null);
		}

		return convertView;
	}

	class ViewHolder {
		public TextView lblTitle;
		public TextView lblT1;
		public TextView lblT2;
		public TextView lblT3;
		public LinearLayout layItem;
		public LinearLayout layT1;
		public LinearLayout layT2;
		public ImageView img;
	}

}
