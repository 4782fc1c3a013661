/*
 * Binds a list of group entries to list rows that show logo, name, category, member count with
 * level, and join status, and lets the user ask to join a group or open its detail screen. getView
 * reuses row views through a tag-held ViewHolder and sets every listener again on each bind, so
 * each listener captures the current entry. A join tap changes the row at once and sends the
 * request through onJoin. When the server reports an error, onJoin's reply handler rebinds the
 * rows from the unchanged entries. addList and Clear change the entry list in place, and that list
 * is shared with the caller.
 */
package com.beldatro.tv.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.beldatro.tv.R;
import com.beldatro.tv.activity.GroupInfoActivity;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.GroupEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupAdapter extends BaseAdapter {
	/**
	 * A null list becomes a new empty list, so getCount and getView never see null. Otherwise the
	 * caller's list is kept by reference, so later addList and Clear change that same list.
	 */
	public GroupAdapter(Context context,List<GroupEntity> entitys){
		this.context=context;
		if (entitys==null) {
			this.entitys=new ArrayList<GroupEntity>(); 
		}else{
			this.entitys=entitys;
		}
	}
	
	private Context context;
	private List<GroupEntity> entitys;
	
	/**
	 * Appends without notifying the view, so call notifyDataSetChanged afterward. A null argument
	 * throws from addAll.
	 */
	public void addList(List<GroupEntity> list) 
	{
		this.entitys.addAll(list);
	}

	public List<GroupEntity> getList() 
	{
		return this.entitys;
	}
	
	public void Clear()
	{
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	final GroupEntity entity=entitys.get(position);
		ViewHolder holder=null;
		if (convertView==null){
			convertView=View.inflate(context, R.layout.item_group, null);	
			holder=new ViewHolder();
			holder.imgLogo=(ImageView)convertView.findViewById(R.id.imgLogo);
			holder.lblTitle=(TextView)convertView.findViewById(R.id.lblTitle);
			holder.lblCategory=(TextView)convertView.findViewById(R.id.lblCategory);
			holder.lblNum=(TextView)convertView.findViewById(R.id.lblNum);
			holder.lblStatus=(TextView)convertView.findViewById(R.id.lblStatus);
			holder.btnJoin=(Button)convertView.findViewById(R.id.btnJoin);
			holder.layGroup=(LinearLayout)convertView.findViewById(R.id.layGroup);
			convertView.setTag(holder);
		}else{
			holder=( ViewHolder)convertView.getTag();
		}
		// When the URL is empty, any pending load on this reused ImageView is cancelled and the
		// image cleared, so a logo from an earlier row cannot appear here.
		if (!TextUtils.isEmpty(entity.getPicUrl())) {
			@SuppressWarnings("deprecation")
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer())// 在组件内显示图片
					.build();
			ImageLoader.getInstance().displayImage(entity.getPicUrl(),holder.imgLogo,options);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.imgLogo);
			holder.imgLogo.setImageDrawable(null);
		}
		final ViewHolder holder1=holder;
		holder.lblTitle.setText(entity.getGroupName());
		holder.lblCategory.setText(entity.getCategoryName());
		// For 12 members at level 3 this reads "成员：12人 LV：3".
		holder.lblNum.setText("成员："+entity.getJoinNum()+"人 LV："+entity.getLevel());
		holder.lblStatus.setText(entity.getJoinStatusStr());
		holder.btnJoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The row switches to the waiting label right away, before the server replies;
				// only a failed reply undoes it, through onJoin's rebind.
				onJoin(entity.getId().toString());
				holder1.btnJoin.setVisibility(View.GONE);
				holder1.lblStatus.setVisibility(View.VISIBLE);
				holder1.lblStatus.setText("等待验证 ");
			}
		});
		//查看群信息
		holder.imgLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(context,GroupInfoActivity.class);
				// context must be an Activity, or this cast throws ClassCastException when the
				// logo is tapped.
				intent.putExtra("id", entity.getId());
				((Activity) context).startActivityForResult(intent, 0);
			}
		});
		// Status "-1" or "2" shows the join button and hides the label; any other value, "1"
		// included, shows the label instead. A null status throws NullPointerException.
		if (entity.getJoinStatus().equals("-1")
				|| entity.getJoinStatus().equals("2")) 
		{
			holder.btnJoin.setVisibility(View.VISIBLE);
			holder.lblStatus.setVisibility(View.GONE);
		}else {
			holder.btnJoin.setVisibility(View.GONE);
			holder.lblStatus.setVisibility(View.VISIBLE);
		}
		// Status "1" colors the label c_c4 and every other status gets c_c3.
		if (entity.getJoinStatus().equals("1")) {
			holder.lblStatus.setTextColor(context.getResources()
					.getColor(R.color.c_c4));
		} else {
			holder.lblStatus.setTextColor(context.getResources()
					.getColor(R.color.c_c3));
		}
		holder.layGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent  intent=new Intent(context, GroupInfoActivity.class);
				intent.putExtra("id", entity.getId());
				((Activity)context).startActivityForResult(intent,0);
			}
		});
		return convertView;
		
	}	
	class ViewHolder{
		public ImageView imgLogo;
		public TextView  lblTitle;
		public TextView  lblCategory; 	
		public TextView  lblNum;
		public TextView  lblStatus;
		public Button    btnJoin;
		public LinearLayout   layGroup;
	}
	
	/**
	 * Sends groupID and the user id stored in preferences to the addTGroupJoin method through a
	 * BaseHandler, then starts it.
	 */
	private void onJoin(String id) {
		List<NameValuePair> paras = new ArrayList<NameValuePair>();
		NameValuePair groupID = new BasicNameValuePair("groupID", id);
		NameValuePair userID = new BasicNameValuePair("userID",
				PreferencesManager.getInstance(context).getUserId());
		paras.add(groupID);
		paras.add(userID);
		BaseHandler handler = new BaseHandler(context,
				App.WsMethod.addTGroupJoin, paras);
		handler.EmptyPush = true;
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

			@Override
			public void onPushDataEvent(List<JSONObject> infos) {
				try {
					String errCode = infos.get(0).getString("errCode");
					// On errCode "0" the waiting label stays. Any other code, or a first object
					// with no errCode, rebinds the rows from their unchanged entries, so a status
					// "2" row shows its join button again.
					if (errCode.equals("0")) {
					} else {
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					notifyDataSetChanged();
				}
			}
		});
		handler.Start();
	}	
	
}
