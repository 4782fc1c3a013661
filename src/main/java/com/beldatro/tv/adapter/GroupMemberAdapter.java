/*
 * Shows group member items as rows with an avatar and a name, building each row in getFrameView
 * for the FrameAdapter base. Rows are reused through a tag-held holder. Each tap opens a user
 * screen with the member's id: the avatar opens UserInfoActivity and the rest of the row opens
 * UserInfo3Activity.
 */
package com.beldatro.tv.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.UserInfo3Activity;
import com.beldatro.tv.activity.UserInfoActivity;
import com.beldatro.tv.entity.ItemEntity;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends FrameAdapter {

	private LayoutInflater inflater;
	private Activity activity;
	private List<ItemEntity> dataArray = new ArrayList<ItemEntity>();

	/**
	 * The same list goes to the base class and is kept here too, so getFrameView reads entries
	 * from the list the caller passed.
	 */
	public GroupMemberAdapter(Activity activity, List<ItemEntity> dataArray) {
		super(activity, dataArray);
		this.activity = activity;
		this.dataArray = dataArray;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position itself, not the ItemEntity, so callers who need the entry must
		// index the list.
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	public class ViewHodler {
		public ImageView img;
		public TextView name;
		public LinearLayout layItem;
	}

	@Override
	public View getFrameView(int pos, View convertView, ViewGroup parent) {
		View v = convertView;
		final ItemEntity item = dataArray.get(pos);
		ViewHodler hodler = null;
		if (v == null) {
			v = inflater.inflate(R.layout.item_group_member, null);
			hodler = new ViewHodler();
			hodler.img = (ImageView) v.findViewById(R.id.imgLogo);
			hodler.name = (TextView) v.findViewById(R.id.title);
			hodler.layItem=(LinearLayout)v.findViewById(R.id.layItem);
			v.setTag(hodler);
		} else {
			hodler = (ViewHodler) v.getTag();
		}
		if (!TextUtils.isEmpty(item.getImgUrl())) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer())// 在组件内显示图片
					.build();
			ImageLoader.getInstance().displayImage(item.getImgUrl(),
					hodler.img, options);
		} else {
			// An empty URL cancels any pending load for this reused ImageView and clears it, so a
			// previous member's avatar does not stay on screen.
			ImageLoader.getInstance().cancelDisplayTask(hodler.img);
			hodler.img.setImageDrawable(null);
		}
		hodler.name.setText(item.getName());
		// Both listeners are set on every bind, so each captures the entry now at this position
		// and not the one the reused row showed before.
		hodler.img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, UserInfoActivity.class);
				intent.putExtra("id", item.getId());
				activity.startActivity(intent);
			}
		});
		hodler.layItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, UserInfo3Activity.class);
				intent.putExtra("id", item.getId());
				activity.startActivity(intent);
			}
		});
		return v;
	}

}
