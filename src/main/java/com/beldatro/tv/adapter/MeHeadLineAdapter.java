/*
 * Supplies rows for a list of headline entries. Each row shows the title, poster, time, body and
 * an optional cover image, plus a bump button and a delete action. The list passed in is kept by
 * reference rather than copied, and addList, Clear and remove change it without notifying the list
 * view. The bump button checks the public upNum field at click time, not when the row is bound. A
 * delete tap passes the row position to the listener set through setOnDeleteListioner.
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
import com.beldatro.tv.entity.HeadLineEntity;
import com.beldatro.tv.view.InfoDialog;
import com.beldatro.tv.view.OnDeleteListioner;

import java.util.ArrayList;
import java.util.List;

public class MeHeadLineAdapter extends BaseAdapter {
	private List<HeadLineEntity> entitys;
	private Context context;
	/**
	 * Compared as text against "0" only, so any other value (for example "00" or an empty string)
	 * counts as having bumps left.
	 */
	public String upNum = "0";
	private OnDeleteListioner mOnDeleteListioner;

	public MeHeadLineAdapter(Context context, List<HeadLineEntity> entitys) {
		this.context = context;
		// A null list becomes an empty one, so getCount and addList never dereference null.
		if (entitys == null) {
			this.entitys = new ArrayList<HeadLineEntity>();
		} else {
			this.entitys = entitys;
		}
	}

	public void addList(List<HeadLineEntity> entitys) {
		this.entitys.addAll(entitys);
	}

	public List<HeadLineEntity> getList() {
		return entitys;
	}

	public void Clear() {
		entitys.clear();
	}
	
	/**
	 * Removes by index; an index outside 0..size-1 throws IndexOutOfBoundsException from the list.
	 */
	public void remove(int location){
		
		entitys.remove(location);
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
		// The id is the position itself, so after remove every later row's id shifts down by one.
		return position;
	}
	
	public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner){
		this.mOnDeleteListioner = mOnDeleteListioner;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HeadLineEntity entity = entitys.get(position);
		
		ViewHolder viewHolder = null;
		// A null convertView means nothing can be recycled, so the row is inflated and its child
		// views are cached in a holder on its tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_headline_me, null);
			viewHolder = new ViewHolder();
			viewHolder.lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);
			viewHolder.lblName = (TextView) convertView.findViewById(R.id.lblName);
			viewHolder.lblTime = (TextView) convertView.findViewById(R.id.lblTime);
			viewHolder.lblContents = (TextView) convertView.findViewById(R.id.lblContents);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.layItem = (LinearLayout) convertView.findViewById(R.id.layItem);
			viewHolder.btnUp = (Button) convertView.findViewById(R.id.btnUp);
			viewHolder.delete_action = (TextView) convertView.findViewById(R.id.delete_action);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.lblTitle.setText(entity.getTitle());
		viewHolder.lblName.setText("发布：" + entity.getNickname());
		viewHolder.lblTime.setText("时间：" + entity.getAddTime());
		viewHolder.lblContents.setText(entity.getContents());

		// Caching in memory and on disk means a cover that scrolls back into view is served
		// without another download.
		if (!TextUtils.isEmpty(entity.getCover())) {
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer())
					.build();
			ImageLoader.getInstance().displayImage(entity.getCover(), viewHolder.img, options);
		} else {
			// A recycled row may still have a pending load for another entry's cover. Cancelling
			// it stops that image from appearing after the view has been cleared.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.img);
			viewHolder.img.setImageDrawable(null);
		}
		
		// The listener is set again on every bind, so the captured entity always belongs to the
		// row now shown and not to the row that last used this view.
		viewHolder.btnUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("upNum1:", upNum);
				if (upNum.equals("0")) {
					InfoDialog dialog = new InfoDialog(context, "提示", "您的顶一顶剩余数量不足，不能置顶。");
					dialog.setConfirmButtonText("立即充值");
					dialog.setCancelButtonClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(context, MeBuyListActivity.class);
							context.startActivity(intent);
							dialog.dismiss();
						}
					});

					dialog.show();
				} else {
					InfoDialog dialog = new InfoDialog(context, "提示", "您将花费一次顶一顶");
					dialog.setConfirmButtonText("确认");
					dialog.setCancelButtonClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Dispatch uses the exact class name. A subclass or any other context
							// only dismisses the dialog and sends no request.
							if (context.getClass().getName()
									.equals("com.beldatro.tv.activity.HeadlineActivity")) {
								((HeadlineActivity) context).stickyTActivity(entity.getId());
							} else if (context.getClass().getName().equals("com.beldatro.tv.activity.MeHeadlineActivity")) {
								((MeHeadlineActivity) context).stickyTActivity(entity.getId());
							}
							dialog.dismiss();
						}
					});

					dialog.show();
				}
			}
		});
		
		View.OnClickListener mOnClickListener = new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// The position is captured at bind time. If the list changes and the rows are not
				// rebound, it can point at a different entry.
				if(mOnDeleteListioner!=null)mOnDeleteListioner.onDelete(position);
				
			}
			
		};
		viewHolder.delete_action.setOnClickListener(mOnClickListener);
		return convertView;
	}

	/**
	 * Holds the child views found at inflation, so a recycled row skips repeated findViewById
	 * calls.
	 */
	class ViewHolder {
		public TextView lblTitle, lblName, lblTime, lblContents;
		public ImageView img;
		public LinearLayout layItem;
		public Button btnUp;
		public TextView delete_action;
	}

}
