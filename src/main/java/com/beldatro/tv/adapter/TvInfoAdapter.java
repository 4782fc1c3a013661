/*
 * Renders TvInfoEntity items as item_tvinfo cells, drawing the entry whose tvNum equals nowNum in
 * a distinct current style. It keeps the caller's list itself, so addList, Clear or outside edits,
 * and a change of nowNum through updateNowNum or the public field, reach the screen only when the
 * adapter is told to refresh with notifyDataSetChanged.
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

public class TvInfoAdapter extends BaseAdapter {

	private List<TvInfoEntity> entitys;
	private Context context;
	public String nowNum;

	/**
	 * A null list is replaced by an empty one; nowNum is stored as given and must be non-null for
	 * getView.
	 */
	public TvInfoAdapter(Context context, List<TvInfoEntity> entitys,
			String nowNum) {
		this.context = context;
		this.nowNum = nowNum;

		if (entitys == null) {
			this.entitys = new ArrayList<TvInfoEntity>();
		} else {
			this.entitys = entitys;
		}
	}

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

		// Recycled cells carry a ViewHolder in their tag; a new cell is inflated and tagged so
		// later binds skip the lookups.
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

		// Current entry: number and update marker hidden, imgPic shown, background b_tvinfo2.
		// Other entries: number shown, imgPic hidden, background b_tvinfo. Both branches reset all
		// of these so a reused cell drops the style of its previous entry.
		if (nowNum.equals(entity.getTvNum())) {
			holder.lblIsUpdate.setVisibility(View.GONE);
			holder.lblNum.setVisibility(View.GONE);
			holder.imgPic.setVisibility(View.VISIBLE);
			holder.layPlay.setBackgroundResource(R.drawable.b_tvinfo2);
		} else {
			holder.lblNum.setVisibility(View.VISIBLE);
			holder.imgPic.setVisibility(View.GONE);
			holder.layPlay.setBackgroundResource(R.drawable.b_tvinfo);

			// Non-current entries show the marker only when isUpdate is the string "1".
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
