/*
 * Shows a paged, filterable grid of TV series with pull-to-refresh, plus three dropdown filters
 * for sort order, category and year that share one PopupWindow. onCreate wires the views, requests
 * page 1, then builds the three popup views and fetches the category and year choices. The filter
 * fields mSort, mCategoryID, mYearID and mKeyword go into every list request. Picking a filter
 * entry updates its field and label, closes the popup and reloads from page 1. Pull-down replaces
 * the grid, pull-up appends the next page, and pull-up is turned off once the handler reports the
 * last page.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.CategoryAdapter2;
import com.beldatro.tv.adapter.TvAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.CategoryEntity;
import com.beldatro.tv.entity.TvEntity;
import com.beldatro.tv.handler.BaseHandler.OnPushDataListener;
import com.beldatro.tv.handler.CategoryHandler;
import com.beldatro.tv.handler.TvHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase.Mode;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 美剧
 */
public class TvActivity extends BaseActivity implements OnClickListener {

	/**
	 * Root of the inflated layout; the grid and the no-data panel are looked up through it.
	 */
	private View view;
	private PullToRefreshGridView listView;
	private TvAdapter adapter;
	private List<TvEntity> listTv = new ArrayList<TvEntity>();
	/**
	 * 1-based page sent as pageno: pull-down and reLoadData set it to 1, pull-up adds one before
	 * requesting.
	 */
	private int page = 1;// 当前页
	private TextView lblSort;
	private TextView lblCategory;
	private TextView lblYear;
	/**
	 * One popup shared by all three filters; each show method either creates it with its own
	 * content view or swaps the content in.
	 */
	private PopupWindow popupWindow;
	/**
	 * Content views for the sort, category and year popups, in that order; all three are built
	 * once in onCreate.
	 */
	private View popupView1;
	private View popupView2;
	private View popupView3;
	private CategoryAdapter2 itemAdatper;
	private CategoryAdapter2 itemAdatper3;
	/**
	 * One of "0" to "3", set by the four sort menu entries in initOrderByView.
	 */
	private String mSort = "0";
	private ImageView btnSearch;
	/**
	 * Empty until a category is picked; the prepended "全部" entry also carries an empty id, so
	 * choosing it restores this state.
	 */
	private String mCategoryID = "";// 类别
	private String mYearID = "";
	private String mKeyword = "";// 片名关键字
	private LinearLayout loading;

