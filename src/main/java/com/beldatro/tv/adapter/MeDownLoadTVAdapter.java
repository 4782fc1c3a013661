/*
 * Lists DownLoadBean items in item_down_tv rows titled with the tv name, followed by a count, the
 * formatted size and an icon. Here currentSize is shown as a plain count, not as bytes, while
 * appSize is shown as a byte total. Tapping a row opens MeDownLoad3Activity with the tv id and
 * name as extras. The constructor's list is held by reference and changed in place by addList and
 * Clear.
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
import com.beldatro.tv.activity.MeDownLoad3Activity;
import com.beldatro.tv.db.DownLoadBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MeDownLoadTVAdapter extends BaseAdapter {

	private Context context;
	private List<DownLoadBean> entitys;

	public MeDownLoadTVAdapter(Context context, List<DownLoadBean> entitys) {
		this.context = context;
		// A null list becomes an empty one, so the adapter methods never see null.
		if (entitys == null) {
			this.entitys = new ArrayList<DownLoadBean>();
		} else {
			this.entitys = entitys;
		}
	}

	/**
	 * addList and Clear do not call notifyDataSetChanged, so the caller must call it.
	 */
	public void addList(List<DownLoadBean> entitys) {
		this.entitys.addAll(entitys);
	}

	public List<DownLoadBean> getList() {
		return this.entitys;
	}

	public void Clear() {
		this.entitys.clear();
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
		// The id is the position, so it shifts when earlier rows are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final DownLoadBean entity = entitys.get(position);

		ViewHolder holder;
		// A recycled view brings back its ViewHolder tag, so every view below must be set again
		// for this entity.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_down_tv, null);
			holder = new ViewHolder();
			holder.layItem = (LinearLayout) convertView
					.findViewById(R.id.layItem);
			holder.lblTitle = (TextView) convertView
					.findViewById(R.id.lblTitle);
			holder.lblT1 = (TextView) convertView.findViewById(R.id.lblT1);
			holder.lblT2 = (TextView) convertView.findViewById(R.id.lblT2);
			holder.imgLogo = (ImageView) convertView.findViewById(R.id.imgLogo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.lblTitle
				.setText(entity.getTv_name());
		// currentSize is printed as a raw number before a fixed suffix: 12 gives "12" followed by
		// that suffix, with no byte formatting.
		holder.lblT1.setText(entity.getCurrentSize() + "个视频");
		// appSize is formatted as bytes after a fixed prefix: 524288 gives 512.00K.
		holder.lblT2.setText("占用空间" + FormetFileSize(entity.getAppSize()));

		if (!TextUtils.isEmpty(entity.getAppIcon())) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();
			ImageLoader.getInstance().displayImage(entity.getAppIcon(),
					holder.imgLogo, options);

		} else {
			// Cancels any pending load on the recycled ImageView and clears it, so an empty icon
			// URL shows nothing instead of the previous row's icon.
			ImageLoader.getInstance().cancelDisplayTask(holder.imgLogo);
			holder.imgLogo.setImageDrawable(null);
		}
			holder.layItem.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// Only the tv id and tv name are passed; the bean's own id and path are not.
					Intent intent=new Intent(context, MeDownLoad3Activity.class);
					intent.putExtra("id", entity.getTv_id());
					intent.putExtra("name", entity.getTv_name());
					context.startActivity(intent);
				}
			});

		return convertView;
	}

	/**
	 * Zero or negative sizes return 0M. Otherwise the size is scaled to B, K, M or G with two
	 * decimals, for example 1610612736 / 1073741824 = 1.50G.
	 */
	public String FormetFileSize(long fileS) {
		String wrongSize = "0M";
		if (fileS <= 0) {
			return wrongSize;
		}
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	class ViewHolder {
		public LinearLayout layItem;
		public TextView lblTitle;
		public TextView lblT1;
		public TextView lblT2;
		public ImageView imgLogo;
	}

}
