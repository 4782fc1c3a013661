/*
 * Lists TvInfoEntity items in item_tvinfo_down cells and lets a tap queue an item for download. On
 * each bind getView looks the item up with DataBaseUtil.getDownLoadById and toggles lblIsUpdate
 * from the result. A tap on an item without a record builds a DownLoadBean from the entity, stores
 * it with DataBaseUtil.insertDown and calls notifyDataSetChanged so the row is rebound from the
 * database. The list is held by reference, so addList and Clear also need notifyDataSetChanged to
 * show.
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
import com.beldatro.tv.db.DataBaseUtil;
import com.beldatro.tv.db.DownLoadBean;
import com.beldatro.tv.entity.TvInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class TvInfoDownAdapter extends BaseAdapter {

	private List<TvInfoEntity> entitys;
	private Context context;
	private String nowNum;

	public TvInfoDownAdapter(Context context, List<TvInfoEntity> entitys,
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

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_tvinfo_down,
					null);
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

		// the marker shows whether this episode is already in the download list
		final DownLoadBean bean = DataBaseUtil.getDownLoadById(entity.getId());
		// The lookup result is captured by the click listener below, so the listener acts on the
		// download state as of this bind.
		if (bean == null) {
			holder.lblIsUpdate.setVisibility(View.GONE);
		} else {
			holder.lblIsUpdate.setVisibility(View.VISIBLE);
		}

		holder.layItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Rows already in the download list ignore taps. After an insert,
				// notifyDataSetChanged rebinds the row with a non-null bean, so a second tap does
				// not insert again.
				if (bean == null) {
					// This local bean is a new record and shadows the captured lookup result,
					// which stays null.
					DownLoadBean bean = new DownLoadBean();
					bean.id = entity.getId().toString();
					bean.tv_id=entity.getTvID();
					bean.tv_name = entity.getTvName().toString();
					bean.tv_num = entity.getTvNum().toString();
					bean.appName = entity.getTitle().toString();
					// mp4Bytes must be a decimal long string; an episode without one is not queued.
					try {
						// For example "10485760" gives appSize 10485760, while "" or "12.5" throws
						// and the tap returns before anything is inserted or refreshed.
						bean.appSize = Long.parseLong(entity.getMp4Bytes());
					} catch (NumberFormatException e) {
						return;
					}
					bean.appIcon = entity.getPicUrl();
					bean.url = entity.getMp4Url();
					// The insert comes before notifyDataSetChanged, which makes the adapter rebind
					// and look the record up again.
					DataBaseUtil.insertDown(bean);

					notifyDataSetChanged();
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		public TextView lblNum, lblIsUpdate;
		public LinearLayout layItem;
		public ImageView imgPic;
		public RelativeLayout layPlay;
	}

}