	/**
	 * initView must run before loadData, because the response callback uses loading, listView and
	 * adapter, which initView assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_tv_list, null);
		setContentView(view);
		initView();
		loadData(App.ACTION_UP);
		initOrderByView();
		initCategoryView();
		initYearView();

	}

	private void initView() {
		((TextView) findViewById(R.id.lblCaption)).setText("全部美剧");
		TextView btnBack = (TextView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnSearch = (ImageView) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);
		lblCategory = (TextView) findViewById(R.id.lblCategory);
		lblYear = (TextView) findViewById(R.id.lblYear);
		lblSort = (TextView) findViewById(R.id.lblSort);
		lblCategory.setOnClickListener(this);
		lblYear.setOnClickListener(this);
		lblSort.setOnClickListener(this);
		loading = (LinearLayout) findViewById(R.id.layLoading);
		listView = (PullToRefreshGridView) view.findViewById(R.id.lstData);
		// BOTH allows pull-down reload and pull-up paging; loadData narrows this to pull-down only
		// on the last page.
		listView.setMode(Mode.BOTH);
		adapter = new TvAdapter(this, null);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// 更新加载时间
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The header shows for a pull-down, which restarts at page 1; otherwise the footer
				// was pulled and the next page is appended.
				if (refreshView.isHeaderShown()) {// 下拉
					page = 1;
					loadData(App.ACTION_UP);
				} else {// 上拉
					page += 1;
					loadData(App.ACTION_DOWN);
				}
			}
		});
	}

	// 加载数据
	public void loadData(final String action) {
		// 设置参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Every request carries the stored user id and the current filters, so a filter change
		// takes effect by calling reLoadData.
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext())
				.getUserId()));
		params.add(new BasicNameValuePair("categoryID", mCategoryID));
		params.add(new BasicNameValuePair("yearID", mYearID));
		params.add(new BasicNameValuePair("sortID", mSort));
		params.add(new BasicNameValuePair("key", mKeyword));
		// Pages hold 18 items, so page 3 covers items 37 to 54 of the result.
		params.add(new BasicNameValuePair("pagesize", "18"));
		params.add(new BasicNameValuePair("pageno", Integer.toString(page)));
		// A new handler is built per request, and its callback captures this request's action to
		// decide between replacing and appending.
		final TvHandler handler = new TvHandler(TvActivity.this, App.WsMethod.getTTvList, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new OnPushDataListener<TvEntity>() {
			@Override
			public void onPushDataEvent(List<TvEntity> list) {
				loading.setVisibility(View.GONE);
				// The refresh indicator is stopped before the grid is updated, whether or not the
				// response holds items.
				listView.onRefreshComplete();
				// ACTION_UP means pull-down or a filter change: the adapter is emptied first, and
				// the no-data panel shows only when page 1 came back empty.
				if (action == App.ACTION_UP) {
					adapter.Clear();
					if (list.size() == 0) {
						LinearLayout layout = (LinearLayout) view.findViewById(R.id.layNoData);
						layout.setVisibility(View.VISIBLE);
					} else {
						LinearLayout layout = (LinearLayout) view.findViewById(R.id.layNoData);
						layout.setVisibility(View.GONE);
					}
				}
				// On the last page pull-up is disabled; with PageTotal 3, reaching page 3 leaves
				// only pull-down, while page 1 or 2 keeps BOTH.
				if (handler.PageTotal == page) {
					listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
				} else {
					listView.setMode(Mode.BOTH);
				}
				// The new page goes after what the adapter holds, which after a clear is nothing.
				adapter.addList(list);
				adapter.notifyDataSetChanged();
			}
		});
		handler.Start();
	}

	/**
	 * Builds the sort popup; each of the four entries sets mSort to its own code, copies its text
	 * onto lblSort, closes the popup and reloads page 1.
	 */
	private void initOrderByView() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popupView1 = layoutInflater.inflate(R.layout.layout_orderby, null);
		// A tap on the dimmed background goes through onBackPressed, which closes the popup while
		// it is showing.
		View rl = popupView1.findViewById(R.id.layBackground);
		rl.setBackgroundColor(getResources().getColor(R.color.popup_main_background));
		rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		final TextView menu1 = (TextView) popupView1.findViewById(R.id.menu1);
		final TextView menu2 = (TextView) popupView1.findViewById(R.id.menu2);
		final TextView menu3 = (TextView) popupView1.findViewById(R.id.menu3);
		final TextView menu4 = (TextView) popupView1.findViewById(R.id.menu4);
		menu1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mSort = "0";
				lblSort.setText(menu1.getText().toString());
				dismissPopup();
				reLoadData();
			}
		});
		menu2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mSort = "1";
				lblSort.setText(menu2.getText().toString());
				dismissPopup();
				reLoadData();
			}
		});
		menu3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mSort = "2";
				lblSort.setText(menu3.getText().toString());
				dismissPopup();
				reLoadData();
			}
		});
		menu4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mSort = "3";
				lblSort.setText(menu4.getText().toString());
				dismissPopup();
				reLoadData();
			}
		});
	}

	/**
	 * Builds the category popup, whose grid is filled asynchronously once the category request
	 * returns.
	 */
	private void initCategoryView() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popupView2 = layoutInflater.inflate(R.layout.layout_category2, null);
		View rl = popupView2.findViewById(R.id.layBackground);
		rl.setBackgroundColor(getResources().getColor(R.color.popup_main_background));
		rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The adapter gets the value mCategoryID has now, the empty string; later picks only
		// reassign the field.
		itemAdatper = new CategoryAdapter2(this, null, mCategoryID);
		// This local GridView hides the listView field, so the field keeps pointing to the main
		// series grid.
		GridView listView = (GridView) popupView2.findViewById(R.id.gridData);
		listView.setAdapter(itemAdatper);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The position indexes the adapter's list including the prepended "全部" entry at 0.
				mCategoryID = itemAdatper.getList().get(position).getId();
				lblCategory.setText(itemAdatper.getList().get(position).getCategoryName());
				dismissPopup();
				reLoadData();
			}
		});
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", "3661"));
		final CategoryHandler handler = new CategoryHandler(this, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new OnPushDataListener<CategoryEntity>() {

			@Override
			public void onPushDataEvent(List<CategoryEntity> list) {
				// An entry with an empty id is placed first so the user can clear the category
				// filter.
				CategoryEntity entity = new CategoryEntity();
				entity.setId("");
				entity.setCategoryName("全部");
				list.add(0, entity);
				itemAdatper.addList(list);
				itemAdatper.notifyDataSetChanged();
			}
		});
		handler.Start();
	}

	/**
	 * Builds the year popup from the same grid layout as the category popup, with its own adapter
	 * and request id.
	 */
	private void initYearView() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popupView3 = layoutInflater.inflate(R.layout.layout_category2, null);
		View rl = popupView3.findViewById(R.id.layBackground);
		rl.setBackgroundColor(getResources().getColor(R.color.popup_main_background));
		rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		itemAdatper3 = new CategoryAdapter2(TvActivity.this, null, mYearID);
		GridView listView = (GridView) popupView3.findViewById(R.id.gridData);
		listView.setAdapter(itemAdatper3);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				mYearID = itemAdatper3.getList().get(position).getId();
				lblYear.setText(itemAdatper3.getList().get(position).getCategoryName());
				dismissPopup();
				reLoadData();
			}
		});
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", "3675"));
		final CategoryHandler handler = new CategoryHandler(this, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new OnPushDataListener<CategoryEntity>() {

			@Override
			public void onPushDataEvent(List<CategoryEntity> list) {
				// Year entries are shown as returned, with no extra first entry.
				itemAdatper3.addList(list);
				itemAdatper3.notifyDataSetChanged();
			}
		});
		handler.Start();
	}

	/**
	 * Opens the category popup below its label and highlights that label in orange with the arrow
	 * image.
	 */
	private void showCategory(View v) {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupView2, LayoutParams.FILL_PARENT, getWindowManager().getDefaultDisplay()
					.getHeight());
		} else {
			// An open popup is dismissed before the highlight is set, because its dismiss listener
			// resets all labels and would otherwise grey the new one.
			if (popupWindow.isShowing()) {
				dismissPopup();
			}
			popupWindow.setContentView(popupView2);
		}
		Drawable drawable = getResources().getDrawable(R.drawable.img_arrow_under1);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		lblCategory.setCompoundDrawables(null, null, drawable, null);
		lblCategory.setTextColor(Color.rgb(246, 79, 0));
		// Without focus the popup does not take key events, so Back reaches onBackPressed, which
		// then closes it.
		popupWindow.setFocusable(false);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		// 获取xoff
		@SuppressWarnings("deprecation")
		int xPos = wm.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2;
		popupWindow.showAsDropDown(v, 0, 0);
		// 点击其他地方消失时要还原透明度
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams lp = TvActivity.this.getWindow().getAttributes();
				lp.alpha = 1f;
				TvActivity.this.getWindow().setAttributes(lp);
				resetLabels();
			}
		});
	}

	/**
	 * Same steps as showCategory, for the year popup and lblYear.
	 */
	private void showYear(View v) {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupView3, LayoutParams.FILL_PARENT, getWindowManager().getDefaultDisplay()
					.getHeight());
		} else {
			if (popupWindow.isShowing()) {
				dismissPopup();
			}
			popupWindow.setContentView(popupView3);
		}
		Drawable drawable = getResources().getDrawable(R.drawable.img_arrow_under1);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		lblYear.setCompoundDrawables(null, null, drawable, null);
		lblYear.setTextColor(Color.rgb(246, 79, 0));
		popupWindow.setFocusable(false);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		// 获取xoff
		@SuppressWarnings("deprecation")
		int xPos = (wm.getDefaultDisplay().getWidth() / 2) - popupWindow.getWidth() / 2;
		popupWindow.showAsDropDown(v, 0, 0);
		// 点击其他地方消失时要还原透明度
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams lp = TvActivity.this.getWindow().getAttributes();
				lp.alpha = 1f;
				TvActivity.this.getWindow().setAttributes(lp);
				resetLabels();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back closes an open popup first and leaves the screen only when none is showing.
		if (popupWindow != null && popupWindow.isShowing()) {
			dismissPopup();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Same steps as showCategory, for the sort popup and lblSort.
	 */
	private void shoSort(View v) {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupView1, LayoutParams.FILL_PARENT, getWindowManager().getDefaultDisplay()
					.getHeight());
		} else {
			if (popupWindow.isShowing()) {
				dismissPopup();
			}
			popupWindow.setContentView(popupView1);
		}
		Drawable drawable = getResources().getDrawable(R.drawable.img_arrow_under1);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		lblSort.setCompoundDrawables(null, null, drawable, null);
		lblSort.setTextColor(Color.rgb(246, 79, 0));
		popupWindow.setFocusable(false);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		// 获取xoff
		int xPos = (wm.getDefaultDisplay().getWidth() / 2) - popupWindow.getWidth() / 2;
		popupWindow.showAsDropDown(v, 0, 0);
		// 点击其他地方消失时要还原透明度
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams lp = TvActivity.this.getWindow().getAttributes();
				lp.alpha = 1f;
				TvActivity.this.getWindow().setAttributes(lp);
				resetLabels();
			}
		});
	}

	/**
	 * The labels are reset every time: by the popup's dismiss listener when one was open, else
	 * here.
	 */
	private void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			resetLabels();
		}
	}

	/** All three arrows point down and all three labels are grey again. */
	private void resetLabels() {
		// One Drawable with its bounds set is shared by the three labels.
		Drawable drawable = getResources().getDrawable(R.drawable.img_arrow_under2);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		lblSort.setCompoundDrawables(null, null, drawable, null);
		lblCategory.setCompoundDrawables(null, null, drawable, null);
		lblYear.setCompoundDrawables(null, null, drawable, null);
		lblSort.setTextColor(Color.rgb(136, 134, 139));
		lblCategory.setTextColor(Color.rgb(136, 134, 139));
		lblYear.setTextColor(Color.rgb(136, 134, 139));
	}

	/**
	 * Restarts paging at 1 and replaces the grid, so results match the current filters.
	 */
	public void reLoadData() {
		page = 1;
		loadData(App.ACTION_UP);
	}

	@Override
	public void onClick(View v) {
		// The back button closes the screen, the search icon opens TvSearchActivity, and the three
		// labels open their popups below themselves.
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.lblCategory:
			showCategory(v);
			break;
		case R.id.btnSearch:
			Intent intent = new Intent(getApplicationContext(), TvSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.lblSort:
			shoSort(v);
			break;
		case R.id.lblYear:
			showYear(v);
			break;
		default:
			break;
		}
	}
}
