/*
 * Shows the user's notices in two swipeable tabs, each a pull-to-refresh list filled from the
 * getMoreTNotesList service 20 rows at a time: the first tab requests types "1,2", the second type
 * "3". A RadioGroup and the ViewPager are kept in step by listeners in both directions.
 * checkedWifi loads page 1 of both tabs. After that, pulling down reloads a tab from page 1 and
 * replaces its rows, while pulling up asks for the next page and appends it. stickyTActivity posts
 * one notice id to stickyTNotes and, when it succeeds, reloads both tabs through checkedWifi.
 */
package com.beldatro.tv.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.NoticeAdapter;
import com.beldatro.tv.adapter.ViewPagerAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.NoticeEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.NoticeHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息
 */
@SuppressLint("HandlerLeak")
public class NoticeActivity extends BaseActivity {

	/**
	 * Root view inflated in onCreate; initViewPager finds the radio group through it.
	 */
	private View view;

	private RadioGroup radioGroup;
	private ViewPager viewPager;

	private View viewLayout1;
	private View viewLayout2;

	private PullToRefreshListView listView1;
	private PullToRefreshListView listView2;
	private LinearLayout loading;

	private NoticeAdapter adapter1;
	private NoticeAdapter adapter2;

	private RadioButton radioBtn1;
	private RadioButton radioBtn2;

