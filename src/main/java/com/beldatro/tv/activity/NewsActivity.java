/*
 * Shows two swipeable pages: a pull-to-refresh news list and a pull-to-refresh grid of TV items,
 * each loaded page by page through its own handler. The ViewPager and the radio group keep each
 * other in sync, so a tap selects a page and a swipe checks the matching button. Loading only
 * starts once checkedWifi finds a connection; otherwise a no-network panel offers a reload that
 * runs the check again. In each list, pulling down resets its page counter to 1 and replaces the
 * items, and pulling up increments the counter and appends the next page.
 */
package com.beldatro.tv.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.NewsAdapter;
import com.beldatro.tv.adapter.NewsTvAdapter;
import com.beldatro.tv.adapter.ViewPagerAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.NewsEntity;
import com.beldatro.tv.entity.TvEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.NewsHandler;
import com.beldatro.tv.handler.TvHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase.Mode;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshGridView;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class NewsActivity extends BaseActivity {
	private View view;
	private RadioGroup radioGroup;
	private RadioButton radioBtn1,radioBtn2;
	private ViewPager viewPager;
	private View viewLayout1,viewLayout2;
	
	private PullToRefreshListView listView1;
	private NewsAdapter adapter1;
	LinearLayout layItem1,layItem2,layItem3;
	
	private LinearLayout loading;
	/**
	 * One-based page number sent as pageno for the news list; it is reset to 1 by pull-down and
	 * incremented by pull-up.
	 */
	private int page1 = 1;
	
	private PullToRefreshGridView listView2;
	private NewsTvAdapter adapter2;
	/**
	 * Page counter for the TV grid, kept separately from page1 so that each list pages on its own.
	 */
	private int page2 = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_news, null);
		setContentView(view);
		
		// Order matters: initViewPager inflates viewLayout1 and viewLayout2, which the
		// loadLayoutView methods search, and checkedWifi may call loadData1 and loadData2, which
		// need the adapters created by those methods.
		initView();
		initViewPager();
		loadLayoutView1();
		loadLayoutView2();
		
		checkedWifi();
	}
	
	/**
	 * Re-entered from the reload button, so every retry checks connectivity again and loads both
	 * lists only once a connection is found.
	 */
	public void checkedWifi(){
		boolean isHave = UtilHelper.IsHaveInternet(getApplicationContext());
		
		((LinearLayout)findViewById(R.id.layLoading)).setVisibility(View.GONE);

		if(!isHave){
			((LinearLayout)findViewById(R.id.layLoadingInfo)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.layNoWifi)).setVisibility(View.VISIBLE);
			
			((Button)findViewById(R.id.btnReload)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					checkedWifi();
				}
			});
		}else{
			((LinearLayout)findViewById(R.id.layNoWifi)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.layLoadingInfo)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.layLoading)).setVisibility(View.GONE);
			// The first load of each list uses ACTION_UP so that its adapter is cleared and the
			// no-data panel is updated.
			loadData1(App.ACTION_UP);
			loadData2(App.ACTION_UP);
		}
	}
	

	private void initViewPager() {
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		radioGroup.check(R.id.radioButton1);
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {  
            @Override  
            public void onCheckedChanged(RadioGroup arg0, int arg1) {  
                // arg1 is the id of the checked button; button 1 maps to page 0 and button 2 to
                // page 1.
                switch (arg1) {  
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
        // Page 0 holds the news list and page 1 holds the grid, in the order they are added to
        // views below.
        viewLayout1 = inflater.inflate(R.layout.layout_pull_list2, null);
        viewLayout2 = inflater.inflate(R.layout.layout_pull_gridlist, null);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        ArrayList<View> views=new ArrayList<View>();
        views.add(viewLayout1);
        views.add(viewLayout2);
        viewPager.setAdapter(new ViewPagerAdapter(views));
        viewPager.setCurrentItem(0);
        
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {
     		@Override
     		public void onPageScrollStateChanged(int arg0) {
     			
     		}
     		@Override
     		public void onPageScrolled(int arg0, float arg1, int arg2) {
     			
     		}
     		// Checking the button fires the radio group listener, which then calls setCurrentItem
     		// with the page that is already selected.
     		@Override
     		public void onPageSelected(int arg0) {
     			Log.e("-------", "-"+arg0);
     			switch (arg0) {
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
     	});
	} 
	
	private void initView(){
		TextView back = (TextView)findViewById(R.id.btnBack);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewsActivity.this.finish();
			}
		});
	}
	
	/**
	 * Sets Mode.BOTH so that both pull directions work; loadData1 later narrows this to pull-down
	 * only when the last page has been reached.
	 */
	private void loadLayoutView1(){
		loading = (LinearLayout)viewLayout1.findViewById(R.id.layLoading);
		
		listView1 = (PullToRefreshListView)viewLayout1.findViewById(R.id.lstData);   
		listView1.setMode(Mode.BOTH);
		adapter1 = new NewsAdapter(this, null);
		listView1.setAdapter(adapter1);
		listView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// A header pull restarts from page 1; a footer pull advances, for example from
				// page1 = 1 to a request with pageno = 2 whose items are appended.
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
	
	/**
	 * Requests page page1 with 20 items per page and fills the list through the handler's
	 * callback.
	 */
	public void loadData1(final String action) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pagesize", "20"));
		params.add(new BasicNameValuePair("pageno", Integer.toString(page1)));

		final NewsHandler handler = new NewsHandler(this, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<NewsEntity>() {
			public void onPushDataEvent(List<NewsEntity> list) {
				((LinearLayout)viewLayout1.findViewById(R.id.layLoading)).setVisibility(View.GONE);
				listView1.onRefreshComplete();

				// This is a reference comparison, so only the App.ACTION_UP constant itself
				// matches; every call site passes the App constants. A refresh clears the old
				// items and shows the no-data panel, found from the activity root view, when the
				// first page is empty.
				if (action == App.ACTION_UP) {
					adapter1.Clear();
					if (list.size() == 0)
						((LinearLayout)view.findViewById(R.id.layNoData)).setVisibility(View.VISIBLE);
					else
						((LinearLayout)view.findViewById(R.id.layNoData)).setVisibility(View.GONE);
				}

				// Once the current page equals the handler's PageTotal (for example page1 = 3 and
				// PageTotal = 3), pull-up is disabled so no page past the end is requested.
				if (handler.PageTotal == page1)
					listView1.setMode(Mode.PULL_DOWN_TO_REFRESH);
				else
					listView1.setMode(Mode.BOTH);

				// Items are appended after any clearing above, so a refresh replaces the list and
				// a load-more extends it.
				adapter1.addList(list);
				adapter1.notifyDataSetChanged();
			}
		});
		handler.Start();
	}
	
	/**
	 * Same setup as loadLayoutView1 but for the grid page; it also reassigns loading, which then
	 * refers to the grid page's loading view.
	 */
	private void loadLayoutView2(){
		loading = (LinearLayout)viewLayout2.findViewById(R.id.layLoading);
		
		listView2 = (PullToRefreshGridView)viewLayout2.findViewById(R.id.lstData);   
		listView2.setMode(Mode.BOTH);
		adapter2 = new NewsTvAdapter(this, null);
		listView2.setAdapter(adapter2);
		listView2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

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
	
	/**
	 * Same flow as loadData1 for the TV grid, but it calls getTTvList with the user id, 21 items
	 * per page and istop set to 1.
	 */
	public void loadData2(final String action) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
		params.add(new BasicNameValuePair("pagesize", "21"));
		params.add(new BasicNameValuePair("pageno", Integer.toString(page2)));
		params.add(new BasicNameValuePair("istop", "1"));
		
		final TvHandler handler = new TvHandler(this, App.WsMethod.getTTvList, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<TvEntity>() {
			public void onPushDataEvent(List<TvEntity> list) {
				((LinearLayout)viewLayout2.findViewById(R.id.layLoading)).setVisibility(View.GONE);
				listView2.onRefreshComplete();

				// A refresh clears the grid and toggles the same layNoData panel from the activity
				// root that loadData1 uses.
				if (action == App.ACTION_UP) {
					adapter2.Clear();
					if (list.size() == 0)
						((LinearLayout)view.findViewById(R.id.layNoData)).setVisibility(View.VISIBLE);
					else
						((LinearLayout)view.findViewById(R.id.layNoData)).setVisibility(View.GONE);
				}

				// The grid disables pull-up when page2 reaches PageTotal and turns it back on
				// otherwise.
				if (handler.PageTotal == page2)
					listView2.setMode(Mode.PULL_DOWN_TO_REFRESH);
				else
					listView2.setMode(Mode.BOTH);

				adapter2.addList(list);
				adapter2.notifyDataSetChanged();
			}
		});
		handler.Start();
	}

}
