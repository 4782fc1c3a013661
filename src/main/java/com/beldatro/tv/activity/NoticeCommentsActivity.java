/*
 * Shows a paged list of comments for one notice, with pull-to-refresh at both ends. checkedWifi
 * gates the first load on connectivity. loadData sends the current page and the intent's "id"
 * through a NoticeCommentHandler. Its callback either replaces the rows (ACTION_UP) or appends
 * them (ACTION_DOWN) through the adapter. The page field is shared state: a refresh resets it to
 * 1, a pull-up increments it before loading, and an OK result from any launched activity reloads
 * from page 1.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.CommentAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.CommentEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.NoticeCommentHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class	NoticeCommentsActivity	extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView listView;
	private CommentAdapter adapter;
	/**
	 * 1-based page number sent as "pageno"; loadData reads it, so callers must set it before each
	 * call.
	 */
	private int page = 1;
	/**
	 * Backing list handed to the adapter; Clear and addList on the adapter act on the rows shown.
	 */
	private List<CommentEntity>	listComment	=	new ArrayList<CommentEntity>();
	private View view;
	private String notesID = "0";
	@Override
	protected	void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		view= View.inflate(this, R.layout.activity_notice_comments, null);
		setContentView(view);
		
		initView();
		// Runs after initView because it may call reLoadData, which needs listView and adapter
		// already set up.
		checkedWifi();
	}
	public void reLoadData() {
		page = 1;
		loadData(App.ACTION_UP);
	}
	public	void checkedWifi(){
		boolean isHave = UtilHelper.IsHaveInternet(getApplicationContext()); 
		 // Offline: the no-network panel replaces the loading panel. Retry re-runs this whole
		 // check, so data loads only once a connection is found.
		 if (!isHave) {
			 
			 ((LinearLayout)findViewById(R.id.layNoWifi)).setVisibility(View.VISIBLE);
			 ((LinearLayout)findViewById(R.id.layLoading)).setVisibility(View.GONE);
			 Button	btnReload = (Button)findViewById(R.id.btnReload);
			 btnReload.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					checkedWifi();
				}
			});
			 
		 }
		 else	{
			 ((LinearLayout)findViewById(R.id.layNoWifi)).setVisibility(View.GONE);
			 // Online: start again from page 1 in refresh mode, which clears any rows already
			 // shown.
			 reLoadData();
		 }
	}
	private void initView() {
		TextView title = (TextView) findViewById(R.id.lblCaption);
		title.setText("评论");
		
		TextView back = (TextView) findViewById(R.id.btnBack);
		back.setOnClickListener(this);
		
		
		listView = (PullToRefreshListView) findViewById(R.id.lstData);
		// BOTH allows pull-down refresh and pull-up load-more; the load callback narrows this to
		// pull-down only once the last page has arrived.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new CommentAdapter(this, listComment);
		
		
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				//更新时间提示
				String	label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.	FORMAT_SHOW_TIME	|		DateUtils.	FORMAT_SHOW_DATE	|		DateUtils.	FORMAT_ABBREV_ALL	);
				 refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);  
				 
				 // Header shown means the user pulled down (refresh); otherwise the footer was
				 // pulled, meaning the next page is wanted.
				 if (refreshView.isHeaderShown()) {
					 page = 1;
					 loadData(App.ACTION_UP);
				 }
				 else {
					 // Incremented before the request, e.g. after page 2 has loaded, a pull-up
					 // asks for pageno 3.
					 page++;
					 loadData(App.ACTION_DOWN);
				 }
			}
		});
	}
	public void loadData(final String action){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pagesize", "20"));
		params.add(new BasicNameValuePair("pageno", Integer.toString(page)));
		String	noticeID	=	"";     
        Bundle bundle = this.getIntent().getExtras();
        // The id is read from the intent on every load; if it is absent, an empty notesID is sent.
        if(bundle!=null && bundle.containsKey("id")){
           	noticeID	= this.getIntent().getStringExtra("id");
        }
		params.add(new BasicNameValuePair("notesID", noticeID));
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
		
		
		final NoticeCommentHandler handler = new NoticeCommentHandler(this, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<CommentEntity>() {

			@Override
			public void onPushDataEvent(List<CommentEntity> list) {
				((LinearLayout)findViewById(R.id.layLoading)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.layNoWifi)).setVisibility(View.GONE);
				
				
				// Stops the refresh indicator first, whatever the result holds.
				listView.onRefreshComplete();
				// Only a refresh clears rows and updates the empty-data panel; load-more leaves
				// both as they are and just appends.
				if(action ==	App.ACTION_UP){
					adapter.Clear();
					if(list.size()==0){
						((LinearLayout)view.findViewById(R.id.layNoData)).setVisibility(View.VISIBLE);
					}
					else	{
						((LinearLayout)view.findViewById(R.id.layNoData)).setVisibility(View.GONE);
					}
				}
				// When the page just loaded equals the handler's PageTotal, pull-up is turned off,
				// e.g. PageTotal 3 with page 3 leaves pull-down only.
				if(handler.PageTotal == page)
					listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				else	listView.setMode(PullToRefreshBase.Mode.BOTH);
				
				// Appending after any Clear means a refresh shows only the fresh page.
				adapter.addList(list);
				adapter.notifyDataSetChanged();
			}
		});

		handler.Start();
	}

	@Override
	public void	onClick(View v)	{
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Any OK result reloads from page 1, whatever the request code.
		if (resultCode	== RESULT_OK)	{
			page	= 1;
			loadData(App.ACTION_UP);
		}
	}
}
