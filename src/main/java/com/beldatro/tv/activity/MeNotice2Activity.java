/*
 * Shows the current user's notes list under a header with an avatar, a blurred background and two
 * counts. onCreate inflates the header separately, and initView adds it to the list, binds
 * NoticeAdapter and the refresh listener. It also starts a background thread that blurs the
 * profile picture. When a network is present, checkedWifi starts both loadCountData and loadData.
 * The count callback stores upNum, which the list callback hands to the adapter before adding
 * rows. So the adapter gets whatever upNum holds when the list arrives: "0" until the count
 * callback has run. stickyTActivity sends a note id to the stickyTNotes method and, on success,
 * reloads everything from page 1.
 */
package com.beldatro.tv.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import com.beldatro.tv.handler.NoticeHandler;
import com.beldatro.tv.tool.FastBlurUtil;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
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
public class MeNotice2Activity extends BaseActivity implements
		View.OnClickListener {
	private PullToRefreshListView listView;
	private NoticeAdapter adapter;
	private View viewHead;
	private View view;
	public TextView lblIndexNum, lblUpNum;
	public ImageView imgHead, imgBg;
	private int page = 1;
	/**
	 * Last "upNum" count from the server, kept as text for the adapter; it is "0" until
	 * loadCountData succeeds.
	 */
	private String upNum = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_me_notice2, null);
		setContentView(view);
		// The header uses AbsListView.LayoutParams because it is placed inside a ListView; it
		// fills the width and wraps its height.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		viewHead = View.inflate(this, R.layout.layout_me_notice, null);
		viewHead.setLayoutParams(layoutParams);
		initView();
		checkedWifi();
	}

	/**
	 * With a connection, this method does not hide the loading or no-network panels itself; the
	 * list callback in loadData does that once data arrives.
	 */
	public void checkedWifi() {
		
		
		boolean isHave = UtilHelper.IsHaveInternet(getApplicationContext());
		if (!isHave) {
			((LinearLayout) findViewById(R.id.layNoWifi))
					.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.layLoading))
					.setVisibility(View.GONE);
			Button btnReload = (Button) findViewById(R.id.btnReload);
			btnReload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					checkedWifi();
				}
			});
		} else {
			loadCountData();
			loadData(App.ACTION_UP);
		}

	}

	private void initView() {

		// These lookups go through viewHead because the header is not yet part of the activity's
		// view tree.
		ImageView btnBack = (ImageView) viewHead.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		lblIndexNum = (TextView) viewHead.findViewById(R.id.lblIndexNum);
		lblUpNum = (TextView) viewHead.findViewById(R.id.lblUpNum);

		listView = (PullToRefreshListView) findViewById(R.id.lstData);
		listView.setMode(Mode.BOTH);

		// The header is added before setAdapter, which older ListView versions require for
		// addHeaderView.
		listView.getRefreshableView().addHeaderView(viewHead);

		adapter = new NoticeAdapter(MeNotice2Activity.this, null);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);

				// Same paging rule as a pull in either direction: the top reloads page 1, the
				// bottom appends the next page.
				if (refreshView.isHeaderShown()) {
					page = 1;
					loadData(App.ACTION_UP);
				} else {
					page = page + 1;
					loadData(App.ACTION_DOWN);
				}
			}
		});

		imgHead = (ImageView) viewHead.findViewById(R.id.imgLogo);
		imgBg = (ImageView) viewHead.findViewById(R.id.imgBg);

		ImageLoader.getInstance().displayImage(
				PreferencesManager.getInstance(getApplicationContext())
						.getPicUrl(), imgHead);

		final String url = PreferencesManager.getInstance(
				getApplicationContext()).getPicUrl();
		// The picture is fetched and blurred off the main thread, and only the finished bitmap is
		// handed back through App.runOnUIThread, because views may be changed only on the UI
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Traced through: "7" is not empty and scaleRatio is still 0, so the last branch
				// runs and the ratio is always 7.
				int scaleRatio = 0;
				if (TextUtils.isEmpty("7")) {
					scaleRatio = 0;
				} else if (scaleRatio < 0) {
					scaleRatio = 10;
				} else {
					scaleRatio = Integer.parseInt("7");
				}
				final Bitmap blurBitmap = FastBlurUtil.GetUrlBitmap(url,scaleRatio);
				App.runOnUIThread(new Runnable() {
					public void run() {
						imgBg.setScaleType(ScaleType.CENTER_CROP);
						imgBg.setImageBitmap(blurBitmap);
					}
				});
			}
		}).start();
	}

	private void loadCountData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(getApplicationContext()).getUserId()));
		BaseHandler handler = new BaseHandler(MeNotice2Activity.this,
				App.WsMethod.getUserProductNum, params);
		handler.setOnPushDataListener(new OnPushDataListener<JSONObject>() {

			@Override
			public void onPushDataEvent(List<JSONObject> list) {

				try {
					// Both counts come from the "data" object; upNum is also kept so the next list
					// load can pass it to the adapter.
					JSONObject jsonObj = new JSONObject(list.get(0).getString(
							"data"));
					lblIndexNum
							.setText(StringUtil.getString(jsonObj
									.getString("indexNum")));

					lblUpNum.setText(StringUtil.getString(jsonObj
							.getString("upNum")));

					upNum = StringUtil.getString(jsonObj.getString("upNum"));

				} catch (JSONException e) {
					// A parse error shows the exception message as a toast, and the count labels
					// keep their old text.
					UIHelper.shoToastMessage(MeNotice2Activity.this,
							e.getMessage());
				}

			}

		});
		handler.Start();
	}

	/**
	 * userID and targetUserID are both the logged-in user, so the list shows that user's own notes
	 * of types 1, 2 and 3, 20 per page.
	 */
	public void loadData(final String action) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(getApplicationContext()).getUserId()));
		params.add(new BasicNameValuePair("targetUserID", PreferencesManager
				.getInstance(getApplicationContext()).getUserId()));
		params.add(new BasicNameValuePair("pagesize", "20"));
		params.add(new BasicNameValuePair("pageno", Integer.toString(page)));
		params.add(new BasicNameValuePair("type", "1,2,3"));

		final NoticeHandler handler = new NoticeHandler(
				MeNotice2Activity.this, params, App.WsMethod.getTNotesList);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new OnPushDataListener<NoticeEntity>() {

			@Override
			public void onPushDataEvent(List<NoticeEntity> list) {

				((LinearLayout) findViewById(R.id.layNoWifi))
						.setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.layLoading))
						.setVisibility(View.GONE);
				MeNotice2Activity.this.listView.onRefreshComplete();
				// As in the refresh listener, ACTION_UP replaces the rows and any other action
				// appends them; the check uses == on the App constant.
				if (action == App.ACTION_UP) {
					adapter.Clear();
				}

				// The handler's PageTotal is compared with the page just requested; equality
				// switches off pulling up.
				if (handler.PageTotal == page) {
					listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
				} else {
					listView.setMode(Mode.BOTH);
				}

				// upNum is set before the rows are added, so the adapter has it when it next draws
				// them.
				adapter.upNum = upNum;

				adapter.addList(list);
				adapter.notifyDataSetChanged();

			}

		});
		handler.Start();
	}

	public void stickyTActivity(String id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(getApplicationContext()).getUserId()));
		params.add(new BasicNameValuePair("id", id));

		// This handler is built with the application context rather than the activity.
		final BaseHandler handler = new BaseHandler(
				getApplicationContext(), App.WsMethod.stickyTNotes,
				params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new OnPushDataListener<JSONObject>() {

			@Override
			public void onPushDataEvent(List<JSONObject> list) {

				try {
					// An errCode of "0" counts as success. Resetting page and then calling
					// checkedWifi reloads the counts and the first page of the list. Any other
					// code shows the server's errMsg.
					if (list.get(0).getString("errCode").equals("0")) {
						page = 1;
						checkedWifi();
					} else {
						UIHelper.shoToastMessage(getApplicationContext(),
								list.get(0).getString("errMsg"));
					}
				} catch (JSONException e) {
					// A malformed response is only logged, and the screen is left unchanged.
					e.printStackTrace();
				}

			}

		});
		handler.Start();
	}

	@Override
	public void onClick(View v) {
		// Only the header's back button is wired to this listener, and it closes the screen.
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		}

	}
}
