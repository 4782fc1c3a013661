/*
 * Shows the user's point balance and a paged history list. onCreate loads page 1. The refresh
 * listener and onActivityResult change the shared page counter and call loadData, and each
 * PointHandler response fills the list and sets the balance label from handler.Point. The
 * title-right button opens MeBuyListActivity for a result, and a RESULT_OK return fetches page one
 * again. The rules label opens WebViewActivity with a fixed id and title.
 */
package com.beldatro.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.PointAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.PointEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.PointHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MePointActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView listView;
    private PointAdapter adapter;
    /**
     * 1-based page sent as pageno: reset to 1 on pull-down or a returning RESULT_OK, incremented
     * on pull-up.
     */
    private int page = 1;

    private TextView lblCaption;
    private TextView lblRules;
    private TextView lblPoint;
    /**
     * Loading panel, hidden on the first response and not shown again in this class.
     */
    private LinearLayout loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point);
        initView();
        // The first page loads right away, with no connectivity check.
        loadData(App.ACTION_UP);
    }

    private void initView() {
        ((TextView) findViewById(R.id.btnBack)).setOnClickListener(this);

        TextView caption = ((TextView) findViewById(R.id.title_right));
        caption.setText("充值");
        caption.setVisibility(View.VISIBLE);
        caption.setOnClickListener(this);

        lblCaption = (TextView) findViewById(R.id.lblCaption);
        lblCaption.setText("我的杏仁币");

        lblRules = (TextView) findViewById(R.id.lblRules);
        lblRules.setOnClickListener(this);

        lblPoint = (TextView) findViewById(R.id.lblPoint);
        loading = (LinearLayout) findViewById(R.id.layLoading);

        listView = (PullToRefreshListView) findViewById(R.id.lstData);
        // BOTH enables pull-down refresh and pull-up paging until the last page is reached.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new PointAdapter(this, null);
        listView.setAdapter(adapter);

        // 设置拉动监听器
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // A pull-down restarts at page 1 and replaces the list; a pull-up asks for page +
                // 1 and appends.
                if (refreshView.isHeaderShown()) {
                    page = 1;
                    loadData(App.ACTION_UP);
                } else {
                    page += 1;
                    loadData(App.ACTION_DOWN);
                }
            }
        });

    }

    /**
     * 获取杏仁币明细
     */
    public void loadData(final String action) {
        // Each request carries the user id, a page size of 20 and the current page number.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
        params.add(new BasicNameValuePair("pagesize", "20"));
        params.add(new BasicNameValuePair("pageno", Integer.toString(page)));

        final PointHandler handler = new PointHandler(this, params);
        handler.hintInfo = "";
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<PointEntity>() {

            @Override
            public void onPushDataEvent(List<PointEntity> result) {
                // Every response hides the loading panel and stops the refresh spinner.
                loading.setVisibility(View.GONE);
                listView.onRefreshComplete();

                // Only a first-page load clears the adapter and toggles the empty view. An empty
                // later page therefore leaves the earlier rows and shows no empty panel.
                if (action == App.ACTION_UP) {
                    adapter.Clear();

                    if (result.size() == 0) {
                        ((LinearLayout) findViewById(R.id.layNoData)).setVisibility(View.VISIBLE);
                    } else {
                        ((LinearLayout) findViewById(R.id.layNoData)).setVisibility(View.GONE);
                    }
                }

                // The balance comes from every response, so paging also refreshes it.
                lblPoint.setText(handler.Point);

                // Reaching PageTotal drops pull-up. For example, PageTotal 2 and page 2 allows
                // pull-down only.
                if (handler.PageTotal == page) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                adapter.addList(result);
                adapter.notifyDataSetChanged();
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
            case R.id.title_right:
                Intent intent = new Intent(getApplicationContext(), MeBuyListActivity.class);
                // Request code 0; onActivityResult does not look at the code.
                startActivityForResult(intent, 0);
                break;
            case R.id.lblRules:
                Intent intent2= new Intent(getApplicationContext(), WebViewActivity.class);
                // WebViewActivity gets a fixed id and title as extras.
                intent2.putExtra("id", "45196");
                intent2.putExtra("title", "杏仁币规则");
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK triggers a reload from page 1; any other result leaves the list as it is.
        if(resultCode == Activity.RESULT_OK){
            page = 1;
            loadData(App.ACTION_UP);
        }
    }
}
