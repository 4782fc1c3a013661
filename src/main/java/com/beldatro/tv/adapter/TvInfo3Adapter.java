/*
 * Binds TvInfoEntity items to item_tvinfo cells, highlighting the entry whose number matches
 * nowNum, as a FrameAdapter subclass that supplies its cells through getFrameView. The list given
 * to the constructor is shared, not copied, and addList, Clear and updateNowNum change state
 * without redrawing. The ViewHolder in each cell's tag lets recycled cells skip findViewById.
 */
package com.beldatro.tv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.entity.TvInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class TvInfo3Adapter extends FrameAdapter {

	private List<TvInfoEntity> entitys;
	private Context context;
	/**
	 * Public and also set by updateNowNum; it must stay non-null because getFrameView calls equals
	 * on it.
	 */
	public String nowNum;

	public TvInfo3Adapter(Context context, List<TvInfoEntity> entitys,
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
		// Ids are positions and change with the list.
		return position;
	}

	@Override
	public View getFrameView(final int position, View convertView,
			ViewGroup parent) {
		final TvInfoEntity entity = entitys.get(position);

		ViewHolder holder = null;

		// Inflate and cache child views only when there is no cell to reuse.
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

		// For nowNum "12", the entry "12" gets the imgPic icon on b_tvinfo2 with number and marker
		// hidden, while every other entry shows its number on b_tvinfo. The match is exact string
		// equality, so "012" would not match "12".
		if (nowNum.equals(entity.getTvNum())) {
			holder.lblIsUpdate.setVisibility(View.GONE);
			holder.lblNum.setVisibility(View.GONE);
			holder.imgPic.setVisibility(View.VISIBLE);
			holder.layPlay.setBackgroundResource(R.drawable.b_tvinfo2);
		} else {
			holder.lblNum.setVisibility(View.VISIBLE);
			holder.imgPic.setVisibility(View.GONE);
			holder.layPlay.setBackgroundResource(R.drawable.b_tvinfo);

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
