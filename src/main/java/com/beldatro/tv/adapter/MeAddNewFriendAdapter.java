/*
 * Lists candidate friends from a FriendEntity list and lets the logged-in user send a friend
 * request from a row. Each bind shows nickname and avatar and switches the single button by
 * status: "0" keeps the layout's original button and wires it to addTFriends, while "1", "2" and
 * "3" turn it into a fixed status label. addTFriends posts the request through BaseHandler, and
 * its push callback marks the entity "3", refreshes the list and restyles the tapped label. The
 * holder saves the button's original text, colors and background so recycled rows can return to
 * the send state.
 */
package com.beldatro.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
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
import com.beldatro.tv.activity.UserInfo3Activity;
import com.beldatro.tv.activity.UserInfoActivity;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.FriendEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MeAddNewFriendAdapter extends BaseAdapter {

	private Context context;
	private List<FriendEntity> entitys = new ArrayList<FriendEntity>();

	/**
	 * A null list becomes a new empty one; otherwise the caller's list is used directly, so
	 * addList and Clear change that same list.
	 */
	public MeAddNewFriendAdapter(Context context, List<FriendEntity> list) {
		this.context = context;
		if (list == null)
			this.entitys = new ArrayList<FriendEntity>();
		else
			this.entitys = list;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the view afterwards; a null
	 * argument throws NullPointerException.
	 */
	public void addList(List<FriendEntity> list) {
		entitys.addAll(list);
	}

	public List<FriendEntity> getList() {
		return entitys;
	}

	public void Clear() {
		entitys.clear();
	}

	@Override
	public int getCount() {
		return entitys.size();
	}

	/**
	 * Unlike the request adapter, this returns the entity itself.
	 */
	@Override
	public Object getItem(int position) {
		return entitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public ImageView img;
		public TextView name;
		public TextView content;
		public TextView button1;
		public LinearLayout layItem;
		public CharSequence button1Text;
		public ColorStateList button1Color;
		public Drawable button1Background;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FriendEntity item = entitys.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null root leaves the row without the parent's layout params.
			convertView = View.inflate(context, R.layout.item_me_new_friend,
					null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.button1 = (TextView) convertView.findViewById(R.id.button1);
			// Read before any binding, so these hold the layout's own send-button text, colors and
			// background.
			holder.button1Text = holder.button1.getText();
			holder.button1Color = holder.button1.getTextColors();
			holder.button1Background = holder.button1.getBackground();

			holder.layItem = (LinearLayout) convertView
					.findViewById(R.id.layItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(StringUtil.getString(item.getNickname()));

		if (!TextUtils.isEmpty(item.getHeadPortrait())) {
			DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();
			ImageLoader.getInstance().displayImage(item.getHeadPortrait(),
					holder.img, displayOptions);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.img);
			holder.img.setImageDrawable(null);
		}
		// getStatus() must be non-null; only "0" leaves the button clickable.
		if (item.getStatus().equals("0")) {

			holder.button1.setVisibility(View.VISIBLE);
			holder.button1.setText(holder.button1Text);
			holder.button1.setTextColor(holder.button1Color);
			holder.button1.setBackgroundDrawable(holder.button1Background);

			// A final copy of the holder lets the listener pass this row's button to addTFriends
			// as the label to restyle.
			final ViewHolder holder1 = holder;
			holder.button1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					addTFriends(item, holder1.button1);
				}
			});

		} else {
			holder.button1.setVisibility(View.VISIBLE);
			holder.button1.setBackgroundResource(R.color.White);
			holder.button1.setTextColor(context.getResources().getColor(
					R.color.c7_color));
			// Removing the listener keeps a label row recycled from a "0" row from sending a
			// request for the old entry.
			holder.button1.setOnClickListener(null);
			// A status other than "1", "2" or "3" leaves the text as it already was on the view.
			if (item.getStatus().equals("1")) {
				holder.button1.setText("已是好友");
			} else if (item.getStatus().equals("2")) {
				holder.button1.setText("申请被拒绝");
			} else if (item.getStatus().equals("3")) {
				holder.button1.setText("等待对方验证");
			}
		}
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfoActivity.class);
				// Navigation here uses getUserID, the listed user's own ID, where the request
				// adapter uses getFriendUserID.
				intent.putExtra("id", item.getUserID());
				context.startActivity(intent);
			}
		});

		holder.layItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, UserInfo3Activity.class);
				intent.putExtra("id", item.getUserID());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Sends the logged-in user's ID and the target's ID. When data is pushed back, the user is
	 * marked waiting and the label passed in is restyled into the waiting state.
	 */
	public void addTFriends(final FriendEntity item, final TextView lbl) {
		// The request carries two values: the logged-in user's ID from PreferencesManager as
		// userID and the row's user as friendUserID.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(context).getUserId()));

		params.add(new BasicNameValuePair("friendUserID", item.getUserID()));

		BaseHandler handler = new BaseHandler(context,
				App.WsMethod.addTFriends, params);
		handler.showNoneMessage = true;
		// The push listener is attached before Start() so it is in place once the request runs.
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> data) {
				// The rows are bound again from the new state, so a recycled row shows its own user.
				item.setStatus("3");
				notifyDataSetChanged();
				// Any exception while restyling the label is swallowed; the status change and list
				// refresh above have already been applied by then.
				try {
					// Request sent: show the "waiting for verification" state
					lbl.setVisibility(View.VISIBLE);
					lbl.setBackgroundResource(R.color.White);
					lbl.setTextColor(context.getResources().getColor(
							R.color.c7_color));
					lbl.setOnClickListener(null);

					lbl.setText("等待对方验证");

				} catch (Exception e) {
				}
			}
		});
		handler.Start();
	}
}
