/*
 * Binds friend-request rows from a list of FriendEntity items, each showing nickname, info text
 * and avatar, with two buttons set by the entry's status and by whose entry it is. Pending entries
 * (status "0") owned by the logged-in user get accept and reject buttons that call back into the
 * hosting MeAddFriendActivity. Any other status turns the second button into a plain status label.
 * The holder keeps the second button's original look, so a recycled pending row can undo label
 * styling left by an earlier entry, and tapping the avatar or the row opens one of two user-info
 * screens for the friend user ID.
 */
package com.beldatro.tv.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.MeAddFriendActivity;
import com.beldatro.tv.activity.UserInfo3Activity;
import com.beldatro.tv.activity.UserInfoActivity;
import com.beldatro.tv.entity.FriendEntity;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MeAddFriendAdapter extends FrameAdapter {
	/**
	 * Same list reference handed to the superclass; rows are read from it by position, so it must
	 * hold an entry for every position being bound.
	 */
	private List<FriendEntity> dataArray = new ArrayList<FriendEntity>();
	private LayoutInflater inflater;
	private Activity activity;

	public MeAddFriendAdapter(Activity activity,
			List<FriendEntity> oneLevelList) {
		super(activity, oneLevelList);
		this.activity = activity;
		dataArray = oneLevelList;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Returns the position itself, not the FriendEntity; callers needing the entity must index the
	 * list.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getFrameView(int position, View convertView, ViewGroup parent) {
		final FriendEntity item = dataArray.get(position);
		ViewHodler hodler = null;
		if (convertView == null) {
			// Passing the parent with false gives the row the parent's layout params without
			// attaching it here.
			convertView = inflater.inflate(R.layout.item_my_friend, parent,
					false);
			hodler = new ViewHodler();

			hodler.img = (ImageView) convertView.findViewById(R.id.img);
			hodler.name = (TextView) convertView.findViewById(R.id.name);
			hodler.content = (TextView) convertView.findViewById(R.id.content);
			hodler.button = (TextView) convertView.findViewById(R.id.button);
			hodler.button1 = (TextView) convertView.findViewById(R.id.button1);
			// Captured once from the freshly inflated layout, before any binding changes them;
			// these are the defaults restored when a pending entry reuses a row that was styled as
			// a label.
			hodler.button1Bg = hodler.button1.getBackground();
			hodler.button1Text = hodler.button1.getText();
			hodler.button1Colors = hodler.button1.getTextColors();
			hodler.layItem = (RelativeLayout) convertView
					.findViewById(R.id.layItem);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}

		hodler.name.setText(StringUtil.getString(item.getNickname()));

		hodler.content.setText(StringUtil.getString(item.getInfo()));

		if (!TextUtils.isEmpty(item.getHeadPortrait())) {
			DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();
			ImageLoader.getInstance().displayImage(item.getHeadPortrait(),
					hodler.img, displayOptions);
		} else {
			// Cancelling matters for recycled rows: a load still running for the previous entry
			// could otherwise land in this ImageView after it is cleared.
			ImageLoader.getInstance().cancelDisplayTask(hodler.img);
			hodler.img.setImageDrawable(null);
		}

		// getStatus() must be non-null here; "0" marks a request still pending.
		if (item.getStatus().equals("0")) {
			hodler.button.setVisibility(View.VISIBLE);
			hodler.button1.setVisibility(View.VISIBLE);
			// Restores the saved look, because this row may last have shown a white status label
			// for a different entry.
			hodler.button1.setBackgroundDrawable(hodler.button1Bg);
			hodler.button1.setText(hodler.button1Text);
			hodler.button1.setTextColor(hodler.button1Colors);

			// The accept/reject buttons stay only when the entry's user is the logged-in user
			if (!item.getUserID().equals(
					PreferencesManager.getInstance(activity).getUserId())) {
				hodler.button.setVisibility(View.GONE);
				hodler.button1.setVisibility(View.GONE);
			} else {
				// The cast requires the adapter to be built with a MeAddFriendActivity; the first
				// button sends the friend's user ID with "1", the second with "2".
				hodler.button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						((MeAddFriendActivity) activity).agreeFriend(
								item.getFriendUserID(), "1");
					}
				});

				hodler.button1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						((MeAddFriendActivity) activity).agreeFriend(
								item.getFriendUserID(), "2");
					}
				});
			}
		} else {
			// Non-pending entries show only the second button, restyled as a label carrying
			// getStatusStr().
			hodler.button.setVisibility(View.GONE);
			hodler.button1.setVisibility(View.VISIBLE);
			hodler.button1.setBackgroundResource(R.color.White);
			hodler.button1.setText(item.getStatusStr());
			hodler.button1.setTextColor(activity.getResources().getColor(
					R.color.c7_color));
			// Clearing the listener stops a row recycled from a pending entry from still sending
			// an answer for that old entry.
			hodler.button1.setOnClickListener(null);
		}

		// Listeners are replaced on every bind so they capture the current item rather than the
		// entry the view first showed.
		hodler.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(activity, UserInfoActivity.class);
				intent.putExtra("id", item.getFriendUserID());
				activity.startActivity(intent);
			}
		});

		hodler.layItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(activity, UserInfo3Activity.class);
				intent.putExtra("id", item.getFriendUserID());
				activity.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHodler {
		public ImageView img;
		public TextView name;
		public TextView content;
		public TextView button;
		public TextView button1;
		public Drawable button1Bg;
		public CharSequence button1Text;
		public ColorStateList button1Colors;
		public RelativeLayout layItem;

	}

	public static interface OnButtonClickListener {
		void onButtonClick(int position);
	}

	private OnButtonClickListener onButtonClickListener;

	public void setOnButtonClickListener(
			OnButtonClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
	}
}
