/*
 * Binds the user's own AskEntity questions to item_ask_my rows, showing the answer count and a
 * delete action. The list is the caller's own list, or a new empty one for null, and addList,
 * Clear and remove change it in place. The caller then calls notifyDataSetChanged. Tapping a row's
 * delete_action passes that row's position to the listener set with setOnDeleteListioner.
 */
package com.beldatro.tv.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.beldatro.tv.R;
import com.beldatro.tv.entity.AskEntity;
import com.beldatro.tv.view.OnDeleteListioner;

import java.util.ArrayList;
import java.util.List;

public class AskMyAdapter extends BaseAdapter {
	private Context context = null;
	private List<AskEntity> entitys = null;
	private OnDeleteListioner mOnDeleteListioner;

	public AskMyAdapter(Context c, List<AskEntity> news) {
		this.context = c;
		if (news == null) {
			this.entitys = new ArrayList<AskEntity>();
		} else {
			this.entitys = news;
		}
	}

	public void addList(List<AskEntity> item) {
		this.entitys.addAll(item);
	}

	public List<AskEntity> getList() {
		return entitys;
	}

	public void Clear() {
		this.entitys.clear();
	}

	/**
	 * Removes by index and shifts later items down by one. For example, removing index 2 from five
	 * items makes the old index 3 the new index 2.
	 */
	public void remove(int location) {
		this.entitys.remove(location);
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

	/**
	 * The listener may be null or never set; delete taps are then ignored.
	 */
	public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
		this.mOnDeleteListioner = mOnDeleteListioner;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final AskEntity item = entitys.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_ask_my, null);
			holder = new ViewHolder();
			holder.lblTitle = (TextView) convertView
					.findViewById(R.id.lblTitle);
			holder.lblContent = (TextView) convertView
					.findViewById(R.id.lblContent);
			holder.lblNum = (TextView) convertView.findViewById(R.id.lblNum);
			holder.lblDate = (TextView) convertView.findViewById(R.id.lblDate);
			holder.imgView = (ImageView) convertView
					.findViewById(R.id.imgView);
			holder.delete_action = (TextView) convertView
					.findViewById(R.id.delete_action);
			holder.lblPicNum = (TextView) convertView
					.findViewById(R.id.lblPicNum);

			holder.layImg = (LinearLayout) convertView
					.findViewById(R.id.layImg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A cover shows the image block; otherwise the block is hidden so a recycled row does not
		// keep the old one.
		if (!TextUtils.isEmpty(item.getCover())) {
			ImageLoader.getInstance().displayImage(item.getCover(), holder.imgView);
			holder.layImg.setVisibility(View.VISIBLE);
		} else {
			holder.layImg.setVisibility(View.GONE);
		}
		holder.lblPicNum.setText(item.getCoverNum());
		holder.lblTitle.setText(item.getTitle());
		holder.lblDate.setText(item.getAddTime());
		holder.lblContent.setText(item.getContents());
		holder.lblNum.setText("回答：" + item.getAnswerCount());
		// A new listener is bound on every getView call, so it captures this call's position. A
		// recycled row therefore reports its current position. After remove, positions stay stale
		// until the list is redrawn.
		final View.OnClickListener mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (mOnDeleteListioner != null) {
					mOnDeleteListioner.onDelete(position);
				}
			}
		};
		holder.delete_action.setOnClickListener(mOnClickListener);
		return convertView;
	}

	class ViewHolder {
		public TextView lblTitle;
		public TextView lblContent;
		public TextView lblNum;
		public TextView lblDate;
		public ImageView imgView;
		public TextView delete_action;
		public TextView lblPicNum;
		public LinearLayout layImg;
	}
}
