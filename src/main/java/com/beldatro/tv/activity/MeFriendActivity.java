/*
 * Fetches the signed-in user's friend list from the server through MeFriendHandler and shows it
 * with nicknames and avatars. loadData builds the request from the stored user id. The handler's
 * push listener then hides the spinner, swaps the adapter list and shows the no-data view when
 * nothing came back. It runs on create and again on each restart.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.beldatro.tv.R;
import com.beldatro.tv.entity.FriendEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.MeFriendHandler;
import com.beldatro.tv.tool.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的好友: the signed-in user's friends (getMyFriendsList); a row opens the friend's profile,
 * UserInfo3Activity.
 */
public class MeFriendActivity extends BaseActivity implements View.OnClickListener {
	private View view;
	private ListView listView;
	private FriendListAdapter adapter;
	private LinearLayout loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_me_friend, null);
		setContentView(view);

		((TextView) findViewById(R.id.lblCaption)).setText("我的好友");
		((TextView) findViewById(R.id.btnBack)).setOnClickListener(this);
		loading = (LinearLayout) findViewById(R.id.layLoading);

		listView = (ListView) findViewById(R.id.lstData);
		adapter = new FriendListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The server sets friendUserID to the friend's id.
				Intent intent = new Intent(MeFriendActivity.this, UserInfo3Activity.class);
				intent.putExtra("id", adapter.list.get(position).getFriendUserID());
				startActivity(intent);
			}
		});

		loadData();
	}

	@Override
	protected void onRestart() {
		// Reloads on return, so a friend removed on the profile screen disappears.
		loadData();
		super.onRestart();
	}

	private void loadData() {
		// The request asks for status 1 and a single page of up to 500 friends, so friends beyond
		// the first 500 are not listed.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext())
				.getUserId()));
		params.add(new BasicNameValuePair("status", "1"));
		params.add(new BasicNameValuePair("pageno", "1"));
		params.add(new BasicNameValuePair("pagesize", "500"));
		MeFriendHandler handler = new MeFriendHandler(this, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<FriendEntity>() {
			@Override
			public void onPushDataEvent(List<FriendEntity> list) {
				loading.setVisibility(View.GONE);
				// Replaces the adapter's list with the pushed one rather than appending, so a
				// reload does not duplicate rows.
				adapter.list = list;
				adapter.notifyDataSetChanged();
				((LinearLayout) view.findViewById(R.id.layNoData))
						.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
			}
		});
		// The request is sent only here, after its parameters and the listener are set.
		handler.Start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		default:
			break;
		}
	}

	class FriendListAdapter extends BaseAdapter {
		List<FriendEntity> list = new ArrayList<FriendEntity>();

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The entity is read on every bind, and title and avatar are rewritten each time, so
			// recycled rows show the current friend.
			FriendEntity entity = list.get(position);
			if (convertView == null) {
				convertView = View.inflate(MeFriendActivity.this, R.layout.item_friend, null);
			}
			((TextView) convertView.findViewById(R.id.lblTitle)).setText(entity.getNickname());
			ImageView img = (ImageView) convertView.findViewById(R.id.imgLogo);
			if (!TextUtils.isEmpty(entity.getHeadPortrait())) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
						.displayer(new SimpleBitmapDisplayer()).build();
				ImageLoader.getInstance().displayImage(entity.getHeadPortrait(), img, options);
			} else {
				// Clearing the image keeps a recycled row from showing the previous friend's
				// avatar when this friend has none.
				img.setImageDrawable(null);
			}
			return convertView;
		}
	}
}
