/*
 * Binds a list of GroupUserEntity members to item_group_userlist rows, reusing inflated rows
 * through a ViewHolder stored in each row's tag. getView fills in the nickname and avatar and
 * wires two click targets, each of which starts a user activity with the member's "id". It also
 * toggles three markers: lblMe for the member whose ID matches the one returned by
 * PreferencesManager, and btnQunzhu or btnGuanli for user types "1" and "2". addList and Clear
 * change the list but do not call notifyDataSetChanged, so the caller must do that.
 */
package com.beldatro.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.UserInfo3Activity;
import com.beldatro.tv.activity.UserInfoActivity;
import com.beldatro.tv.entity.GroupUserEntity;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupUserListAdapter extends BaseAdapter {
	private List<GroupUserEntity> entitys;
	private Context context;
	
	/**
	 * Keeps the caller's list itself, so changes made through addList, Clear or getList are shared
	 * with the caller. A null list is replaced by an empty ArrayList, so getCount returns 0.
	 */
	public GroupUserListAdapter(Context context, List<GroupUserEntity> entitys) {
		this.context = context;
		if (entitys == null) {
			this.entitys = new ArrayList<GroupUserEntity>();
		} else {
			this.entitys = entitys;
		}
	}
	
	public void addList(List<GroupUserEntity> list) {
		this.entitys.addAll(list);
	}
	
	public List<GroupUserEntity> getList() {
		return this.entitys;
	}
	
	public void Clear() {
		this.entitys.clear();
	}
	
	@Override
	public int getCount() {
		return this.entitys.size();
	}

	@Override
	public Object getItem(int position) {
		return this.entitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final GroupUserEntity entity = this.entitys.get(position);
				
		// A row is inflated and its child views are looked up only once; a recycled row reuses the
		// holder found in its tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_group_userlist, null);			
			holder = new ViewHolder();
			holder.lblMe = (TextView) convertView.findViewById(R.id.lblMe);
			holder.lblTitle = (TextView)convertView.findViewById(R.id.lblTitle);
			holder.img = (CircleImageView)convertView.findViewById(R.id.imgLogo);
			holder.layItem = (LinearLayout)convertView.findViewById(R.id.layItem);
			holder.btnQunzhu = (Button)convertView.findViewById(R.id.btnQunzhu);
			holder.btnGuanli = (Button)convertView.findViewById(R.id.btnGuanli);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.lblTitle.setText(entity.getNickname());
		
		if (!TextUtils.isEmpty(entity.getHeadPortrait())) {
    		DisplayImageOptions options = new DisplayImageOptions.Builder()
    				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
    				.displayer(new SimpleBitmapDisplayer()).build();

    		ImageLoader.getInstance().displayImage(entity.getHeadPortrait(), holder.img, options);
    	} else {
    		// A recycled row may still have a load pending for the previous member's avatar;
    		// cancelling it keeps that image from landing on this row after it is cleared.
    		ImageLoader.getInstance().cancelDisplayTask(holder.img);
    		holder.img.setImageDrawable(null);
    	}
		
		// Listeners are set on every bind, not only on inflation, so a recycled row opens the
		// member it now shows, captured through the final entity.
		holder.img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("id", entity.getUserID());
				context.startActivity(intent);
			}
		});
		holder.layItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, UserInfo3Activity.class);
				intent.putExtra("id", entity.getUserID());
				context.startActivity(intent);				
			}
		});
		if (entity.getUserID().equals(PreferencesManager.getInstance(context).getUserId())) {
			holder.lblMe.setVisibility(View.VISIBLE);
		} else {
			holder.lblMe.setVisibility(View.GONE);
		}
		if (entity.getUserType().equals("1")) {
			holder.btnQunzhu.setVisibility(View.VISIBLE);
		} else {
			holder.btnQunzhu.setVisibility(View.GONE);
		}
		
		if (entity.getUserType().equals("2")) {
			holder.btnGuanli.setVisibility(View.VISIBLE);
		} else {
			holder.btnGuanli.setVisibility(View.GONE);
		}
		return convertView;
	}
	class ViewHolder
    {
        public TextView lblTitle;
        public CircleImageView img;
        public LinearLayout layItem;
        public TextView lblMe;
        public Button btnQunzhu;
        public Button btnGuanli;
    }

}