	/**
	 * Current page per tab, counted from 1; sent as pageno and compared with the handler's
	 * PageTotal to decide whether pull-up stays available.
	 */
	private int page1 = 1;
	private int page2 = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_notice, null);
		setContentView(view);

		// initViewPager must run before loadLayoutView1/2, because they look up views inside
		// viewLayout1/2, which stay null until initViewPager inflates them.
		initView();
		initViewPager();

		// 装载数据
		loadLayoutView1();
		loadLayoutView2();

		// Makes the first request for both tabs, or shows the no-network panel instead.
		checkedWifi();
	}

	public void checkedWifi() {

		// With no network, shows the no-network panel and the reload button runs this check again;
		// otherwise it reloads both tabs from page 1.
		boolean isHave = UtilHelper.IsHaveInternet(getApplicationContext());

		((LinearLayout) findViewById(R.id.layLoading))
				.setVisibility(View.GONE);
		if (isHave == false) {
			((LinearLayout) findViewById(R.id.layLoadingInfo))
					.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.layNoWifi))
					.setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.btnReload))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							checkedWifi();
						}
					});
		} else {
			((LinearLayout) findViewById(R.id.layNoWifi))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.layLoadingInfo))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.layLoading))
					.setVisibility(View.GONE);
			// Both counters return to 1 so the ACTION_UP loads below replace each tab's rows with
			// its first page.
			page1 = 1;
			page2 = 1;
			loadData1(App.ACTION_UP);

			loadData2(App.ACTION_UP);
		}

	}

	private void initViewPager() {

		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		// The default tab is checked before the listener is attached, so no callback runs while
		// viewPager is still null.
		radioGroup.check(R.id.radioButton1);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Maps the checked radio id to a page index: radioButton1 is page 0,
						// radioButton2 is page 1.
						switch (checkedId) {
						case R.id.radioButton1:
							viewPager.setCurrentItem(0);
							break;
						case R.id.radioButton2:
							viewPager.setCurrentItem(1);
							break;

						default:
							break;
						}

					}
				});

		LayoutInflater inflater = LayoutInflater.from(this);
		// Both pages inflate the same layout, so each has its own layLoading, layNoData and
		// lstData; code must look these up through viewLayout1 or viewLayout2, not through the
		// activity.
		viewLayout1 = inflater.inflate(R.layout.layout_pull_list2, null);
		viewLayout2 = inflater.inflate(R.layout.layout_pull_list2, null);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		ArrayList<View> views = new ArrayList<View>();
		views.add(viewLayout1);
		views.add(viewLayout2);

		viewPager.setAdapter(new ViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		// A swipe checks the matching radio button, which fires the radio listener and calls
		// setCurrentItem for the page already shown, so the two controls settle without looping.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Log.e("-------", "-" + position);
				switch (position) {
				case 0:
					radioGroup.check(R.id.radioButton1);

					break;
				case 1:
					radioGroup.check(R.id.radioButton2);

					break;

				default:
					break;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	private void initView() {
		// 返回键事件
		TextView back = (TextView) findViewById(R.id.btnBack);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	
	}

	@SuppressWarnings("unchecked")
	private void loadLayoutView1() {

		loading = (LinearLayout) viewLayout1.findViewById(R.id.layLoading);

		// 下拉刷新、上启加载
		listView1 = (PullToRefreshListView) viewLayout1
				.findViewById(R.id.lstData);
		// BOTH enables the header (reload) and the footer (next page); loadData1 narrows this to
		// pull-down only once the last page has arrived.
		listView1.setMode(PullToRefreshBase.Mode.BOTH);
		adapter1 = new NoticeAdapter(this, null);
		listView1.setAdapter(adapter1);

		listView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// A visible header means pull-down, so the tab restarts at page 1 and replaces its
				// rows. Otherwise the footer was pulled: for example, page1 goes from 2 to 3, and
				// page 3 is requested with ACTION_DOWN so it is appended.
				if (refreshView.isHeaderShown()) {
					page1 = 1;
					loadData1(App.ACTION_UP);
				} else {
					page1 += 1;
					loadData1(App.ACTION_DOWN);
				}

			}
		});
	}

	public void loadData1(final String action) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(getApplicationContext()).getUserId()));
		// The fixed page size of 20 and the type filter "1,2" are what separate this tab's request
		// from loadData2's type "3".
		params.add(new BasicNameValuePair("pagesize", "20"));
		params.add(new BasicNameValuePair("pageno", Integer.toString(page1)));
		params.add(new BasicNameValuePair("type", "1,2"));

		// The request runs through NoticeHandler; the listener below receives the parsed list of
		// NoticeEntity rows.
		final NoticeHandler handler = new NoticeHandler(this, params,
				App.WsMethod.getMoreTNotesList);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<NoticeEntity>() {

			@SuppressWarnings("deprecation")
			@Override
			public void onPushDataEvent(List<NoticeEntity> list) {

				((LinearLayout) viewLayout1.findViewById(R.id.layLoading))
						.setVisibility(View.GONE);
				// Stops the refresh indicator that the pull gesture started.
				listView1.onRefreshComplete();
				// Only a reload clears the old rows and decides whether the no-data panel shows;
				// appended pages leave both untouched.
				if (action == App.ACTION_UP) {
					adapter1.Clear();

					if (list.size() == 0) {
						((LinearLayout) viewLayout1.findViewById(R.id.layNoData))
								.setVisibility(View.VISIBLE);
					} else {
						((LinearLayout) viewLayout1.findViewById(R.id.layNoData))
								.setVisibility(View.GONE);
					}
				}
				// Disables pull-up when the page just loaded is the last one: with PageTotal 3 and
				// page1 3, only pull-down remains. Any other value restores BOTH.
				if (handler.PageTotal == page1) {
					listView1.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				} else {
					listView1.setMode(PullToRefreshBase.Mode.BOTH);
				}

				// Rows are added after any clear, so a reload shows only the new first page.
				adapter1.addList(list);
				adapter1.notifyDataSetChanged();
			}
		});
		handler.Start();

	}

	@SuppressWarnings("unchecked")
	private void loadLayoutView2() {
		loading = (LinearLayout) viewLayout2.findViewById(R.id.layLoading);

		// 下拉刷新、上启加载
		listView2 = (PullToRefreshListView) viewLayout2
				.findViewById(R.id.lstData);
		listView2.setMode(PullToRefreshBase.Mode.BOTH);
		adapter2 = new NoticeAdapter(this, null);
		listView2.setAdapter(adapter2);

		listView2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				if (refreshView.isHeaderShown()) {
					page2 = 1;
					loadData2(App.ACTION_UP);
				} else {
					page2 += 1;
					loadData2(App.ACTION_DOWN);
				}
			}
		});

	}

	/**
	 * Same flow as loadData1, but it uses type "3", page2, adapter2 and the views of viewLayout2.
	 */
	public void loadData2(final String action) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(getApplicationContext()).getUserId()));
		params.add(new BasicNameValuePair("pagesize", "20"));
		params.add(new BasicNameValuePair("pageno", Integer.toString(page2)));
		params.add(new BasicNameValuePair("type", "3"));

		final NoticeHandler handler = new NoticeHandler(this, params,
				App.WsMethod.getMoreTNotesList);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<NoticeEntity>() {

			@SuppressWarnings("deprecation")
			@Override
			public void onPushDataEvent(List<NoticeEntity> list) {

				((LinearLayout) viewLayout2.findViewById(R.id.layLoading))
						.setVisibility(View.GONE);
				listView2.onRefreshComplete();
				if (action == App.ACTION_UP) {
					adapter2.Clear();

					if (list.size() == 0) {
						((LinearLayout) viewLayout2.findViewById(R.id.layNoData))
								.setVisibility(View.VISIBLE);
					} else {
						((LinearLayout) viewLayout2.findViewById(R.id.layNoData))
								.setVisibility(View.GONE);
					}
				}
				if (handler.PageTotal == page2) {
					listView2.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				} else {
					listView2.setMode(PullToRefreshBase.Mode.BOTH);
				}

				adapter2.addList(list);
				adapter2.notifyDataSetChanged();

			}
		});
		handler.Start();

	}

	LinearLayout layItem1, layItem2, layItem3;

	/**
	 * Sends the notice id to stickyTNotes and reads errCode and errMsg from the first object in
	 * the reply.
	 */
	public void stickyTActivity(String id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(getApplicationContext()).getUserId()));
		params.add(new BasicNameValuePair("id", id));
		BaseHandler handler = new BaseHandler(getApplicationContext(),
				App.WsMethod.stickyTNotes, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				try {
					// errCode "0" reloads both tabs so the new order appears; any other code shows
					// errMsg as a toast. getString throws JSONException when a key is absent, and
					// that is caught and printed.
					if (list.get(0).getString("errCode").equals("0")) {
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

	 
}
