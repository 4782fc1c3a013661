/*
 * Shows a web page in a pull-to-refresh WebView under a title bar with a back button and a share
 * button. onCreate runs initView, which builds the views and configures the WebView. When the
 * extras hold "id", initView also requests a link by id. loadData then either loads the "url"
 * extra directly or asks the server for a linkUrl by id. Each server request goes through
 * BaseHandler with an OnPushDataListener that parses the "data" string of the first result as JSON
 * and calls webView.loadUrl. Returning to this activity with RESULT_OK or RESULT_CANCELED runs
 * loadData again.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshWebView;
import com.beldatro.tv.webview.MJavascriptInterface;
import com.beldatro.tv.webview.MWebChromeClient;
import com.beldatro.tv.webview.MWebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    PullToRefreshWebView mPullRefreshWebView;
    private WebView webView;
    /**
     * Address used as the share target in showShare. It is set from the "url" extra or from the
     * getTCategoryByID reply; the page loaded from the Login reply in loadData does not update it.
     */
    private String url = "";
    private RelativeLayout relativeLayout;
    private String isBack = "";
    private View view;
    /**
     * Every caption passed to setHeadTitle is appended here in call order.
     */
    List<String> titles = new ArrayList<String>();
    /**
     * Share fields read by the btnRight click. They start empty and this class never assigns them.
     */
    public String title = "";
    public String contents = "";
    public String imageStr = "";
    public String linkUrl = "";
    public ImageView btnRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first: it sets the layout and assigns webView, which loadData
        // dereferences.
        initView();
        loadData();
    }

    public void Show() {

    }

    private void initView() {
        view = View.inflate(WebViewActivity.this, R.layout.activity_webview,
                null);
        setContentView(view);
        TextView lblCaption = (TextView) findViewById(R.id.lblCaption);
        ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        btnRight = (ImageView) findViewById(R.id.btnRight);
        btnRight.setOnClickListener(this);

        relativeLayout = (RelativeLayout) findViewById(R.id.activity_news_details_relative_is_loading);
        relativeLayout.setVisibility(View.GONE);
        mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webview);
        webView = mPullRefreshWebView.getRefreshableView();
        // 下拉刷新
        mPullRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // 监听器
        mPullRefreshWebView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<WebView> refreshView) {
                        // Reloads the current page and ends the refresh gesture at once, so the
                        // pull indicator hides without waiting for the page to finish loading.
                        webView.reload();
                        mPullRefreshWebView.onRefreshComplete();
                    }
                });
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);// 可用JS
        webView.getSettings().setBlockNetworkImage(false);// 解决图片不显示
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        //设置可以访问文件
        webView.getSettings().setAllowFileAccess(true);

        // Returning true consumes every long press, so the WebView's own long-press behavior, such
        // as text selection, never starts.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        MWebViewClient mWebViewClient = new MWebViewClient(webView, this);
        webView.setWebViewClient(mWebViewClient);

        MWebChromeClient mWebChromeClient = new MWebChromeClient(this);
        webView.setWebChromeClient(mWebChromeClient);

        MJavascriptInterface mJavascriptInterface = new MJavascriptInterface(
                this);
        // Scripts in the page reach MJavascriptInterface through the global name "android". It is
        // registered before any loadUrl call, so the first page loaded can already use it.
        webView.addJavascriptInterface(mJavascriptInterface, "android");
        // Assumes the launch intent carries extras; the "title" extra becomes the initial caption.
        Bundle bundle = this.getIntent().getExtras();
        lblCaption.setText(bundle.getString("title"));

        if (bundle.containsKey("isBack")) {
            this.isBack = bundle.getString("isBack");
        }
        // With an "id" extra, the link is fetched asynchronously through getTCategoryByID. If
        // "url" is also absent, loadData starts its own request for the same id, and each callback
        // loads its own page when its reply arrives.
        if (bundle.containsKey("id")) {
            final String id = bundle.getString("id");
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            postParams.add(new BasicNameValuePair("id", bundle.getString("id")));
            BaseHandler mHandler = new BaseHandler(this,
                    App.WsMethod.getTCategoryByID, postParams);
            mHandler.hintInfo = "";
            mHandler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
                @Override
                public void onPushDataEvent(List<JSONObject> result) {
                    try {
                        JSONObject json = new JSONObject(result.get(0)
                                .getString("data"));
                        // Id "45186" reads its address from OutsideLink, and any other id reads
                        // linkUrl. A missing key throws JSONException, which is shown as a toast
                        // and leaves url unchanged.
                        if (id.equals("45186")) {
                            url = json.getString("OutsideLink");
                        } else {
                            url = json.getString("linkUrl");
                        }
                        webView.loadUrl(url);
                    } catch (JSONException e) {
                        UIHelper.shoToastMessage(WebViewActivity.this,
                                e.getMessage());
                    }
                }
            });
            mHandler.Start();
        }
    }

    /**
     * Replaces the caption text and appends the same text to titles.
     */
    public void setHeadTitle(String t) {
        TextView lblCaption = (TextView) findViewById(R.id.lblCaption);
        lblCaption.setText(t);
        titles.add(t);
    }

    /**
     * A "url" extra is loaded directly and stored in url. Otherwise the "id" extra is sent to
     * App.WsMethod.Login and the reply's linkUrl is loaded. onActivityResult also calls this
     * method, so the page reloads on each qualifying return from another activity.
     */
    private void loadData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle.containsKey("url"))// 通过地址直接访问
            {
                String urls = intent.getStringExtra("url");
                url = urls;
                webView.loadUrl(urls);
            } else// 通过主键ID访问
            {
                String id = intent.getStringExtra("id");
                List<NameValuePair> postParams = new ArrayList<NameValuePair>();
                postParams.add(new BasicNameValuePair("id", id));
                BaseHandler mHandler = new BaseHandler(WebViewActivity.this,
                        App.WsMethod.Login, postParams);
                mHandler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
                    @Override
                    public void onPushDataEvent(List<JSONObject> result) {
                        try {
                            JSONObject json = new JSONObject(result.get(0)
                                    .getString("data"));
                            // linkUrl passes through StringUtil.getString before loading. A parse
                            // failure is only printed, and the current page stays in place.
                            webView.loadUrl(StringUtil.getString(json
                                    .getString("linkUrl")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                mHandler.Start();
            }
        }
    }

    /**
     * Opens the share panel for six platforms with image p, title t and text c. The target link
     * comes from the url field, not from a parameter.
     */
    public void showShare(String p, String t, String c) {

        UMImage image = new UMImage(this, p);
        ShareAction shareAction = new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.SMS, SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.QQ).withText(c).withTitle(t)
                .withTargetUrl(url).withMedia(image)
                .setCallback(umShareListener);
        shareAction.open();
    }

    /**
     * Callback shared by both share paths. It is created with the instance, so it exists before
     * any share panel can open.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            // WEIXIN_FAVORITE and SMS results show no toast, and every other platform shows a
            // success toast. onCancel does nothing.
            if (platform.name().equals("WEIXIN_FAVORITE") || platform.name().equals("SMS")) {
            }else{
                Toast.makeText(WebViewActivity.this, " 分享成功", Toast.LENGTH_SHORT)
                        .show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(WebViewActivity.this, " 分享失败", Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;

            case R.id.btnRight:
                // Shares from the public fields title, contents, imageStr and linkUrl, whereas
                // showShare uses its arguments and url.
                Log.e("linkUrllinkUrl", linkUrl);
                UMImage image = new UMImage(this, imageStr);
                ShareAction shareAction = new ShareAction(this)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                                SHARE_MEDIA.SMS, SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.QQ).withText(contents).withTitle(title)
                        .withTargetUrl(linkUrl).withMedia(image)
                        .setCallback(umShareListener);
                shareAction.open();
                break;
            default:
                break;
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any request code qualifies, but only these two result codes trigger a reload. For
        // example, RESULT_FIRST_USER is ignored.
        if((resultCode == RESULT_OK || resultCode == RESULT_CANCELED)){
            loadData();
        }
    }
}
