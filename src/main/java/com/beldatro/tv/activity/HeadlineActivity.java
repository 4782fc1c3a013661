/*
 * Shows a paged, pull-to-refresh list of headline posts below a header with up to six featured
 * slots, and allows publishing only when a remaining count fetched from the server is not "0".
 * onCreate builds the views, then checkedWifi either shows a retry panel or calls reLoadData,
 * which fetches the user's counts and page one. loadData sends the page number, a fixed page size
 * and the user id. Its callback clears the adapter on a fresh load, appends the rows, turns
 * pull-up off on the last page and fills the header slots from the handler's listTop. The field
 * page is shared by the refresh listener, the reloads and the callbacks, and every reload path
 * resets it to 1 before loading.
 */
package com.beldatro.tv.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.beldatro.tv.R;
import com.beldatro.tv.adapter.HeadLineAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.HeadLineEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.HeadLineHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.view.InfoDialog;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so the back button and the title's right-hand button share
 * the single switch in onClick.
 */
public class HeadlineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One-based page number sent as pageno. It is set to 1 before each fresh load and raised by
     * one for each pull-up, so two pull-ups after a refresh send pageno 3.
     */
    private int page = 1;
    private PullToRefreshListView listView;
    private HeadLineAdapter adapter;
    /**
     * Root of the inflated layout, kept so the load callback can find the no-data panel through
     * it.
     */
    private View view;
    /**
     * Header holding the six featured slots. It is inflated in onCreate before initView attaches
     * it to the list, and each load rewrites its slots in place.
     */
    private View viewHead;

    /**
     * Featured entries from the latest load, replaced as a whole by the handler's listTop in each
     * load callback.
     */
    List<HeadLineEntity> listTop = new ArrayList<>();

    /**
     * Remaining publish count as text from getUserProductNum. The title button opens the publish
     * screen only when this is not "0", so until the count arrives a tap shows the top-up dialog
     * instead.
     */
    private String topNum = "0";
    /**
     * Second count from the same call, copied into the adapter's upNum field both when counts
     * arrive and before each batch of rows is added.
     */
    private String upNum = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = View.inflate(this, R.layout.activity_headline, null);
        // The header gets explicit list layout params so the ListView lays it out at full width
        // and at its own content height.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        viewHead = View.inflate(this, R.layout.layout_headline, null);
        viewHead.setLayoutParams(layoutParams);
        // Content must be set before initView, because initView looks up its views by id in this
        // layout.
        setContentView(view);
        initView();
        // Loading starts from the network check rather than directly, so starting offline shows
        // the retry panel instead of sending a request.
        checkedWifi();
    }

    /**
     * Resets to page one and requests both the counts and the first page. loadCountData and
     * loadData each set adapter.upNum, so whichever callback runs last decides the value.
     */
    public void reLoadData() {
        page = 1;
        loadCountData();
        loadData(App.ACTION_UP);
    }

    /**
     * The retry button re-runs this same method, so each tap checks the connection again and loads
     * only once a connection is found.
     */
    public void checkedWifi() {
        boolean isHave = UtilHelper.IsHaveInternet(getApplicationContext());
        if (!isHave) {
            ((LinearLayout) findViewById(R.id.layNoWifi)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.layLoading)).setVisibility(View.GONE);
            Button btnReload = (Button) findViewById(R.id.btnReload);
            btnReload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    checkedWifi();
                }
            });
        } else {
            ((LinearLayout) findViewById(R.id.layNoWifi)).setVisibility(View.GONE);
            reLoadData();
        }
    }

    private void initView() {
        TextView lblCaption = (TextView) findViewById(R.id.lblCaption);
        lblCaption.setText("全民上头条");
        TextView btnRight = (TextView) findViewById(R.id.title_right);
        btnRight.setOnClickListener(this);

        TextView btnBack = (TextView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.lstData);
        // The header goes on the inner ListView, so it scrolls with the rows and stays in place
        // when the adapter is cleared.
        listView.getRefreshableView().addHeaderView(viewHead);
        // BOTH allows pull-down to reload and pull-up for the next page; the load callback narrows
        // this once the last page is reached.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new HeadLineAdapter(this, null);
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the refresh header with the current date and time in abbreviated form.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A shown header means a pull-down, which restarts at page one and replaces the
                // rows. Otherwise it is a pull-up, which asks for the next page and appends.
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
     * Fetches the user's publish counts. The data field of the first result is itself a JSON
     * string, so it is parsed a second time before topNum and upNum are read.
     */
    private void loadCountData() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));

        BaseHandler handler = new BaseHandler(HeadlineActivity.this, App.WsMethod.getUserProductNum, params);
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
            @Override
            public void onPushDataEvent(List<JSONObject> list) {
                try {
                    JSONObject js = new JSONObject(list.get(0).getString("data"));
                    topNum = StringUtil.getString(js.getString("topNum"));
                    upNum = StringUtil.getString(js.getString("upNum"));
                    adapter.upNum = upNum;
                } catch (JSONException e) {
                    UIHelper.shoToastMessage(HeadlineActivity.this, e.getMessage());
                }
            }
        });
        handler.Start();
    }

    /**
     * Requests one page of headlines for the current value of page. The action decides whether the
     * callback replaces the rows (App.ACTION_UP) or appends to them.
     */
    public void loadData(final String action) {
        final String loadAction = action;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The page size is fixed at 20 rows.
        params.add(new BasicNameValuePair("pagesize", "20"));
        params.add(new BasicNameValuePair("pageno", Integer.toString(page)));
        params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
        // Declared final so the callback can read PageTotal and listTop from this same handler
        // once the response arrives.
        final HeadLineHandler handler = new HeadLineHandler(HeadlineActivity.this, App.WsMethod.getToppost, params);
        handler.hintInfo = "";
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<HeadLineEntity>() {
            @Override
            public void onPushDataEvent(List<HeadLineEntity> list) {
                ((LinearLayout) findViewById(R.id.layLoading)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.layNoWifi)).setVisibility(View.GONE);
                listView.onRefreshComplete();

                // On a fresh load the old rows are dropped first. The no-data panel shows only
                // when the first page itself is empty; an appended page never changes it.
                if (loadAction == App.ACTION_UP) {
                    adapter.Clear();
                    if (list.size() == 0) {
                        view.findViewById(R.id.layNoData).setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(R.id.layNoData).setVisibility(View.GONE);
                    }
                }

                // On the last page, pull-up is turned off. For example, with PageTotal 3, loading
                // page 3 leaves only pull-down, and a later reload of page 1 turns BOTH back on.
                if (handler.PageTotal == page) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                // Copies upNum into the adapter before adding rows, so the rows added now see the
                // latest count held here.
                adapter.upNum = upNum;
                adapter.addList(list);
                adapter.notifyDataSetChanged();

                // Fill the six header slots with the top entries
                listTop = handler.listTop;
                // The index picks the slot: entries 0 to 5 fill slots 1 to 6, and any entries
                // beyond six are ignored. With fewer than six entries, the unfilled slots keep
                // whatever an earlier load put there.
                for (int i = 0; i < listTop.size(); i++) {
                    // A final copy, so each slot's click listener opens the url of this particular
                    // entry.
                    final HeadLineEntity entity = listTop.get(i);
                    if (i == 0) {
                        // Show mode "1" is a text slot: the picture layout is hidden, the text
                        // label shows the contents and the slot takes the entry's background
                        // colour. Any other mode shows the title and cover picture instead.
                        if (entity.getShowMode().equals("1")) {
                            viewHead.findViewById(R.id.rlay1).setVisibility(View.GONE);
                            viewHead.findViewById(R.id.lblT1).setVisibility(View.VISIBLE);
                            ((TextView) viewHead.findViewById(R.id.lblT1)).setText(entity.getContents());
                            viewHead.findViewById(R.id.lay1).setBackgroundColor(Color.parseColor(entity.getBgColor()));
                        } else {
                            viewHead.findViewById(R.id.rlay1).setVisibility(View.VISIBLE);
                            viewHead.findViewById(R.id.lblT1).setVisibility(View.GONE);
                            ((TextView) viewHead.findViewById(R.id.lblRT1)).setText(entity.getTitle());
                            ImageView imgH1 = (ImageView) viewHead.findViewById(R.id.img1);
                            // An empty cover skips the image load, so the image view keeps any
                            // picture it already had.
                            if (!TextUtils.isEmpty(entity.getCover())) {
                                // Cached in memory and on disk so repeated loads of the header can
                                // be served from cache. EXIF orientation is taken into account.
                                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                        .cacheInMemory(true)
                                        .cacheOnDisk(true)
                                        .considerExifParams(true)
                                        .displayer(new SimpleBitmapDisplayer())
                                        .build();
                                ImageLoader.getInstance().displayImage(entity.getCover(), imgH1, options);
                            }
                        }
                        // The click listener is replaced on every load, so the slot always opens
                        // the url of its current entry.
                        viewHead.findViewById(R.id.lay1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                showDetail(entity.getUrl());
                            }
                        });
                    } else if (i == 1) {
                        // Same steps as slot 1, applied to the views of slot 2.
                        if (entity.getShowMode().equals("1")) {
                            viewHead.findViewById(R.id.rlay2).setVisibility(View.GONE);
                            viewHead.findViewById(R.id.lblT2).setVisibility(View.VISIBLE);
                            ((TextView) viewHead.findViewById(R.id.lblT2)).setText(entity.getContents());
                            viewHead.findViewById(R.id.lay2).setBackgroundColor(Color.parseColor(entity.getBgColor()));
                        } else {
                            viewHead.findViewById(R.id.rlay2).setVisibility(View.VISIBLE);
                            viewHead.findViewById(R.id.lblT2).setVisibility(View.GONE);
                            ((TextView) viewHead.findViewById(R.id.lblRT2)).setText(entity.getTitle());
                            ImageView imgH1 = (ImageView) viewHead.findViewById(R.id.img2);
                            if (!TextUtils.isEmpty(entity.getCover())) {
                                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                        .cacheInMemory(true)
                                        .cacheOnDisk(true)
                                        .considerExifParams(true)
                                        .displayer(new SimpleBitmapDisplayer())
                                        .build();
                                ImageLoader.getInstance().displayImage(entity.getCover(), imgH1, options);
                            }
                        }
                        viewHead.findViewById(R.id.lay2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                showDetail(entity.getUrl());
                            }
                        });
                    } else if (i == 2) {
                        // Same steps as slot 1, applied to the views of slot 3.
                        if (entity.getShowMode().equals("1")) {
                            viewHead.findViewById(R.id.rlay3).setVisibility(View.GONE);
                            viewHead.findViewById(R.id.lblT3).setVisibility(View.VISIBLE);
                            ((TextView) viewHead.findViewById(R.id.lblT3)).setText(entity.getContents());
                            viewHead.findViewById(R.id.lay3).setBackgroundColor(Color.parseColor(entity.getBgColor()));
                        } else {
                            viewHead.findViewById(R.id.rlay3).setVisibility(View.VISIBLE);
                            viewHead.findViewById(R.id.lblT3).setVisibility(View.GONE);
                            ((TextView) viewHead.findViewById(R.id.lblRT3)).setText(entity.getTitle());
                            ImageView imgH1 = (ImageView) viewHead.findViewById(R.id.img3);
                            if (!TextUtils.isEmpty(entity.getCover())) {
                                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                        .cacheInMemory(true)
                                        .cacheOnDisk(true)
                                        .considerExifParams(true)
                                        .displayer(new SimpleBitmapDisplayer())
                                        .build();
                                ImageLoader.getInstance().displayImage(entity.getCover(), imgH1, options);
                            }
                        }
                        viewHead.findViewById(R.id.lay3).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                showDetail(entity.getUrl());
                            }
                        });
                    } else if (i == 3) {
                        // Same steps as slot 1, applied to the views of slot 4.
                        if (entity.getShowMode().equals("1")) {
                            viewHead.findViewById(R.id.rlay4).setVisibility(View.GONE);
                            viewHead.findViewById(R.id.lblT4).setVisibility(View.VISIBLE);
                            ((TextView) viewHead.findViewById(R.id.lblT4)).setText(entity.getContents());
                            viewHead.findViewById(R.id.lay4).setBackgroundColor(Color.parseColor(entity.getBgColor()));
                        } else {
                            viewHead.findViewById(R.id.rlay4).setVisibility(View.VISIBLE);
                            viewHead.findViewById(R.id.lblT4).setVisibility(View.GONE);
                            ((TextView) viewHead.findViewById(R.id.lblRT4)).setText(entity.getTitle());
                            ImageView imgH1 = (ImageView) viewHead.findViewById(R.id.img4);
                            if (!TextUtils.isEmpty(entity.getCover())) {
                                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                        .cacheInMemory(true)
                                        .cacheOnDisk(true)
                                        .considerExifParams(true)
                                        .displayer(new SimpleBitmapDisplayer())
                                        .build();
                                ImageLoader.getInstance().displayImage(entity.getCover(), imgH1, options);
                            }
                        }
                        viewHead.findViewById(R.id.lay4).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                showDetail(entity.getUrl());
                            }
                        });
                    } else if (i == 4) {
                        // Same steps as slot 1, applied to the views of slot 5.
                        if (entity.getShowMode().equals("1")) {
                            viewHead.findViewById(R.id.rlay5).setVisibility(View.GONE);
                            viewHead.findViewById(R.id.lblT5).setVisibility(View.VISIBLE);
                            ((TextView) viewHead.findViewById(R.id.lblT5)).setText(entity.getContents());
                            viewHead.findViewById(R.id.lay5).setBackgroundColor(Color.parseColor(entity.getBgColor()));
                        } else {
                            viewHead.findViewById(R.id.rlay5).setVisibility(View.VISIBLE);
                            viewHead.findViewById(R.id.lblT5).setVisibility(View.GONE);
                            ((TextView) viewHead.findViewById(R.id.lblRT5)).setText(entity.getTitle());
                            ImageView imgH1 = (ImageView) viewHead.findViewById(R.id.img5);
                            if (!TextUtils.isEmpty(entity.getCover())) {
                                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                        .cacheInMemory(true)
                                        .cacheOnDisk(true)
                                        .considerExifParams(true)
                                        .displayer(new SimpleBitmapDisplayer())
                                        .build();
                                ImageLoader.getInstance().displayImage(entity.getCover(), imgH1, options);
                            }
                        }
                        viewHead.findViewById(R.id.lay5).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                showDetail(entity.getUrl());
                            }
                        });
                    } else if (i == 5) {
                        // Same steps as slot 1, applied to the views of the sixth and final slot.
                        if (entity.getShowMode().equals("1")) {
                            viewHead.findViewById(R.id.rlay6).setVisibility(View.GONE);
                            viewHead.findViewById(R.id.lblT6).setVisibility(View.VISIBLE);
                            ((TextView) viewHead.findViewById(R.id.lblT6)).setText(entity.getContents());
                            viewHead.findViewById(R.id.lay6).setBackgroundColor(Color.parseColor(entity.getBgColor()));
                        } else {
                            viewHead.findViewById(R.id.rlay6).setVisibility(View.VISIBLE);
                            viewHead.findViewById(R.id.lblT6).setVisibility(View.GONE);
                            ((TextView) viewHead.findViewById(R.id.lblRT6)).setText(entity.getTitle());
                            ImageView imgH1 = (ImageView) viewHead.findViewById(R.id.img6);
                            if (!TextUtils.isEmpty(entity.getCover())) {
                                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                        .cacheInMemory(true)
                                        .cacheOnDisk(true)
                                        .considerExifParams(true)
                                        .displayer(new SimpleBitmapDisplayer())
                                        .build();
                                ImageLoader.getInstance().displayImage(entity.getCover(), imgH1, options);
                            }
                        }
                        viewHead.findViewById(R.id.lay6).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                showDetail(entity.getUrl());
                            }
                        });
                    }
                }
            }
        });
        // Starts the request; the callback above does all of the view work once the result is
        // delivered.
        handler.Start();
    }

    /**
     * Opens the url in WebViewActivity with a fixed title extra. The header slots call this with
     * their entry's url.
     */
    public void showDetail(String url) {
        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "头条详情");
        startActivity(intent);
    }

    /**
     * Sends the user id and a post id to stickyTActivity. When errCode is "0" it reloads page one
     * so the list reflects the change; otherwise it toasts the server's errMsg.
     */
    public void stickyTActivity(String id) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
        params.add(new BasicNameValuePair("id", id));
        // Built with the application context rather than the activity, unlike the other two
        // requests here.
        BaseHandler handler = new BaseHandler(getApplicationContext(), App.WsMethod.stickyTActivity, params);
        handler.hintInfo = "";
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
            @Override
            public void onPushDataEvent(List<JSONObject> list) {
                try {
                    if (list.get(0).getString("errCode").equals("0")) {
                        page = 1;
                        loadData(App.ACTION_UP);
                    } else {
                        UIHelper.shoToastMessage(getApplicationContext(), list.get(0).getString("errMsg"));
                    }
                } catch (JSONException e) {
                    // A response without errCode or errMsg is only logged, and the list is left as
                    // it was.
                    e.printStackTrace();
                }
            }
        });
        handler.Start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.title_right:
                // Publishing goes ahead only when topNum is not "0". At "0" a dialog appears whose
                // confirm button opens MeBuyListActivity; cancel simply dismisses it.
                if (topNum.equals("0")) {
                    InfoDialog dialog = new InfoDialog(HeadlineActivity.this, "提示", "您的头条发布剩余数量不足，不能发布。");
                    dialog.setConfirmButtonText("立即充值");
                    dialog.setCancelButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    dialog.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(HeadlineActivity.this, MeBuyListActivity.class);
                            startActivity(intent);
                            dialogInterface.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    Intent intent = new Intent(this, HeadlineAddActivity.class);
                    // Started for a result so that a successful publish can trigger a refresh in
                    // onActivityResult.
                    startActivityForResult(intent, 0);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK reloads page one without checking requestCode; the only activity this
        // class starts for a result is HeadlineAddActivity.
        if (resultCode == RESULT_OK) {
            page = 1;
            loadData(App.ACTION_UP);
        }
    }
}
