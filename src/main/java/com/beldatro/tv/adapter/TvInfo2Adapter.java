/*
 * Lists TvInfoEntity items in item_tvinfo cells and marks the one whose number equals nowNum. The
 * list is held by reference, and addList, Clear and updateNowNum only change state, so the caller
 * follows them with notifyDataSetChanged to redraw. getView reuses cells through a ViewHolder tag
 * and switches each cell between a current style and a numbered style.
 */
package com.beldatro.tv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.entity.TvInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class TvInfo2Adapter extends BaseAdapter {

	private List<TvInfoEntity> entitys;
	private Context context;
	private String nowNum;

	/**
	 * nowNum is compared with equals on every bind, so it must not be null; a null list becomes an
	 * empty one.
	 */
	public TvInfo2Adapter(Context context, List<TvInfoEntity> entitys,
			String nowNum) {
		this.context = context;
		this.nowNum = nowNum;

		if (entitys == null) {
			this.entitys = new ArrayList<TvInfoEntity>();
		} else {
			this.entitys = entitys;
		}
	}

	/**
	 * Changes only the field; rows show the new value after notifyDataSetChanged rebinds them.
	 */
	public void updateNowNum(String nowNum) {
		this.nowNum = nowNum;
	}

	public void addList(List<TvInfoEntity> list) {
		entitys.addAll(list);
	}

	public List<TvInfoEntity> getList() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TvInfoEntity entity = entitys.get(position);

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_tvinfo, null);
			holder = new ViewHolder();
			holder.lblNum = (TextView) convertView.findViewById(R.id.lblNum);
			holder.lblIsUpdate = (TextView) convertView
					.findViewById(R.id.lblIsUpdate);
			holder.layItem = (LinearLayout) convertView
					.findViewById(R.id.layItem);
			holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			holder.layPlay = (RelativeLayout) convertView
					.findViewById(R.id.layPlay);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.lblNum.setText(entity.getTvNum());

		// Example: with nowNum "3", the entity whose tvNum is "3" hides its number and marker,
		// shows imgPic and uses b_tvinfo2; one with "4" shows its number on b_tvinfo. Each branch
		// sets every view it touches because cells are recycled.
		if (nowNum.equals(entity.getTvNum())) {
			holder.lblIsUpdate.setVisibility(View.GONE);
			holder.lblNum.setVisibility(View.GONE);
			holder.imgPic.setVisibility(View.VISIBLE);
			holder.layPlay.setBackgroundResource(R.drawable.b_tvinfo2);
		} else {
			holder.lblNum.setVisibility(View.VISIBLE);
			holder.imgPic.setVisibility(View.GONE);
			holder.layPlay.setBackgroundResource(R.drawable.b_tvinfo);

			// The update marker shows only for non-current entries whose isUpdate is exactly "1".
			if (entity.getIsUpdate().equals("1")) {
				holder.lblIsUpdate.setVisibility(View.VISIBLE);
			} else {
				holder.lblIsUpdate.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	class ViewHolder {
		public TextView lblNum, lblIsUpdate;
		public LinearLayout layItem;
		public ImageView imgPic;
		public RelativeLayout layPlay;
	}

}
