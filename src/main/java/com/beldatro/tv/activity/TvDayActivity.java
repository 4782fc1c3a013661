/*
 * Shows a paged grid of schedule entries for one day, picked from a horizontal strip of day cells.
 * onCreate builds the grid, sets mDate to today as yyyy-MM-dd, loads page 1, then builds the strip
 * (loadDay, then setNavigation) and highlights today. Tapping a cell, or the strip coming to rest
 * after a scroll, restyles the cells, centres the chosen one, stores its date in mDate, resets
 * page to 1 and reloads. onWindowFocusChanged calls setDate again so the highlight and centring
 * follow mDate once the cells are laid out. mDate, page and mKeyword feed every loadData request,
 * and the callback compares page with handler.PageTotal.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.TvAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.DayEntity;
import com.beldatro.tv.entity.TvEntity;
import com.beldatro.tv.handler.BaseHandler.OnPushDataListener;
import com.beldatro.tv.handler.TvScheduleHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.ScreenSizeUtil;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.view.ColumnHorizontalScrollView;
import com.beldatro.tv.view.ColumnHorizontalScrollView.ScrollType;
import com.beldatro.tv.view.ColumnHorizontalScrollView.ScrollViewListener;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase.Mode;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TvDayActivity extends BaseActivity implements OnClickListener {
	private View view;
	private View todayView;
	private View calendarView;
	private PopupWindow popupWindow;
	private View popupView1;
	private View popupView2;
	private View popupView3;

	private TextView lblCategory;
	private TextView lblYear;
	private TextView lblSort;
	private ImageView btnSearch;
	private LinearLayout loading;
	private PullToRefreshGridView listView;
	private TvAdapter adapter;
	private List<TvEntity> listTv = new ArrayList<TvEntity>();
	/**
	 * One-based number of the page most recently requested; reset to 1 whenever the day changes.
	 */
	private int page = 1;

	private String mSort = "0";
	private String mCategoryID = "";// 类型ID
	private String mYearID = "";// 年份
	/**
	 * Sent as the key parameter of every schedule request.
	 */
	private String mKeyword = "";// 搜索关键字

	private LinearLayout mNavigation;
	private ColumnHorizontalScrollView mNaviga_scroll;// 水平滚动视图

	private int columnSelectIndex = 0;
	/**
	 * Screen width in pixels, set in loadDay and used to centre the selected day cell in the
	 * strip.
	 */
	private int mScreenWidth = 0;
	/**
	 * Selected day as yyyy-MM-dd, the same format as DayEntity.getDate(), which setDate compares
	 * against it.
	 */
	private String mDate = "";

	/**
	 * First and last days generated by loadDay.
	 */
	private Date mMinDate;
	private Date mMaxDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		view = View.inflate(this, R.layout.activity_tv_day_list, null);
		setContentView(view);
		initView();

		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
		mDate = simpleDate.format(new Date());// 当前时间
		// Runs before the strip exists; loadData and its callback do not touch the strip.
		loadData(App.ACTION_UP);

		loadDay();
		// The cells may not be laid out yet at this point, so getLeft and getMeasuredWidth can
		// still be 0; onWindowFocusChanged repeats this call once positions are known.
		setDate(mDate);
	}

	private void initView() {

		((TextView) findViewById(R.id.lblCaption)).setText("排期表");

		TextView btnBack = (TextView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		btnSearch = (ImageView) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);// 搜索

		loading = (LinearLayout) findViewById(R.id.layLoading);
		listView = (PullToRefreshGridView) view.findViewById(R.id.lstData);
		listView.setMode(Mode.BOTH);
		adapter = new TvAdapter(this, null);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Do work to refresh the list here.

				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Pull-down restarts at page 1 and replaces the grid; pull-up asks for the next
				// page and appends it.
				if (refreshView.isHeaderShown()) {
					page = 1;
					loadData(App.ACTION_UP);
				} else {
					page = page + 1;
					loadData(App.ACTION_DOWN);
				}
			}
		});

	}

	public void loadData(final String action) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(getApplicationContext()).getUserId()));
		params.add(new BasicNameValuePair("key", mKeyword));
		params.add(new BasicNameValuePair("date", mDate));

		// Eighteen entries per page.
		params.add(new BasicNameValuePair("pagesize", "18"));
		params.add(new BasicNameValuePair("pageno", Integer.toString(page)));

		final TvScheduleHandler handler = new TvScheduleHandler(this,
				App.WsMethod.getScheduleTTvList, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new OnPushDataListener<TvEntity>() {

			@Override
			public void onPushDataEvent(List<TvEntity> data) {
				loading.setVisibility(View.GONE);
				listView.onRefreshComplete();
				// A first-page load clears the grid and toggles the no-data panel; an appended
				// page leaves both alone.
				if (action == App.ACTION_UP) {
					adapter.Clear();
					if (data.size() == 0) {
						view.findViewById(R.id.layNoData).setVisibility(
								View.VISIBLE);
					} else {
						view.findViewById(R.id.layNoData).setVisibility(
								View.GONE);
					}
				}
				// On the last page only pull-down stays enabled, so pull-up cannot request past
				// PageTotal.
				if (handler.PageTotal == page) {
					listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
				} else {
					listView.setMode(Mode.BOTH);
				}
				adapter.addList(data);
				adapter.notifyDataSetChanged();
			}

		});
		handler.Start();
	}

	/**
	 * Restyles every cell, highlighting the one whose date equals the argument and resetting the
	 * rest; it does not reload data. If no cell matches, every cell is reset and nothing scrolls.
	 */
	private void setDate(String date) {

		// 选择中
		for (int i = 0; i < mNavigation.getChildCount(); i++) {
			View localView = mNavigation.getChildAt(i);
			DayEntity day = (DayEntity) localView.getTag();
			ImageView imgBackground = (ImageView) localView
					.findViewById(R.id.imgBackground);
			TextView lblDay = (TextView) localView.findViewById(R.id.lblDay);
			TextView lblWeek = (TextView) localView.findViewById(R.id.lblWeek);

			if (day.getDate().equals(date)) {
				localView.setSelected(true);
				imgBackground.setBackgroundResource(R.drawable.day_circle_yes);
				lblDay.getPaint().setFakeBoldText(true);
				lblDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				lblDay.setTextColor(Color.parseColor("#FFA81E"));
				lblWeek.setTextColor(Color.parseColor("#FFA81E"));

				// 水平选择的位置
				int itemWidth = localView.getMeasuredWidth();
				int left = localView.getLeft();
				// Scroll offset that puts the cell's centre at the screen centre, e.g. left 1000,
				// width 100, screen 720 gives 1000 + 50 - 360 = 690.
				int i2 = left + itemWidth / 2 - mScreenWidth / 2;
				mNaviga_scroll.smoothScrollTo(i2, 0);

			} else {

				imgBackground.setBackgroundResource(R.drawable.day_circle_nomal);
				lblDay.getPaint().setFakeBoldText(false);
				lblDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				lblDay.setTextColor(Color.parseColor("#6891a6"));
				lblWeek.setTextColor(Color.parseColor("#888689"));

			}
		}
	}

	/**
	 * Builds the day list and the strip, and wires the strip's scroll listener.
	 */
	private void loadDay() {

		mScreenWidth = ScreenSizeUtil.getScreenWidth(this);
		mNaviga_scroll = (ColumnHorizontalScrollView) findViewById(R.id.naviga_scroll);
		mNavigation = (LinearLayout) findViewById(R.id.naviga_view);

		// Passed to the scroll view; handleMessage only defers to the base class.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};

		mNaviga_scroll.setHandler(mHandler);
		mNaviga_scroll
				.setOnScrollStateChangedListener(new ScrollViewChangedListener());

		Calendar cal_min = Calendar.getInstance();
		cal_min.add(Calendar.MONTH, -6);

		Calendar cal_max = Calendar.getInstance();
		cal_max.add(Calendar.DATE, 10);

		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");

		// 生成从六个月前到十天后的日期列表
		List<DayEntity> list = new ArrayList<DayEntity>();
		int i = 1;
		// The loop stops when cal_min reaches the same day as cal_max, so the tenth day ahead is
		// excluded; e.g. from 15 March the list runs from 15 September of the previous year to 24
		// March.
		while (!UtilHelper.isSameDay(cal_max.getTime(), cal_min.getTime())) {

			DayEntity day = new DayEntity();
			// Day of month is zero-padded, e.g. 5 becomes "05"; the month is stored one-based
			// because Calendar.MONTH counts from 0.
			day.setDay(String.format("%02d", cal_min.get(Calendar.DATE)));
			day.setWeek(UtilHelper.getWeekOfDate(cal_min.getTime()));
			day.setDate(simpleDate.format(cal_min.getTime()));
			day.setMonth(cal_min.get(Calendar.MONTH) + 1);

			// Only the entry equal to today's formatted date gets the select flag.
			if (simpleDate.format(cal_min.getTime()).equals(
					simpleDate.format(new Date()))) {
				day.setSelect(true);
			}
			list.add(day);

			// Overwritten on every pass, so it ends at the last day added; mMinDate is set only on
			// the first pass, when i is 1.
			mMaxDate = cal_min.getTime();
			if (i == 1) {
				mMinDate = cal_min.getTime();
			}
			cal_min.add(Calendar.DATE, 1);

			i++;
		}

		setNavigation(list);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Each time the window regains focus the highlight is reapplied for mDate, now that the
		// cells have positions.
		if (hasFocus == true) {
			setDate(mDate);
		}

		if (hasFocus == true) {
			// 当View获得焦点时
			Log.e("hasFocus", "onWindowFocusChanged:true");
		} else {
			// 当View失去焦点时
			Log.e("hasFocus", "onWindowFocusChanged:false");
		}

	}

	/**
	 * Adds one square cell per DayEntity in order, storing the entity as the cell's tag and its
	 * index as the view id, which setDate and both selection paths read back.
	 */
	private void setNavigation(List<DayEntity> naviga) {
		int count = naviga.size();
		int spec = ScreenSizeUtil.Dp2Px(this, 20);// 20dp

		// Integer division, e.g. a 720-pixel screen with spec 40 gives (720 - 120 - 4 - 40 - 19) /
		// 5 = 537 / 5 = 107.
		int columnWidth = (ScreenSizeUtil.getScreenWidth(this) - 120 - 4 - spec - 19)
				/ 5;// item宽度

		for (int i = 0; i < count; i++) {

			LinearLayout.LayoutParams localParams = new LinearLayout.LayoutParams(
					columnWidth, columnWidth);
			localParams.topMargin = 1;
			localParams.leftMargin = 0;
			localParams.rightMargin = 0;

			View localTextView = getLayoutInflater().inflate(
					R.layout.item_day, null);
			localTextView.setTag(naviga.get(i));

			localTextView.setPadding(0, 1, 0, 1);
			localTextView.setId(i);

			TextView lblDay = (TextView) localTextView
					.findViewById(R.id.lblDay);
			lblDay.setText(naviga.get(i).getDay());

			TextView lblWeek = (TextView) localTextView
					.findViewById(R.id.lblWeek);
			lblWeek.setText(naviga.get(i).getWeek());

			// A tap restyles every cell, centres the tapped one, sets mDate from its tag, shows
			// the loading panel and reloads page 1.
			localTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// 选择中
					for (int i = 0; i < mNavigation.getChildCount(); i++) {
						View localView = mNavigation.getChildAt(i);
						DayEntity day = (DayEntity) localView.getTag();

						ImageView imgBackground = (ImageView) localView
								.findViewById(R.id.imgBackground);
						TextView lblDay = (TextView) localView
								.findViewById(R.id.lblDay);
						TextView lblWeek = (TextView) localView
								.findViewById(R.id.lblWeek);

						// Compared by identity with the tapped view, so exactly one cell becomes
						// selected.
						if (localView != v) {
							localView.setSelected(false);
							imgBackground
									.setBackgroundResource(R.drawable.day_circle_nomal);
							lblDay.getPaint().setFakeBoldText(false);
							lblDay.setTextSize(
									TypedValue.COMPLEX_UNIT_SP, 15);
							lblDay.setTextColor(Color
									.parseColor("#6891a6"));
							lblWeek.setTextColor(Color
									.parseColor("#888689"));
						} else {
							localView.setSelected(true);
							imgBackground
									.setBackgroundResource(R.drawable.day_circle_yes);
							lblDay.getPaint().setFakeBoldText(true);
							lblDay.setTextSize(
									TypedValue.COMPLEX_UNIT_SP, 20);
							lblDay.setTextColor(Color
									.parseColor("#FFA81E"));
							lblWeek.setTextColor(Color
									.parseColor("#FFA81E"));

							// 水平选择的位置
							int itemWidth = localView.getMeasuredWidth();
							int left = localView.getLeft();
							int i2 = left + itemWidth / 2 - mScreenWidth
									/ 2;
							mNaviga_scroll.smoothScrollTo(i2, 0);

							mDate = day.getDate();
							Log.e("mDate", "" + mDate);

							findViewById(R.id.layLoading).setVisibility(
									View.VISIBLE);

							page = 1;
							loadData(App.ACTION_UP);
						}
					}

				}
			});

			mNavigation.addView(localTextView, localParams);
		}
	}

	/**
	 * When scrolling stops, selects the first cell whose left edge is beyond the reported distance
	 * and loads that day's schedule; all other cells are reset.
	 */
	private class ScrollViewChangedListener implements ScrollViewListener {

		@Override
		public void onScrollChanged(ScrollType scrollType, int distance) {

			if (scrollType == ScrollType.IDLE) {

				boolean isSelect = false;

				for (int i = 0; i < mNavigation.getChildCount(); i++) {
					View localView = mNavigation.getChildAt(i);
					DayEntity day = (DayEntity) localView.getTag();

					ImageView imgBackground = (ImageView) localView
							.findViewById(R.id.imgBackground);
					TextView lblDay = (TextView) localView
							.findViewById(R.id.lblDay);
					TextView lblWeek = (TextView) localView
							.findViewById(R.id.lblWeek);

					// isSelect lets only the first match be highlighted; e.g. with 107-pixel cells
					// at 0, 107, 214, 321 and distance 250, the fourth cell is chosen.
					if (localView.getLeft() > distance && isSelect == false) {
						isSelect = true;
						imgBackground
								.setBackgroundResource(R.drawable.day_circle_yes);
						lblDay.getPaint().setFakeBoldText(true);
						lblDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
						lblDay.setTextColor(Color.parseColor("#FFA81E"));
						lblWeek.setTextColor(Color.parseColor("#FFA81E"));

						// 水平选择的位置
						int itemWidth = localView.getMeasuredWidth();
						int left = localView.getLeft();
						int i2 = left + itemWidth / 2 - mScreenWidth / 2;
						mNaviga_scroll.smoothScrollTo(i2, 0);

						// Changing the day shows the loading panel and restarts paging at page 1
						// before the reload.
						mDate = day.getDate();
						findViewById(R.id.layLoading).setVisibility(
								View.VISIBLE);

						page = 1;
						loadData(App.ACTION_UP);
					} else {
						imgBackground
								.setBackgroundResource(R.drawable.day_circle_nomal);
						lblDay.getPaint().setFakeBoldText(false);
						lblDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
						lblDay.setTextColor(Color.parseColor("#6891a6"));
						lblWeek.setTextColor(Color.parseColor("#888689"));

					}

				}

			}
		}

	}

	/**
	 * Restarts at page 1 for the current mDate and keyword.
	 */
	public void reLoadData() {

		page = 1;
		loadData(App.ACTION_UP);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		// The search button opens TvSearchActivity without finishing this screen.
		case R.id.btnSearch:

			Intent i2 = new Intent(getApplicationContext(),
					TvSearchActivity.class);
			startActivity(i2);

			break;

		default:
			break;
		}
	}
}
