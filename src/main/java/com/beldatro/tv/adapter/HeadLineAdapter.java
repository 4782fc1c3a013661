/*
 * Binds HeadLineEntity items to item_headline rows that show title, poster, time, contents and a
 * cover image, with two actions per row. Tapping the row opens WebViewActivity on the item's URL.
 * Tapping btnUp opens a confirmation dialog before a pin is spent. The public upNum field, which
 * nothing in this class changes, decides which dialog appears. A confirmed pin is passed back to
 * the hosting activity, which must be HeadlineActivity or MeHeadlineActivity for any request to be
 * made.
 */
package com.beldatro.tv.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.socialize.utils.Log;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.HeadlineActivity;
import com.beldatro.tv.activity.MeBuyListActivity;
import com.beldatro.tv.activity.MeHeadlineActivity;
import com.beldatro.tv.activity.WebViewActivity;
import com.beldatro.tv.entity.HeadLineEntity;
import com.beldatro.tv.view.InfoDialog;

import java.util.ArrayList;
import java.util.List;

public class HeadLineAdapter extends BaseAdapter {
	private List<HeadLineEntity> entitys;
	private Context context;
	/**
	 * Remaining pin count held as a string. Only the exact value "0" is treated as none left;
	 * every other value leads to the spend dialog.
	 */
	public String upNum = "0";
	
	/**
	 * Stores the caller's list as is, or an empty list when given null.
	 */
	public HeadLineAdapter(Context context, List<HeadLineEntity> entitys) {
		this.context = context;
		if (entitys == null) {
			this.entitys = new ArrayList<HeadLineEntity>();
		} else {
			this.entitys = entitys;
		}
	}
	
	public void addList(List<HeadLineEntity> list) {
		this.entitys.addAll(list);
	}
	
	public List<HeadLineEntity> getList() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final HeadLineEntity entity = this.entitys.get(position);
				
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_headline, null);			
			holder = new ViewHolder();
			holder.lblTitle = (TextView)convertView.findViewById(R.id.lblTitle);
			holder.lblName = (TextView)convertView.findViewById(R.id.lblName);
			holder.lblTime = (TextView)convertView.findViewById(R.id.lblTime);
			holder.lblContents = (TextView)convertView.findViewById(R.id.lblContents);
			holder.img = (ImageView)convertView.findViewById(R.id.img);
			holder.layItem = (LinearLayout)convertView.findViewById(R.id.layItem);
			holder.btnUp = (Button)convertView.findViewById(R.id.btnUp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.lblTitle.setText(entity.getTitle());
		holder.lblName.setText("发布：" + entity.getNickname());
		holder.lblTime.setText("时间：" + entity.getAddTime());
		holder.lblContents.setText(entity.getContents());
		
		if (!TextUtils.isEmpty(entity.getCover())) {
    		DisplayImageOptions options = new DisplayImageOptions.Builder()
    				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
    				.displayer(new SimpleBitmapDisplayer()).build();

    		ImageLoader.getInstance().displayImage(entity.getCover(), holder.img, options);
    	} else {
    		// Cancels any load still pending from this row's earlier item, so its cover cannot
    		// appear after the image is cleared.
    		ImageLoader.getInstance().cancelDisplayTask(holder.img);
    		holder.img.setImageDrawable(null);
    	}
		// Set on every bind so a recycled row opens the URL of the item it now shows. The title
		// extra is a fixed page heading.
		holder.layItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("url", entity.getUrl());
				intent.putExtra("title", "头条详情");
				context.startActivity(intent);
			}
		});
		holder.btnUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("upNum1:", upNum);
				// No pins left: the dialog offers a recharge, and its confirm button opens
				// MeBuyListActivity; cancel only dismisses.
				if (upNum.equals("0")) {
					InfoDialog infoDialog = new InfoDialog(context, "提示", "您的顶一顶剩余数量不足，不能置顶。");
					infoDialog.setConfirmButtonText("立即充值");
					infoDialog.setCancelButtonClickListener(new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					infoDialog.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(context, MeBuyListActivity.class);
							context.startActivity(intent);
							dialog.dismiss();
						}
					});
					infoDialog.show();
				} else {
					// With pins remaining, the dialog only warns that one will be spent. The
					// request itself is made by the host activity's stickyTActivity with the
					// item's ID.
					InfoDialog infoDialog = new InfoDialog(context, "提示", "您将花费一次顶一顶");
					infoDialog.setConfirmButtonText("确认");
					infoDialog.setCancelButtonClickListener(new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					infoDialog.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Dispatch goes by the exact runtime class name of the context, so a
							// subclass or any other host matches neither branch and confirm only
							// dismisses the dialog. Each cast runs only after its name check has
							// matched.
							if (context.getClass().getName().equals("com.beldatro.tv.activity.HeadlineActivity")) {
								((HeadlineActivity) context).stickyTActivity(entity.getId());
							} else if (context.getClass().getName().equals("com.beldatro.tv.activity.MeHeadlineActivity")) {
								((MeHeadlineActivity) context).stickyTActivity(entity.getId());
							}
							dialog.dismiss();
						}
					});
					infoDialog.show();
				}
			}
		});
		return convertView;
	}
	
	class ViewHolder
    {
        public TextView lblTitle;
        public TextView lblName;
        public TextView lblTime;
        public TextView lblContents;
        public ImageView img;
        public LinearLayout layItem;
        public Button btnUp;
    }
}
