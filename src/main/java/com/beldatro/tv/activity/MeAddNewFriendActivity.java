/*
 * Searches for users to add as friends, twenty per page, and shows the results in a
 * pull-to-refresh list. Loading starts only after checkedWifi finds a connection; otherwise a
 * no-network panel appears, and its reload button repeats the check. The shared page counter and
 * mKeyword feed every request: a search or pull-down resets page to 1 and loads with ACTION_UP,
 * which clears the adapter, while pull-up increments page and appends. mRequestSeq ties each
 * response to its request, so only the latest one updates the list.
 */
package com.beldatro.tv.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.MeAddNewFriendAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.FriendEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.FriendAllHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MeAddNewFriendActivity extends BaseActivity implements
		View.OnClickListener {
	private MeAddNewFriendAdapter adapter;
	private PullToRefreshListView listView;
	 /**
	  * Page number sent as pageno; reset to 1 for a fresh load and raised by one for each pull-up.
	  */
	 private int page=1;
	
	private EditText txtKeyword;
	private View view;
	/**
	 * Keyword sent with every request; it changes only when the user submits the search box, so
	 * paging and pull-down keep using the last submitted text.
	 */
	private String mKeyword="";
	/**
	 * Incremented for each request; only the response of the most recent request is applied.
	 */
	private int mRequestSeq = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		  view = View.inflate(this, R.layout.activity_me_newfriend, null);
		setContentView(view);
		
		initView();
		checkedWifi();
	}
	public void reLoadData(){
		page=1;
		this.loadData(App.ACTION_UP);
		
	}
	public void checkedWifi() {
		boolean isHave = UtilHelper.IsHaveInternet(getApplicationContext());
		if (!isHave){
			((LinearLayout) findViewById(R.id.layNoWifi)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.layLoading)).setVisibility(View.GONE);
			((Button) findViewById(R.id.btnReload)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Re-running the check lets the user retry once connectivity returns; if the
					// check succeeds, the first page is requested.
					checkedWifi();
				}
			});
		}
		else
		{
			this.reLoadData();
			((LinearLayout) findViewById(R.id.layNoWifi)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.layLoading)).setVisibility(View.GONE);
		}
	}

	private void initView() {
		((TextView) view.findViewById(R.id.lblCaption)).setText("添加好友");
		TextView back = (TextView) view.findViewById(R.id.btnBack);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		txtKeyword= (EditText)findViewById(R.id.txtKeyword);
		
		txtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
		    @Override  
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
		        boolean handled = false;  
		        // Either the send action or an Enter key event submits the search; the keyword is
		        // captured before loading, and the keyboard is hidden afterwards.
		        if (actionId == EditorInfo.IME_ACTION_SEND
		                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {//按下回车键的代码  
		          // 进行搜索操作的方法  
		        	page = 1;
		        	mKeyword=txtKeyword.getText().toString();
		        	loadData(App.ACTION_UP);
		            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		            // 得到InputMethodManager的实例  
		            imm.hideSoftInputFromWindow(txtKeyword.getWindowToken(), 0);
				    handled = true;   
		        }
		        return handled;  
		    }  
		});  
		
		
		listView = (PullToRefreshListView) findViewById(R.id.lstData);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Created with null data; rows are added later through addList in loadData.
		adapter = new MeAddNewFriendAdapter(this, null);
		listView.setAdapter(adapter);

		// 下拉刷新事件
				listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Do work to refresh the list here.
						if (refreshView.isHeaderShown()) {
							// A pull from the header reloads page 1, while a pull from the footer
							// asks for the next page and appends it.
							page = 1;
							loadData(App.ACTION_UP);
						} else {
							page += 1;
							loadData(App.ACTION_DOWN);
						}
					}
				});
	}
	public void loadData(final String action) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pagesize", "20"));
        params.add(new BasicNameValuePair("keyword", mKeyword));
        params.add(new BasicNameValuePair("pageno", Integer.toString(page)));
        params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
        // Capturing the sequence number lets the listener compare it with the current value. If a
        // search (seq 1) is followed by a pull (seq 2) before the first reply arrives, the reply
        // for seq 1 is dropped.
        final int seq = ++mRequestSeq;
        final FriendAllHandler handler = new FriendAllHandler(this, params);
		handler.hintInfo="";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<FriendEntity>() {
			@Override
			public void onPushDataEvent(List<FriendEntity> array) {
				if (seq != mRequestSeq) {
					return;
				}
				((LinearLayout)view.findViewById( R.id.layLoading)).setVisibility(View.GONE);
				((LinearLayout)view.findViewById( R.id.layNoWifi)).setVisibility(View.GONE);
				listView.onRefreshComplete();

				// Only a first-page load clears the existing rows and decides whether the no-data
				// panel appears; a next-page load with zero rows leaves the list and the panel as
				// they are.
				if (action == App.ACTION_UP) {
					adapter.Clear();
					if (array.size() == 0){
						((LinearLayout) view.findViewById( R.id.layNoData)).setVisibility(View.VISIBLE);
					}
					else{
						((LinearLayout) view.findViewById( R.id.layNoData)).setVisibility(View.GONE);
					}
				} 
				
				// When the page just loaded equals the handler's page total, pull-up is turned
				// off. For example, with PageTotal 3 and page 3 only pull-down remains, while page
				// 2 keeps both directions.
				if (handler.PageTotal== page) {
					listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				} else {
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				adapter.addList(array);
				adapter.notifyDataSetChanged();
			}
		});

		handler.Start();
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		
		}
		
	}
	
}
