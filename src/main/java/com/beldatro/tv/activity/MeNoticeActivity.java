/*
 * Shows the signed-in user's own notices in a pull-to-refresh list, topped by a header with the
 * user's name, avatar, a blurred copy of the avatar as background, and two counts. onCreate
 * inflates the header, initView wires it to the list, and checkedWifi starts two separate requests
 * once a connection exists. loadCountData fills the counts and caches upNum; loadData fetches one
 * page of notices into the adapter. The shared page field links the refresh listener to loadData,
 * and each response decides whether further paging is offered. stickyTActivity sends the
 * stickyTNotes request for one notice id and, on success, reloads everything from page one.
 */
package com.beldatro.tv.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.beldatro.tv.R;
import com.beldatro.tv.adapter.MeNoticeAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.NoticeEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.NoticeHandler;
import com.beldatro.tv.tool.FastBlurUtil;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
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

@SuppressLint("HandlerLeak")
public class MeNoticeActivity extends Activity implements View.OnClickListener {

    /**
     * Root layout, inflated once in onCreate and used as the content view.
     */
    private View view;
    private MeNoticeAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * Header row, inflated on its own and added to the list, so its children are looked up through
     * viewHead rather than through the activity.
     */
    private View viewHead;
    /**
     * 1-based page number sent as pageno: a pull-down resets it to 1, a pull-up adds 1, and each
     * response compares it with the handler's PageTotal.
     */
    private int page = 1;

    public TextView lblUpNum;
    public TextView lblIndexNum;
    private TextView lblNickName;
	public ImageView imgHead;
    public ImageView imgBg;
    /**
     * Stays "0" until the count response arrives; it is copied into the adapter on every list
     * response, so a list page that lands before the counts carries "0".
     */
    private String upNum="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before any view is inflated so that it applies to them.
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        view = View.inflate(this, R.layout.activity_me_notice, null);

        setContentView(view);

        // The header becomes a child of a ListView, so it gets list layout params: full width,
        // height of its content.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        viewHead = View.inflate(this, R.layout.layout_me_notice, null);
        viewHead.setLayoutParams(layoutParams);

