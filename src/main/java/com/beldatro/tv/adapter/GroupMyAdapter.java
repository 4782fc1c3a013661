/*
 * Lists groups as rows with logo, name, category with member count, and a label that says whether
 * the current user created or joined the group. Row views are reused through a tag-held holder,
 * and every listener is set again on each bind. Tapping the logo opens the group's detail screen.
 * Tapping the rest of the row starts a group chat through RongIMServer with the group's id and
 * name. addList and Clear change the backing list in place, and that list is shared with the
 * caller.
 */
package com.beldatro.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.GroupInfoActivity;
import com.beldatro.tv.entity.GroupEntity;
import com.beldatro.tv.service.RongIMServer;
import com.beldatro.tv.tool.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

public class GroupMyAdapter extends BaseAdapter {
	/**
	 * A null list becomes a new empty list; a non-null list is kept by reference, not copied.
	 */
	public GroupMyAdapter(Context context,List<GroupEntity> entitys) {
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
	 * Does not notify the view, so call notifyDataSetChanged after adding.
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
			convertView=View.inflate(context, R.layout.item_group_my, null);	
			holder=new ViewHolder();
			holder.imgLogo=(ImageView)convertView.findViewById(R.id.imgLogo);
			holder.lblTitle=(TextView)convertView.findViewById(R.id.lblTitle);
			holder.lblNum=(TextView)convertView.findViewById(R.id.lblNum);
			holder.lblStatus=(TextView)convertView.findViewById(R.id.lblStatus);
			holder.layGroup=(LinearLayout)convertView.findViewById(R.id.layGroup);
			convertView.setTag(holder);
		}else{
			holder=( ViewHolder)convertView.getTag();
		}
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
			// Cancels any pending load on the reused ImageView and clears it, so an earlier
			// group's logo does not show for a group with no picture.
			ImageLoader.getInstance().cancelDisplayTask(holder.imgLogo);
			holder.imgLogo.setImageDrawable(null);
		}
		holder.imgLogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, GroupInfoActivity.class);
				intent.putExtra("id", entity.getId());
				context.startActivity(intent);
			}
		});
		holder.lblTitle.setText(entity.getGroupName());
		// With category "Sports" and 8 members this reads "Sports  成员：8人 ".
		holder.lblNum.setText(entity.getCategoryName()+"  成员："+entity.getJoinNum()+"人 ");
		// Compares the group's owner id with the user id stored in preferences; a null owner id
		// throws NullPointerException. A match gets the created label in top_bg, and anything else
		// gets the joined label in c_c3.
		if (entity.getUserID().equals(PreferencesManager.getInstance(context).getUserId())) {
			holder.lblStatus.setText("我创建的");
			holder.lblStatus.setTextColor(context.getResources()
					.getColor(R.color.top_bg));
		} else {
			holder.lblStatus.setText("我加入的");
			holder.lblStatus.setTextColor(context.getResources()
					.getColor(R.color.c_c3));
		}
		holder.layGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				RongIMServer.getInstance().startGroupChat(context, entity.getId(), entity.getGroupName());
			}
		});
		return convertView;
		
	}	
	class ViewHolder{
		public ImageView imgLogo;
		public TextView  lblTitle;
		public TextView  lblNum;
		public TextView  lblStatus;
		public LinearLayout   layGroup;
	}
}
