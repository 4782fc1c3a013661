/*
 * Shows group members in a list. Each row has a name and a round avatar that carries a role title,
 * and tapping the avatar opens the member's profile. Entries are PublicEntity objects read through
 * numbered fields: Str1 is passed as the profile id, Str2 is a role code, Str3 is the image URL
 * and Str4 is the shown name. Row views are reused through a tag-held holder.
 */
package com.beldatro.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.UserInfo3Activity;
import com.beldatro.tv.entity.PublicEntity;
import com.beldatro.tv.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupUserAdapter extends BaseAdapter {
	
	/**
	 * Null becomes a new empty list. Otherwise the caller's list is kept, and addList and Clear
	 * change it in place.
	 */
	public GroupUserAdapter(Context context, List<PublicEntity> entitys) {
		this.context = context;
		if (entitys == null) {
			this.entitys = new ArrayList<PublicEntity>();
		} else {
			this.entitys = entitys;
		}
	}

	private Context context;
	private List<PublicEntity> entitys;

	public void addList(List<PublicEntity> list) {
		this.entitys.addAll(list);
	}

	public List<PublicEntity> getList() {
		return this.entitys;
	}

	public void Clear() {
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
		final PublicEntity entity = entitys.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_group_user, null);
			holder = new ViewHolder();
			holder.lblUsername = (TextView) convertView
					.findViewById(R.id.lblUsername);
			holder.img = (CircleImageView) convertView.findViewById(R.id.img);
			holder.layItem = (LinearLayout) convertView
					.findViewById(R.id.layItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.lblUsername.setText(entity.getStr4());
		String title_type = entity.getStr2();
		// Code "1" becomes the owner title, "2" the admin title and "3" an empty title. Any other
		// code passes through unchanged, and a null code throws NullPointerException.
		if (title_type.equals("1")) {
			title_type = "群主";
		} else if (title_type.equals("2")) {
			title_type = "管理员";
		} else if (title_type.equals("3")) {
			title_type = "";
		}
		// Title and ColorStr are set on the view before the image loads; ColorStr gets the same
		// Str4 value that is shown as the name.
		holder.img.Title = title_type;
		holder.img.ColorStr = entity.getStr4();
		if (!TextUtils.isEmpty(entity.getStr3())) {
			@SuppressWarnings("deprecation")
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer())// 在组件内显示图片
					.build();
			ImageLoader.getInstance().displayImage(entity.getStr3(), holder.img,
					options);
		} else {
			// An empty URL cancels any pending load for this reused view and clears the picture,
			// so no earlier member's avatar stays on screen.
			ImageLoader.getInstance().cancelDisplayTask(holder.img);
			holder.img.setImageDrawable(null);
		}
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						UserInfo3Activity.class);
				// The profile screen receives the member id and a fixed title string as extras.
				intent.putExtra("id", entity.getStr1());
				intent.putExtra("title", "群成员资料");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView lblUsername;
		public CircleImageView img;
		public LinearLayout layItem;
	}
}
