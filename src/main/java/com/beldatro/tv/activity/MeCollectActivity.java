/*
 * Shows the user's collections in two swipeable pages, one of TV items and one of notices. Each
 * page is a pull-to-refresh list that a web service fills one page at a time. onCreate builds the
 * views, then checkedWifi either shows the no-network panel or starts the first load of both
 * pages. The radio group and the ViewPager mirror each other's selection. Each page keeps its own
 * page counter: pulling down reloads page 1 and replaces the list, pulling up requests the next
 * page and appends it, and the reply callback turns off pull-up once the last page has arrived.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.MeCollectAdapter;
import com.beldatro.tv.adapter.NoticeCollectAdapter;
import com.beldatro.tv.adapter.ViewPagerAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.NoticeEntity;
import com.beldatro.tv.entity.TvEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.NoticeCollectionHandler;
import com.beldatro.tv.handler.TvCollectionHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MeCollectActivity extends BaseActivity implements View.OnClickListener {
	private View view;
	private PullToRefreshListView listView1;
	private PullToRefreshListView listView2;
	private MeCollectAdapter adapter1;
	private NoticeCollectAdapter adapter2;
	private RadioGroup radioGroup;
	private ViewPager viewPager;
	private View viewLayout1;
	private View viewLayout2;
	/**
	 * Next page number to request for the TV list; it is reset to 1 on every full reload and
	 * raised by one on each pull-up.
	 */
	private int page1 = 1;
	/**
	 * Same counter for the notice list, kept separately so the two pages move through their
	 * results independently.
	 */
	private int page2 = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_me_collect, null);
		setContentView(view);

		// initView must run first, because checkedWifi may call loadData1 and loadData2, whose
		// callbacks use the list views and adapters created there.
		initView();
		checkedWifi();
	}

	/**
	 * Restarts both lists from their first page; ACTION_UP makes each callback clear its adapter
	 * before adding the new rows.
	 */
	public void reLoadData() {
		page1 = 1;
		page2 = 1;
		loadData1(App.ACTION_UP);
		loadData2(App.ACTION_UP);
	}

	public void checkedWifi() {
		boolean isHave = UtilHelper.IsHaveInternet(getApplicationContext());
		// Without a connection only the no-network panel is shown, and its reload button calls
		// this method again, so loading starts as soon as a retry finds a connection.
		if (!isHave) {
			((LinearLayout) findViewById(R.id.layNoWifi)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.layLoading)).setVisibility(View.GONE);

			((Button) findViewById(R.id.btnReload)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					checkedWifi();
				}
			});
		} else {
			reLoadData();
			((LinearLayout) findViewById(R.id.layNoWifi)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.layLoading)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.layLoadingInfo)).setVisibility(View.GONE);
		}
	}

	private void initView() {

		((TextView) findViewById(R.id.btnBack)).setOnClickListener(this);
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		// The first button is checked before the listener is attached, so this does not reach
		// viewPager, which is still unassigned at this point.
		radioGroup.check(R.id.radioButton1);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				// Selecting a tab moves the pager, and onPageSelected below checks the matching
				// button in turn, so each control keeps the other in step.
				switch (id) {
				case R.id.radioButton1:
					viewPager.setCurrentItem(0);
					break;
				case R.id.radioButton2:
					viewPager.setCurrentItem(1);
					break;
				}
			}
		});

		LayoutInflater inflater = LayoutInflater.from(this);
		// Both pages inflate the same layout, so each has its own lstData, layLoading, layNoWifi
		// and layNoData, which are found through viewLayout1 or viewLayout2 rather than through
		// the activity.
		viewLayout1 = inflater.inflate(R.layout.layout_pull_list, null);
		viewLayout2 = inflater.inflate(R.layout.layout_pull_list, null);

		viewPager = (ViewPager) findViewById(R.id.viewpager);// 得到viewPager
		ArrayList<View> views = new ArrayList<View>();
		views.add(viewLayout1);
		views.add(viewLayout2);
		viewPager.setAdapter(new ViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					radioGroup.check(R.id.radioButton1);
					break;
				case 1:
					radioGroup.check(R.id.radioButton2);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// These need viewLayout1 and viewLayout2, so they run after both pages are inflated.
		init1();
		init2();
	}

	private void init1() {
		listView1 = (PullToRefreshListView) viewLayout1.findViewById(R.id.lstData);
		// BOTH enables pull-down refresh and pull-up paging; loadData1 narrows this to pull-down
		// only once the last page is shown.
		listView1.setMode(PullToRefreshBase.Mode.BOTH);
		adapter1 = new MeCollectAdapter(this, null);
		listView1.setAdapter(adapter1);

		listView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Pulling from the header reloads page 1 and replaces the list; pulling from the
				// footer requests the next page, for example moving from page 2 to page 3, and
				// appends it.
				if (refreshView.isHeaderShown()) {
					page1 = 1;
					loadData1(App.ACTION_UP);
				} else {
					page1++;
					loadData1(App.ACTION_DOWN);
				}
			}
		});
	}

	private void init2() {
		listView2 = (PullToRefreshListView) viewLayout2.findViewById(R.id.lstData);
		listView2.setMode(PullToRefreshBase.Mode.BOTH);
		adapter2 = new NoticeCollectAdapter(this, null);
		listView2.setAdapter(adapter2);

		listView2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Same rule as the TV list, applied to page2 and the notice list.
				if (refreshView.isHeaderShown()) {
					page2 = 1;
					loadData2(App.ACTION_UP);
				} else {
					page2++;
					loadData2(App.ACTION_DOWN);
				}
			}
		});
	}

	public void loadData1(final String action) {
		// 我的收藏
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(this.getApplicationContext()).getUserId()));
		// Each request asks for 20 rows, with pageno taken from page1 at the moment of the call.
		params.add(new BasicNameValuePair("pagesize", "20"));
		params.add(new BasicNameValuePair("pageno", Integer.toString(page1)));

		final TvCollectionHandler handler = new TvCollectionHandler(MeCollectActivity.this, App.WsMethod.getTTvCollectionList, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<TvEntity>() {
			@Override
			public void onPushDataEvent(List<TvEntity> list) {
				((LinearLayout) viewLayout1.findViewById(R.id.layLoading)).setVisibility(View.GONE);
				((LinearLayout) viewLayout1.findViewById(R.id.layNoWifi)).setVisibility(View.GONE);
				listView1.onRefreshComplete();
				// Only a reload from page 1 clears the old rows and decides whether the empty-data
				// panel is shown; appended pages leave both untouched.
				if (action == App.ACTION_UP) {
					adapter1.Clear();
					if (list.size() == 0) {
						((LinearLayout) viewLayout1.findViewById(R.id.layNoData)).setVisibility(View.VISIBLE);
					} else {
						((LinearLayout) viewLayout1.findViewById(R.id.layNoData)).setVisibility(View.GONE);
					}
				}

				// When the page just loaded equals the server's page total, pull-up is turned off.
				// For example, with PageTotal 3, loading page 3 leaves only pull-down, and a later
				// pull-down back to page 1 turns BOTH on again.
				if (handler.PageTotal == page1) {
					listView1.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				} else {
					listView1.setMode(PullToRefreshBase.Mode.BOTH);
				}
				adapter1.addList(list);
				adapter1.notifyDataSetChanged();
			}
		});

		handler.Start();
	}

	/**
	 * Mirrors loadData1 for the notice page, using NoticeCollectionHandler, page2, listView2,
	 * adapter2 and the views inside viewLayout2.
	 */
	private void loadData2(final String action) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(this.getApplicationContext()).getUserId()));
		params.add(new BasicNameValuePair("pagesize", "20"));
		params.add(new BasicNameValuePair("pageno", Integer.toString(page2)));

		final NoticeCollectionHandler handler = new NoticeCollectionHandler(MeCollectActivity.this, params, App.WsMethod.getMyCollection);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<NoticeEntity>() {
			@Override
			public void onPushDataEvent(List<NoticeEntity> list) {
				((LinearLayout) viewLayout2.findViewById(R.id.layLoading)).setVisibility(View.GONE);
				((LinearLayout) viewLayout2.findViewById(R.id.layNoWifi)).setVisibility(View.GONE);
				listView2.onRefreshComplete();
				if (action == App.ACTION_UP) {
					adapter2.Clear();
					if (list.size() == 0) {
						((LinearLayout) viewLayout2.findViewById(R.id.layNoData)).setVisibility(View.VISIBLE);
					} else {
						((LinearLayout) viewLayout2.findViewById(R.id.layNoData)).setVisibility(View.GONE);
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

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack: {
			this.finish();
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * When a screen started from here returns RESULT_OK, both lists reload from page 1; any other
	 * result leaves them as they are.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			reLoadData();
		}
	}
}