        // initView must run before checkedWifi, because the request callbacks write into the
        // header labels and the adapter.
        initView();
        checkedWifi();
    }

    /**
     * With no connection this only binds the reload button to retry itself, and nothing loads
     * until a tap finds a connection. With a connection, the count and first-page requests go out
     * together, and their responses may arrive in either order.
     */
    public void checkedWifi() {
        boolean isHave = UtilHelper.IsHaveInternet(getApplicationContext());
        if (!isHave) {
            Button btnReload = (Button) findViewById(R.id.btnReload);
            btnReload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    checkedWifi();
                }
            });
        } else {
            loadCountData();
            loadData(App.ACTION_UP);
        }
    }

	private void initView() {
        ((ImageView) viewHead.findViewById(R.id.btnBack)).setOnClickListener(this);

        // The header is not yet attached, so these views are looked up on viewHead itself.
        lblIndexNum = (TextView) viewHead.findViewById(R.id.lblIndexNum);
        lblUpNum = (TextView) viewHead.findViewById(R.id.lblUpNum);
        lblNickName = (TextView)viewHead.findViewById(R.id.lblNickName);

        listView = (PullToRefreshListView) findViewById(R.id.lstData);
        // BOTH allows a pull-down to refresh and a pull-up to load the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The header is added before setAdapter, which older ListView versions require.
        listView.getRefreshableView().addHeaderView(viewHead);

        adapter = new MeNoticeAdapter(this, null);
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current time, formatted as abbreviated date and time, becomes the
                // last-updated text.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // The header being shown means a pull-down: the list restarts at page 1 and is
                // replaced. Otherwise the next page is appended. For example, after page 1 and two
                // pull-ups, page is 3; a pull-down sets it back to 1.
                if (refreshView.isHeaderShown()) {
                    page = 1;
                    loadData(App.ACTION_UP);
                } else {
                    page += 1;
                    loadData(App.ACTION_DOWN);
                }
            }
        });


        imgHead = (ImageView) viewHead.findViewById(R.id.imgLogo);
        imgBg = (ImageView) viewHead.findViewById(R.id.imgBg);
        lblNickName.setText(PreferencesManager.getInstance(getApplicationContext()).getUserName());
        ImageLoader.getInstance().displayImage(PreferencesManager.getInstance(getApplicationContext()).getPicUrl(), imgHead);

        // 加载头像并模糊后作为背景
        final String url =PreferencesManager.getInstance(getApplicationContext()).getPicUrl();
        final String blur = "7";
        // The bitmap is built on a worker thread and handed back through App.runOnUIThread,
        // because the ImageView may only be touched on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // blur is fixed at "7", so the last branch runs and r becomes 7.
                int r = 0;
                if (TextUtils.isEmpty(blur)) {
                    r = 0;
                } else if (r < 0) {
                    r = 10;
                } else {
                    r = Integer.parseInt(blur);
                }
                final Bitmap blurBitmap2 = FastBlurUtil.GetUrlBitmap(url, r);
                App.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        imgBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imgBg.setImageBitmap(blurBitmap2);
                    }
                });
            }
        }).start();
    }

    /**
     * Sends only the user id to getUserProductNum and fills the two header counts from the reply.
     */
    private void loadCountData() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));

        BaseHandler handler = new BaseHandler(this, App.WsMethod.getUserProductNum, params);
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
            @Override
            public void onPushDataEvent(List<JSONObject> result) {
                try {
                    // The first result's "data" field holds JSON as a string, so it is parsed a
                    // second time.
                    JSONObject jo = new JSONObject(result.get(0).getString("data"));
                    lblIndexNum.setText(StringUtil.getString(jo.getString("indexNum")));
                    lblUpNum.setText(StringUtil.getString(jo.getString("upNum")));
                    // Cached so that later list responses can pass the same count to the adapter.
                    upNum = StringUtil.getString(jo.getString("upNum"));
                } catch (JSONException e) {
                    // A parse failure shows the exception message as a toast and leaves the labels
                    // unchanged.
                    UIHelper.shoToastMessage(MeNoticeActivity.this,e.getMessage());
                }
            }
        });
        handler.Start();
    }

    /**
     * 获取动态列表
     */
    public void loadData(final String action) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
        // userID and targetUserID are both the current user, so the list shows the user's own
        // notes.
        params.add(new BasicNameValuePair("targetUserID",PreferencesManager.getInstance(getApplicationContext()).getUserId()));
        params.add(new BasicNameValuePair("pagesize", "20"));
        params.add(new BasicNameValuePair("pageno", Integer.toString(page)));
        // A comma-separated type list, sent as a single value.
        params.add(new BasicNameValuePair("type", "1,2,3"));

        final NoticeHandler handler = new NoticeHandler(this, params, App.WsMethod.getTNotesList);
        handler.hintInfo = "";
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<NoticeEntity>() {
            @Override
            public void onPushDataEvent(List<NoticeEntity> result) {
                // Ends the refresh spinner on every response, whether it was a pull-down or a
                // pull-up.
                listView.onRefreshComplete();

                // ACTION_UP replaces the list with page 1; ACTION_DOWN keeps the earlier rows and
                // appends.
                if (action == App.ACTION_UP) {
                    adapter.Clear();
                }
                // When the current page equals PageTotal, only pull-down stays enabled. For
                // example, PageTotal 3 and page 3 gives pull-down only; page 2 keeps BOTH.
                if (handler.PageTotal == page) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // upNum is set before addList so that rows from this batch see the latest cached
                // count.
                adapter.upNum = upNum;
                adapter.addList(result);
                adapter.notifyDataSetChanged();
            }
        });
        handler.Start();
    }

    public void stickyTActivity(String noticeId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
        params.add(new BasicNameValuePair("id",noticeId));

        final BaseHandler handler = new BaseHandler(this.getApplicationContext(), App.WsMethod.stickyTNotes, params);
        handler.hintInfo = "";
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
            @Override
            public void onPushDataEvent(List<JSONObject> result) {
                try {
                    // errCode "0" counts as success: page is reset and checkedWifi reloads both
                    // the counts and the first page. Any other code shows errMsg.
                    if (result.get(0).getString("errCode").equals("0")) {
                        page = 1;
                        checkedWifi();
                    } else{
                        UIHelper.shoToastMessage(getApplicationContext(), result.get(0).getString("errMsg"));
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed; the list is not reloaded.
                    e.printStackTrace();
                }
            }
        });
        handler.Start();
    }


    @Override
    public void onClick(View v) {
        // Only btnBack is handled; it sits in the header, and the activity is its listener.
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            default:
                break;
        }
    }
}
