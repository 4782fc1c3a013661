/*
 * Shows a paged, searchable list of members of the group given by the "id" extra. Pressing send or
 * Enter in the search box, pulling down, and onActivityResult for request 1001 all reload from
 * page 1. Pulling up requests the next page. loadData sends the keyword and page and tags each
 * request with a sequence number, so only the newest response is applied. For a first-page load
 * the adapter is cleared and the no-data panel toggled before the rows are appended.
 */
package com.beldatro.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.GroupUserListAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.GroupUserEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.GroupUserHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GroupUserActivity extends BaseActivity implements View.OnClickListener{

    private PullToRefreshListView listView;
    private GroupUserListAdapter adapter;
    /**
     * Inflated root view, kept so the response listener can find the no-data panel.
     */
    private View view;
    private LinearLayout loading;
    private EditText txtKeyword;
    private List<GroupUserEntity> listTv = new ArrayList<GroupUserEntity>();
    /**
     * 1-based page number sent as "pageno"; a header pull resets it to 1, and a footer pull
     * increments it before the request.
     */
    private int page = 1;
    /**
     * Updated only by the search action, so typing without submitting does not affect later page
     * loads.
     */
    private String mKeyword = "";
    /**
     * Incremented for each request; only the response of the most recent request is applied.
     */
    private int mRequestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = View.inflate(GroupUserActivity.this, R.layout.activity_group_userlist, null);
        setContentView(view);

        initView();
        loadData(App.ACTION_UP);
    }

    private void initView() {

        TextView lblCaption = (TextView) this.findViewById(R.id.lblCaption);
        lblCaption.setText("群成员");

        TextView btn = (TextView) this.findViewById(R.id.btnBack);
        btn.setOnClickListener(this);
        loading = (LinearLayout) this.findViewById(R.id.layLoading);
        txtKeyword = (EditText)this.findViewById(R.id.txtKeyword);
		txtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The event can be null for IME actions, hence the null check before reading the
				// key code.
				if(actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
					mKeyword = txtKeyword.getText().toString();
					reLoadData();
	
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(txtKeyword.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});

        listView = (PullToRefreshListView) this.findViewById(R.id.lstData);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new GroupUserListAdapter(GroupUserActivity.this, null);
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Header shown means a pull-down refresh; otherwise it is a pull-up. Example:
                // while on page 2, a pull-up sets page to 3 and appends with ACTION_DOWN.
                if (refreshView.isHeaderShown()) {
                    page = 1;
                    loadData(App.ACTION_UP);
                } else {
                    page++;
                    loadData(App.ACTION_DOWN);
                }
            }
        });
       
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    
    }

    public void loadData(final String action) {
    	// The group id is re-read on every call and stays "" when the extra is missing.
    	String groupID = "";
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null && bundle.containsKey("id")) {
        	groupID = this.getIntent().getStringExtra("id");
        }
    	
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID",PreferencesManager.getInstance(getApplicationContext()).getUserId()));
        params.add(new BasicNameValuePair("id", groupID));
        params.add(new BasicNameValuePair("keyword", mKeyword));
        // Fixed page size of 20 rows per request.
        params.add(new BasicNameValuePair("pagesize", "20"));
        params.add(new BasicNameValuePair("pageno", Integer.toString(page)));

        // Example: page 3 is requested with seq 3, and a search is then sent with seq 4. When page
        // 3's reply arrives late, mRequestSeq is 4, so that reply is dropped.
        final int seq = ++mRequestSeq;
        final GroupUserHandler handler = new GroupUserHandler(this, params);
        handler.hintInfo = "";
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<GroupUserEntity>() {
            @Override
            public void onPushDataEvent(List<GroupUserEntity> dataList) {
                if (seq != mRequestSeq) {
                    return;
                }
                loading.setVisibility(View.GONE);
                listView.onRefreshComplete();
                // A first-page load replaces the list and toggles the no-data panel on an empty
                // result; a next-page load only appends.
                if (action == App.ACTION_UP) {
                	adapter.Clear();
                    
                    if (dataList.size() == 0) {
                    	((LinearLayout) view.findViewById(R.id.layNoData)).setVisibility(View.VISIBLE);
                    } else {
                    	((LinearLayout) view.findViewById(R.id.layNoData)).setVisibility(View.GONE);
                    }
                }
                // Disable pull-up loading once the last page has been reached
                if (handler.PageTotal == page) {
                    // Example: with PageTotal 3 and page 3, only pull-down stays enabled; any
                    // other page enables both directions again.
                    listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                
                // Rows are appended after any clearing above, so a first-page load ends up showing
                // just the new rows.
                adapter.addList(dataList);
                adapter.notifyDataSetChanged();
            }
        });
        handler.Start();
    }
    
    public void reLoadData(){
    	page = 1;
    	loadData(App.ACTION_UP);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                this.finish();
                break;
		default:
		    break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request 1001 reloads from page 1 whatever the result code.
		if (requestCode == 1001) {
			reLoadData();
		}
	}

    
    
}
