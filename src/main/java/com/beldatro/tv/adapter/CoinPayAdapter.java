/*
 * Fills a grid of purchase packages, each showing a description, icon, price and coin count, with
 * a check box marking the selected one. Selection is the single cbNum. A tap sets it to the
 * package's Num and calls notifyDataSetChanged, and the redraw ticks only cells whose Num equals
 * it. The same tap writes the amount straight into the hosting MeBuyListActivity, so context must
 * be that activity.
 */
package com.beldatro.tv.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.MeBuyListActivity;
import com.beldatro.tv.entity.CoinPayEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of purchase packages for MeBuyListActivity's third tab: a tap selects the package and puts
 * its amount into the host's cbAmount3 / lblPayAmount3.
 */
public class CoinPayAdapter extends BaseAdapter {
	private List<CoinPayEntity> entitys;
	/**
	 * Num of the selected entry; "0" until a cell is tapped.
	 */
	public String cbNum = "0";
	private Context context;

	/**
	 * A null list becomes an empty ArrayList; a non-null list is kept by reference.
	 */
	public CoinPayAdapter(Context context, List<CoinPayEntity> list) {
		this.context = context;
		if (list == null)
			entitys = new ArrayList<CoinPayEntity>();
		else
			this.entitys = list;
	}

	public void Clear() {
		entitys.clear();
	}

	public void addList(List<CoinPayEntity> list) {
		// list must not be null; its entries are appended to the kept list, which may be the list
		// the caller passed in.
		entitys.addAll(list);
	}

	public List<CoinPayEntity> getList() {
		return entitys;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final CoinPayEntity entity = entitys.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_coinpay, null);
			holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			holder.lblNum = (TextView) convertView.findViewById(R.id.lblNum);
			holder.lblT1 = (TextView) convertView.findViewById(R.id.lblT1);
			holder.cb1 = (CheckBox) convertView.findViewById(R.id.cb1);
			holder.layItem = (LinearLayout) convertView.findViewById(R.id.layItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.lblNum.setText(entity.getPointDesc());
		// E.g. amount 6 and point 60 give "￥6 / 60杏仁币".
		holder.lblT1.setText("￥" + entity.getAmount() + " / " + entity.getPoint() + "杏仁币");
		// The tick is recomputed from cbNum on every bind, so a recycled cell never keeps the
		// previous package's state.
		holder.cb1.setChecked(cbNum.equals(entity.getNum()));

		if (!TextUtils.isEmpty(entity.getIcon())) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();
			ImageLoader.getInstance().displayImage(entity.getIcon(), holder.imgPic, options);
		} else {
			// Cancelling stops a load started for the cell's previous package from filling this
			// recycled cell later.
			ImageLoader.getInstance().cancelDisplayTask(holder.imgPic);
			holder.imgPic.setImageDrawable(null);
		}

		// Cell and box do the same: select by Num and fill the host's tab-3 amount.
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cbNum = entity.getNum();
				// Redraws every cell so the old selection is unticked and the new one ticked.
				notifyDataSetChanged();
				((MeBuyListActivity) context).cbAmount3 = entity.getAmount();
				((MeBuyListActivity) context).lblPayAmount3.setText("￥" + entity.getAmount());
			}
		};
		holder.layItem.setOnClickListener(click);
		// The box toggles itself on click before this listener runs, and the redraw then sets it
		// from cbNum, so tapping the selected box again leaves it ticked.
		holder.cb1.setOnClickListener(click);
		return convertView;
	}

	private class ViewHolder {
		ImageView imgPic;
		TextView lblNum, lblT1;
		LinearLayout layItem;
		CheckBox cb1;
	}
}
