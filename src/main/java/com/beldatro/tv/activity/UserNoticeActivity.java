/*
 * Shows the logged-in user's friend-circle feed: a header with the stored nickname and avatar
 * above a pull-to-refresh list of notes. onCreate inflates the header before initView, which adds
 * it to the list; checkedWifi then shows the offline screen or loads page 1. The page field is
 * reset to 1 by pull-down and advanced by pull-up, and loadData uses it both in the request and to
 * decide whether pull-up stays enabled. stickyTActivity reloads the feed from page 1 after a
 * successful server call, and the title's right button opens NoticeAddActivity with mode "2".
 */
package com.beldatro.tv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.beldatro.tv.R;
import com.beldatro.tv.adapter.NoticeAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.NoticeEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.BaseHandler.OnPushDataListener;
import com.beldatro.tv.handler.FriendshipNoticeHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase.Mode;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class UserNoticeActivity extends BaseActivity implements
		OnClickListener {

	private View view;
	private View viewHead;
	private PullToRefreshListView listView;
	private NoticeAdapter adapter;

	private int page = 1;
	/**
	 * Handed to the adapter on every load; it starts as "0" and nothing in this class changes it.
	 */
	private String upNum = "0";

	public ImageView imgHead;

	public ImageView imgBg;
	private TextView lblNickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		view = View.inflate(this, R.layout.activity_user_notice, null);
		setContentView(view);

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 头部布局
		viewHead = View.inflate(this, R.layout.layout_user_notice, null);
		viewHead.setLayoutParams(params);

		initView();
		checkedWifi();
	}

	/**
	 * The online branch only starts loadData; the overlays are hidden later, in its callback.
	 */
	public void checkedWifi() {
		boolean isHave = UtilHelper.IsHaveInternet(getApplicationContext());
		if (!isHave) {
			((LinearLayout) findViewById(R.id.layNoWifi))
					.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.layLoading))
					.setVisibility(View.GONE);

			((Button) findViewById(R.id.btnReload))
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							checkedWifi();
						}
					});
		} else {
			loadData(App.ACTION_UP);
		}
	}

	private void initView() {
		TextView lblCaption = (TextView) findViewById(R.id.lblCaption);
		lblCaption.setText("朋友圈");
		// 左右按钮的显示
		TextView btnBack = (TextView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		TextView title_right = (TextView) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		title_right.setText("发布");
		title_right.setOnClickListener(this);

		lblNickName = (TextView) viewHead.findViewById(R.id.lblNickName);

		listView = (PullToRefreshListView) findViewById(R.id.lstData);
		listView.setMode(Mode.BOTH);
		listView.getRefreshableView().addHeaderView(viewHead);
		adapter = new NoticeAdapter(this, null);
		listView.setAdapter(adapter);
		listView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						if (refreshView.isHeaderShown()) {
							page = 1;
							loadData(App.ACTION_UP);
						} else {
							page++;
							loadData(App.ACTION_DOWN);
						}
					}
				});

		// The header shows the logged-in user's stored name and picture, read from preferences
		// once at setup rather than from a server response.
		imgHead = (ImageView) viewHead.findViewById(R.id.imgLogo);
		lblNickName.setText(PreferencesManager.getInstance(getApplicationContext()).getUserName());//昵称
		ImageLoader.getInstance().displayImage(PreferencesManager.getInstance(getApplicationContext()).getPicUrl(), imgHead);
	}

	/**
	 * Requests 20 items of the current page for the logged-in user, with type "1,2,3". On
	 * ACTION_UP the adapter is cleared and layNoData is shown or hidden depending on whether the
	 * list is empty; on ACTION_DOWN the items are appended.
	 */
	public void loadData(final String action) {

		List<NameValuePair> pars = new ArrayList<NameValuePair>();
		pars.add(new BasicNameValuePair("userID",PreferencesManager.getInstance(getApplicationContext()).getUserId()));
		pars.add(new BasicNameValuePair("pagesize", "20"));
		pars.add(new BasicNameValuePair("pageno", Integer.toString(page)));
		pars.add(new BasicNameValuePair("type", "1,2,3"));

		final FriendshipNoticeHandler handler = new FriendshipNoticeHandler(
				this, pars, App.WsMethod.getFriendshipNotesList);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new OnPushDataListener<NoticeEntity>() {

			@Override
			public void onPushDataEvent(List<NoticeEntity> list) {
				((LinearLayout) findViewById(R.id.layNoWifi))
						.setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.layLoading))
						.setVisibility(View.GONE);
				listView.onRefreshComplete();

				if (action == App.ACTION_UP) {
					adapter.Clear();

					if (list.size() == 0) {
						((LinearLayout) findViewById(R.id.layNoData))
								.setVisibility(View.VISIBLE);
					} else {
						((LinearLayout) findViewById(R.id.layNoData))
								.setVisibility(View.GONE);
					}

				}

				// When page equals PageTotal, only pull-down remains. For example, a PageTotal of
				// 1 on the first load turns off pull-up at once.
				if (handler.PageTotal == page) {
					listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
				} else {
					listView.setMode(Mode.BOTH);
				}
				adapter.upNum = upNum;
				adapter.addList(list);
				adapter.notifyDataSetChanged();
			}

		});
		handler.Start();
	}

	/**
	 * Sends the note id and the logged-in user's ID to the stickyTNotes method. A non-"0" errCode
	 * shows the server's errMsg as a toast, and JSON errors are only printed.
	 */
	public void stickyTActivity(String id) {
		List<NameValuePair> pars = new ArrayList<NameValuePair>();
		pars.add(new BasicNameValuePair("userID",PreferencesManager.getInstance(getApplicationContext()).getUserId()));
		pars.add(new BasicNameValuePair("id", id));

		BaseHandler handler = new BaseHandler(getApplicationContext(),
				App.WsMethod.stickyTNotes, pars);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new OnPushDataListener<JSONObject>() {

			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				try {
					String error = list.get(0).getString("errCode");
					// On success the list is reloaded through the connectivity check from
					// page 1, so the no-network screen shows if the connection
					// dropped.
					if (error.equals("0")) {
						page = 1;
						checkedWifi();
					} else {
						UIHelper.shoToastMessage(getApplicationContext(), list
								.get(0).getString("errMsg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		handler.Start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.title_right:
			// Opens the posting screen with mode "2" through startActivity, not for a result, so
			// nothing comes back to this activity.
			Intent in = new Intent(this, NoticeAddActivity.class);
			in.putExtra("mode", "2");
			startActivity(in);
			break;
		default:
			break;
		}
	}

}
