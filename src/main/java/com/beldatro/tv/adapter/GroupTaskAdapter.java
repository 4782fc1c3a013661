/*
 * Shows a group's tasks as rows with title, publisher nickname, time added and a type badge, and
 * opens the task's detail screen when a row is tapped. Row views are reused through a tag-held
 * holder. The badge's background and text color are chosen from the task type on each bind.
 * addList and Clear change the task list in place, and that list is shared with the caller.
 */
package com.beldatro.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.activity.GroupTaskInfoActivity;
import com.beldatro.tv.entity.TaskEntity;

import java.util.ArrayList;
import java.util.List;

public class GroupTaskAdapter extends BaseAdapter{
	/**
	 * A null list is replaced by a new empty list. Otherwise the caller's list is used directly,
	 * so a change made on either side shows in the other.
	 */
	public GroupTaskAdapter(Context context,List<TaskEntity> entitys){
		this.context=context;
		if (entitys==null) {
			this.entitys=new ArrayList<TaskEntity>();
		}else{
			this.entitys=entitys;
		}
	}
	
	private Context context;
	private List<TaskEntity> entitys;
	
	/**
	 * Appending does not refresh the list view, so the caller must call notifyDataSetChanged.
	 */
	public void addList(List<TaskEntity> list) 
	{
		this.entitys.addAll(list);
	}

	public List<TaskEntity> getList() 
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
		final TaskEntity entity=entitys.get(position);
		ViewHolder holder=null;
		if (convertView==null){
			convertView=View.inflate(context, R.layout.item_group_task, null);	
			holder=new ViewHolder();
			holder.layItem=(LinearLayout)convertView.findViewById(R.id.layItem);
			holder.lblTitle=(TextView)convertView.findViewById(R.id.lblTitle);
			holder.lblUsername=(TextView)convertView.findViewById(R.id.lblUsername);
			holder.lblDate=(TextView)convertView.findViewById(R.id.lblDate);
			holder.btnType=(Button)convertView.findViewById(R.id.btnType);
			convertView.setTag(holder);
		}else{
			holder=( ViewHolder)convertView.getTag();
		}
		holder.lblTitle.setText(entity.getTitle());
		holder.lblUsername.setText("发布者："+entity.getNickname());
		holder.lblDate.setText(entity.getAddTime());
		holder.btnType.setText(entity.getTaskTypeStr());
		// The color state lists are read from resources on every bind, one for each badge style.
		ColorStateList cs1=context.getResources().getColorStateList(R.color.top_bg);
		ColorStateList cs2=context.getResources().getColorStateList(R.color.c_c3);
		ColorStateList cs3=context.getResources().getColorStateList(R.color.c_c4);
		
		// Type "1" pairs b_button_b1 with top_bg, "3" pairs b_button_b2 with c_c3, and "2" pairs
		// b_button_b3 with c_c4. A null type throws NullPointerException.
		if (entity.getTaskType().equals("1")) {
			holder.btnType.setBackgroundResource(R.drawable.b_button_b1);
			holder.btnType.setTextColor(cs1);
		}else if (entity.getTaskType().equals("3")) {
			holder.btnType.setBackgroundResource(R.drawable.b_button_b2);
			holder.btnType.setTextColor(cs2);
		}else if (entity.getTaskType().equals("2")) {
			holder.btnType.setBackgroundResource(R.drawable.b_button_b3);
			holder.btnType.setTextColor(cs3);
		}
		// The listener is replaced on each bind, so it opens the task now at this position and
		// passes that task's id as the "id" extra.
		holder.layItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent  intent=new Intent(context, GroupTaskInfoActivity.class);
				intent.putExtra("id", entity.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		public TextView   lblTitle;
		public TextView   lblDate;
		public TextView   lblUsername;
		public Button     btnType;
		public LinearLayout  layItem;
		
	}
}
