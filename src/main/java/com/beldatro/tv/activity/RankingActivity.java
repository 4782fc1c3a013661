/*
 * Shows a paged ranking list filtered by a category column. On creation it checks connectivity,
 * loads the categories, selects the first one and then requests page 1 of rankings for it.
 * Pull-down resets the page to 1 and replaces the list, while pull-up increments the page and
 * appends to it. Tapping a category or getting RESULT_OK back from another activity also reloads
 * from page 1. The page and categoryID fields are shared state that every request reads, so they
 * must be set before loadData runs.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.RankingAdapter;
import com.beldatro.tv.adapter.RankingCategoryAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.CategoryEntity;
import com.beldatro.tv.entity.RankingEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.CategoryHandler;
import com.beldatro.tv.handler.RankingHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 排行总榜的Activity
 * 
 */
public class RankingActivity extends BaseActivity implements android.view.View.OnClickListener{

	/**
	 * Ranking list that can be pulled from both ends; its mode narrows to pull-down only once the
	 * last page has loaded.
	 */
	private PullToRefreshListView listView;
    private RankingAdapter adapter;

    private ListView categoryView;
    private RankingCategoryAdapter categoryAdapter;
    private List<CategoryEntity> listCategory;

	private View  view;
	private TextView lblCaption;
	/**
	 * 1-based page number sent as pageno; pull-up increments it and every other reload resets it
	 * to 1.
	 */
	private int page = 1;
    /**
     * Selected category id sent as categoryID; it stays empty until the category response picks
     * its first entry.
     */
    private String categoryID = "";
    public ImageView imgShoppingCart;
    public TextView lblShoppingCartCount = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		view = View.inflate(this, R.layout.activity_ranking, null);
		setContentView(view);

		initView();

		// Categories must load before rankings because the ranking request needs categoryID.
		checkedWifi();
	}

	//判断网络
	public void checkedWifi() {

		boolean isHave = UtilHelper.IsHaveInternet(getApplicationContext());
		// Without a connection the no-network panel replaces the loading panel, and its reload
		// button reruns this same check, so retries repeat until a connection exists.
		if (!isHave) {
			((LinearLayout) findViewById(R.id.layNoWifi)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.layLoading)).setVisibility(View.GONE);
			((Button) findViewById(R.id.btnReload)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					checkedWifi();
				}
			});
		} else{
			((LinearLayout) findViewById(R.id.layNoWifi)).setVisibility(View.GONE);
			// Ranking data is requested only after the category callback has set categoryID.
			loadCategoryData();
		}
	}

	private void initView(){

		lblCaption = (TextView) findViewById(R.id.lblCaption);
		lblCaption.setText("排行总榜");

		((TextView) findViewById(R.id.btnBack)).setOnClickListener(this);


		listView = (PullToRefreshListView) findViewById(R.id.lstData);
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		adapter = new RankingAdapter(this, null);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The refresh header shows the current time, with date and time abbreviated, as
				// its last-updated label.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// A shown header means a pull-down, which restarts at page 1 and replaces the
				// list; otherwise it is a pull-up that fetches the next page (e.g. 2 becomes 3)
				// and appends.
				if (refreshView.isHeaderShown()) {

					page = 1;
					loadData(App.ACTION_UP);

				} else {

					page++;
					loadData(App.ACTION_DOWN);

				}
			}
		});


        categoryView = (ListView) findViewById(R.id.lstCategory);
        // Built with listCategory and categoryID as they are before any category request;
        // loadCategoryData fills it later.
        categoryAdapter = new RankingCategoryAdapter(this, listCategory,categoryID);
        categoryView.setAdapter(categoryAdapter);
        categoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                // The id is also copied into the adapter's own categoryID field before it redraws,
                // and the rankings then restart from page 1 for that category.
                categoryID = categoryAdapter.getList().get(position).getId();
                categoryAdapter.categoryID = categoryID;
                categoryAdapter.notifyDataSetChanged();
                page = 1;
                loadData(App.ACTION_UP);
            }
        });
	}

	/**
	 * Requests one page of 20 rankings for the current user, page and categoryID. ACTION_UP
	 * replaces the list with the result; the other action appends it.
	 */
	public void loadData(final String action) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
		params.add(new BasicNameValuePair("pagesize", "20"));
		params.add(new BasicNameValuePair("pageno", Integer.toString(page)));
        params.add(new BasicNameValuePair("categoryID", categoryID));

		final RankingHandler handler = new RankingHandler(this, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<RankingEntity>() {

			@Override
			public void onPushDataEvent(List<RankingEntity> list) {

				((LinearLayout) findViewById(R.id.layLoading)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.layNoWifi)).setVisibility(View.GONE);

				// Stops the refresh indicator whichever direction started the load.
				listView.onRefreshComplete();

				// Only a replacing load clears the adapter and shows the empty panel when no rows
				// came back; appended pages never change that panel.
				if (action == App.ACTION_UP) {
					adapter.Clear();

					if (list.size() == 0) {
						((LinearLayout) findViewById(R.id.layNoData)).setVisibility(View.VISIBLE);
					} else {
						((LinearLayout) findViewById(R.id.layNoData)).setVisibility(View.GONE);
					}
				}

				// PageTotal is read from the handler after the response. When the current page
				// equals it (e.g. page 3 of 3), pull-up is disabled; otherwise both directions
				// stay enabled.
				if (handler.PageTotal == page) {
					// 已到最后一页，只保留下拉刷新
					listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				} else {
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				}

				adapter.addList(list);
				adapter.notifyDataSetChanged();
			}

		});
		// Sends the request; the listener above runs when data is pushed back.
		handler.Start();
	}

    /**
     * Fetches categories with a fixed id parameter. On response it replaces the adapter contents,
     * selects the first category and loads that category's first ranking page.
     */
    public void loadCategoryData() {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", "45187"));

        final CategoryHandler handler = new CategoryHandler(this, params);
        handler.hintInfo = "";
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<CategoryEntity>() {

            @Override
            public void onPushDataEvent(List<CategoryEntity> list) {
                categoryAdapter.Clear();
                listCategory = list;
                // The first returned category becomes the selection so the following loadData has
                // a categoryID.
                categoryID = listCategory.get(0).getId();
                categoryAdapter.addList(list);
                categoryAdapter.notifyDataSetChanged();

                loadData(App.ACTION_UP);
            }

        });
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any activity returning RESULT_OK triggers a page-1 reload; requestCode is not checked.
		if (resultCode == RESULT_OK) {
			page = 1;
			loadData(App.ACTION_UP);
		}
	}

}
