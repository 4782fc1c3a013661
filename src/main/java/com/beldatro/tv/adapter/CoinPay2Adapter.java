/*
 * Shows coin-pay options as checkable rows and keeps a single selection through the option's num
 * string in cbNum. A click on a row or on its checkbox stores that num and calls
 * notifyDataSetChanged, so every visible row recomputes its checked state in getView. The same
 * click then writes the option's amount into the host activity's cbAmount field and lblPayAmount
 * label, with tableNum choosing which one. The constructor's context must be the activity that the
 * chosen tableNum branch casts to, or the click throws ClassCastException.
 */
package com.beldatro.tv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.GroupLevelActivity;
import com.beldatro.tv.activity.MeBuyListActivity;
import com.beldatro.tv.entity.CoinPayEntity;

import java.util.ArrayList;
import java.util.List;

public class CoinPay2Adapter extends BaseAdapter {
	private List<CoinPayEntity> entitys;
	/**
	 * Num of the selected option. The default "0" leaves every row unchecked unless some entity's
	 * num is "0". It is public, so the owning screen can read it or preset it.
	 */
	public String cbNum = "0";
	private Context context;
	/**
	 * Picks the amount slot that clicks write to. "1" to "5" select cbAmount1 to cbAmount5 on
	 * MeBuyListActivity, except "4" with a GroupLevelActivity host, which writes cbAmount1. Any
	 * other value changes only the selection.
	 */
	public String tableNum="0";
	public CoinPay2Adapter(Context context, List<CoinPayEntity> list, String Num) {
		this.context = context;
		// A null list becomes an empty one, so getCount and addList never see null. A non-null
		// list is kept by reference, so the caller and the adapter share the same object.
		if (list == null)
			entitys = new ArrayList<CoinPayEntity>();
		else
			this.entitys = list;

		this.tableNum = Num;
	}
	public void Clear() {
		entitys.clear();
	}
	/**
	 * Appends without refreshing. The caller must call notifyDataSetChanged afterwards for the new
	 * rows to appear.
	 */
	public void addList(List<CoinPayEntity> newBusiness) {
		entitys.addAll(newBusiness);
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
		// View-holder pattern: the child lookups run once per inflated row, and a recycled row
		// reuses the holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_coinpay2, null);
			holder.lblNum = (TextView) convertView.findViewById(R.id.lblNum);
			holder.lblT1 = (TextView) convertView.findViewById(R.id.lblT1);
			holder.lblT2 = (TextView) convertView.findViewById(R.id.lblT2);
			holder.cb1 = (CheckBox) convertView.findViewById(R.id.cb1);
			holder.layItem = (LinearLayout) convertView.findViewById(R.id.layItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.lblNum.setText(entity.getNum());
		holder.lblT1.setText(entity.getPointDesc());
		holder.lblT2.setText("需要支付" + entity.getAmount() + "元，或者支付" + entity.getPoint() + "杏仁币");
		// The check state is set on every bind, not only when the row is created, because a
		// recycled row may still carry the check of another option.
		if (cbNum.equals(entity.getNum())) {
			holder.cb1.setChecked(true);
		} else {
			holder.cb1.setChecked(false);
		}

		// The listener is set again on each bind so that the closure captures this position's
		// entity, not the one the recycled row showed before. Example: with tableNum "2", an
		// entity whose amount is 30 sets cbAmount2 to 30 and shows "￥30".
		holder.layItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cbNum = entity.getNum();
				// Redrawing all rows here is what clears the old check, because getView compares
				// each row's num with the new cbNum.
				notifyDataSetChanged();
				if(tableNum.equals("1")){
					((MeBuyListActivity)context).cbAmount1=entity.getAmount();
					((MeBuyListActivity)context).lblPayAmount1.setText("￥"+entity.getAmount());
				}
				else if(tableNum.equals("2")){
					((MeBuyListActivity)context).cbAmount2=entity.getAmount();
					((MeBuyListActivity)context).lblPayAmount2.setText("￥"+entity.getAmount());
				}
				else if(tableNum.equals("3")){
					((MeBuyListActivity)context).cbAmount3=entity.getAmount();
					((MeBuyListActivity)context).lblPayAmount3.setText("￥"+entity.getAmount());
				}
				else if(tableNum.equals("4")){  // GroupLevelActivity only has the first amount slot
					// The host is matched by its exact class name, so a subclass of
					// GroupLevelActivity falls into the MeBuyListActivity branch.
					if(context.getClass().getName().equals("com.beldatro.tv.activity.GroupLevelActivity")){
						((GroupLevelActivity)context).cbAmount1=entity.getAmount();
						((GroupLevelActivity)context).lblPayAmount1.setText("￥"+entity.getAmount());
					}else{
						((MeBuyListActivity)context).cbAmount4=entity.getAmount();
						((MeBuyListActivity)context).lblPayAmount4.setText("￥"+entity.getAmount());
					}
				}
				else if(tableNum.equals("5")){
					((MeBuyListActivity)context).cbAmount5=entity.getAmount();
					Log.e("cbAmount5",""+entity.getAmount());
					((MeBuyListActivity)context).lblPayAmount5.setText("￥"+entity.getAmount());
				}
			}
		});
		// A tap on the checkbox is handled by the checkbox itself and does not reach layItem, so
		// this handler repeats the row's logic. The two handlers must be kept in step.
		holder.cb1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cbNum = entity.getNum();
				notifyDataSetChanged();
				if(tableNum.equals("1")){
					((MeBuyListActivity)context).cbAmount1=entity.getAmount();
					((MeBuyListActivity)context).lblPayAmount1.setText("￥"+entity.getAmount());
				}
				else if(tableNum.equals("2")){
					((MeBuyListActivity)context).cbAmount2=entity.getAmount();
					((MeBuyListActivity)context).lblPayAmount2.setText("￥"+entity.getAmount());
				}
				else if(tableNum.equals("3")){
					((MeBuyListActivity)context).cbAmount3=entity.getAmount();
					((MeBuyListActivity)context).lblPayAmount3.setText("￥"+entity.getAmount());
				}
				else if(tableNum.equals("4")){  // GroupLevelActivity only has the first amount slot
					if(context.getClass().getName().equals("com.beldatro.tv.activity.GroupLevelActivity")){
						((GroupLevelActivity)context).cbAmount1=entity.getAmount();
						((GroupLevelActivity)context).lblPayAmount1.setText("￥"+entity.getAmount());
					}else{
						((MeBuyListActivity)context).cbAmount4=entity.getAmount();
						((MeBuyListActivity)context).lblPayAmount4.setText("￥"+entity.getAmount());
					}
				}
				else if(tableNum.equals("5")){
					((MeBuyListActivity)context).cbAmount5=entity.getAmount();
					((MeBuyListActivity)context).lblPayAmount5.setText("￥"+entity.getAmount());
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView lblNum, lblT1, lblT2;
		LinearLayout layItem;
		CheckBox cb1;
	}
}
