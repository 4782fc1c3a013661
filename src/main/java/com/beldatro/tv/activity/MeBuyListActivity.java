/*
 * Runs an in-app purchase screen with five tabbed pages, each offering a set of packages and the
 * payment methods the server allows for it. initView builds the pages and makes a RadioGroup and a
 * ViewPager follow each other. checkedWifi then either shows a retry panel or, through reLoadData,
 * asks the getPaymentInfo service for every page's data. Page N (1 to 5) keeps its own amount
 * field cbAmountN, method field mPayTypeN and adapter, and is tied to one server type code: pages
 * 1 to 5 use 6, 5, 3, 2 and 1, both for loading and for ordering. The buy button calls addTorder,
 * which posts addTOrder and hands a successful response to Alipay, to WeChat Pay, or completes
 * directly for the third method.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.beldatro.tv.R;
import com.beldatro.tv.adapter.CoinPay2Adapter;
import com.beldatro.tv.adapter.CoinPayAdapter;
import com.beldatro.tv.adapter.ViewPagerAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.CoinPayEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.tool.alipay.Alipay;
import com.beldatro.tv.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The activity itself listens only for the title bar's back button; the other handlers are
 * anonymous classes set up in initView, the initN methods and checkedWifi.
 */
public class MeBuyListActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup radioGroup;
    private RadioButton radioButton1;
    private ViewPager viewPager;
    /**
     * Page roots inflated in initView; viewLayoutN belongs to tab N, and all of that page's
     * controls are looked up inside it.
     */
    private View viewLayout1;
    private View viewLayout2;
    private View viewLayout3;
    private View viewLayout4;
    private View viewLayout5;
    /**
     * Chosen amount for pages 1 to 5; addTorder copies the one for the tapped page into Price, and
     * a value that parses to zero or less counts as no selection.
     */
    public String cbAmount1;
    public String cbAmount2;
    public String cbAmount3;
    public String cbAmount4;
    public String cbAmount5;
    /**
     * mPayType is the working copy: addTorder loads it from the tapped page's mPayTypeN, and the
     * order response handler reads it again to pick Alipay, WeChat or direct completion. Within
     * this class the numbered fields are changed only by that page's three option listeners, so
     * each page remembers its own choice.
     */
    public String mPayType = "0";//支付方式 0 未选择  1 支付宝  2.微信 3.星人
    public String mPayType1 = "0";//支付方式 0 未选择  1 支付宝  2.微信 3.星人
    public String mPayType2 = "0";//支付方式 0 未选择  1 支付宝  2.微信 3.星人
    public String mPayType3 = "0";//支付方式 0 未选择  1 支付宝  2.微信 3.星人
    public String mPayType4 = "0";//支付方式 0 未选择  1 支付宝  2.微信 3.星人
    public String mPayType5 = "0";//支付方式 0 未选择  1 支付宝  2.微信 3.星人
    /**
     * Rebuilt on every loadData call from the response's datalist; all five pages share this one
     * field, so it holds whichever page's list was parsed last, while each adapter receives its
     * list through addList.
     */
    private List<CoinPayEntity> coinPayList;
    private GridView gridview;
    private CoinPayAdapter gridViewAdapter;
    private NoScrollListView listView1;
    private CoinPay2Adapter adapter1;
    private NoScrollListView listView2;
    private CoinPay2Adapter adapter2;

    private LinearLayout layBuy1;
    private LinearLayout layBuy2;
    private LinearLayout layBuy3;
    private LinearLayout layBuy4;
    private LinearLayout layBuy5;
    private NoScrollListView listView4;
    private CoinPay2Adapter adapter4;
    private NoScrollListView listView5;
    private CoinPay2Adapter adapter5;

    /**
     * Per-page payment option checkboxes; once the user picks a method, the listeners in initN
     * leave exactly one of a page's three boxes checked.
     */
    private CheckBox chkAlipay1;
    private CheckBox chkAlipay2;
    private CheckBox chkAlipay3;
    private CheckBox chkAlipay4;
    private CheckBox chkAlipay5;
    private CheckBox chkWxPay1;
    private CheckBox chkWxPay2;
    private CheckBox chkWxPay3;
    private CheckBox chkWxPay4;
    private CheckBox chkWxPay5;
    private CheckBox chkDBBPay1;
    private CheckBox chkDBBPay2;
    private CheckBox chkDBBPay3;
    private CheckBox chkDBBPay4;
    private CheckBox chkDBBPay5;
    public TextView lblPayAmount1;
    public TextView lblPayAmount2;
    public TextView lblPayAmount3;
    public TextView lblPayAmount4;
    public TextView lblPayAmount5;
    /**
     * Clickable rows around the checkboxes; loadData reveals them page by page according to the
     * methods listed in the server's payList.
     */
    private LinearLayout layWeixin1;
    private LinearLayout layWeixin2;
    private LinearLayout layWeixin3;
    private LinearLayout layWeixin4;
    private LinearLayout layWeixin5;
    private LinearLayout layAlipay1;
    private LinearLayout layDBB1;
    private LinearLayout layAlipay2;
    private LinearLayout layDBB2;
    private LinearLayout layAlipay3;
    private LinearLayout layDBB3;
    private LinearLayout layAlipay4;
    private LinearLayout layDBB4;
    private LinearLayout layAlipay5;
    private LinearLayout layDBB5;

    /**
     * Order parameters taken from the latest successful addTOrder response when Alipay was chosen;
     * Price is instead set by addTorder from the page amount, and onAlipay copies all of them into
     * the Alipay request.
     */
    private String Partner = "";
    private String Seller = "";
    private String RsaPrivate = "";
    private String Notifyurl = "";
    private String OrderInfo = "";
    private String OrderNo = "";
    private String Price = "";
    /**
     * Used for the radio lookups in initView and passed to Alipay.pay in onAlipay.
     */
    private View view; //主界面
    private String resultUrl = "";

    /**
     * WeChat Pay parameters from the latest addTOrder response; onWxPay builds its request from
     * AppID, Partner, Prepay_id, Nonce_str, TimeStamp and Sign.
     */
    private String AppID = "";
    private String AppSecret = "";
    private String PrivateKey = "";
    private String Sign = "";
    private String Prepay_id = "";
    private String Nonce_str = "";
    private String TimeStamp = "";
    /**
     * WeChat API handle created in onCreate after the views; onWxPay registers the app id on it
     * just before each send.
     */
    IWXAPI msgApi = null;
    /**
     * Both are reset to empty strings whenever the tab or page changes; xingren holds "0.00" until
     * the first such change.
     */
    public String xingren = "0.00";
    public String payt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in view and also used as the content view, so initView can
        // look up the radio controls through it.
        view = View.inflate(this, R.layout.activity_me_buy_list, null);
        setContentView(view);
        // initView has to run before checkedWifi, because the loads it may start fill adapters and
        // page layouts that initView creates.
        initView();
        this.checkedWifi();
        // Created last; it is only needed once an order response selects WeChat Pay.
        msgApi = WXAPIFactory.createWXAPI(this, null);
    }


    /**
     * Starts five independent getPaymentInfo requests, one per page; each response reaches
     * loadData on its own, so the pages can fill in any order.
     */
    public void reLoadData() {
        loadData1();
        loadData2();
        loadData3();
        loadData4();
        loadData5();
    }

    /**
     * Chooses between the offline panel and loading data. With no connection it shows layNoWifi,
     * hides layLoading and makes Reload call this method again, so the user can retry as often as
     * needed. With a connection it starts all five loads and hides the offline panel and both
     * loading panels.
     */
    public void checkedWifi() {
        boolean isHave = UtilHelper.IsHaveInternet(this.getApplicationContext());
        if (!isHave) {
            LinearLayout layNoWifi = (LinearLayout) findViewById(R.id.layNoWifi);
            layNoWifi.setVisibility(View.VISIBLE);
            LinearLayout layLoading = (LinearLayout) findViewById(R.id.layLoading);
            layLoading.setVisibility(View.GONE);
            Button btnReload = (Button) findViewById(R.id.btnReload);
            // A view holds only one click listener, so each offline check replaces the listener
            // set by the previous one instead of stacking them.
            btnReload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkedWifi();
                }
            });
        } else {
            // Data is requested first; the hide calls below run right after reLoadData returns.
            reLoadData();
            LinearLayout layNoWifi = (LinearLayout) findViewById(R.id.layNoWifi);
            layNoWifi.setVisibility(View.GONE);
            LinearLayout layLoading = (LinearLayout) findViewById(R.id.layLoading);
            layLoading.setVisibility(View.GONE);
            LinearLayout layLoadingInfo = (LinearLayout) findViewById(R.id.layLoadingInfo);
            layLoadingInfo.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the tabs and pages in order: title and back button, then the RadioGroup, the five
     * page layouts, the ViewPager with its adapter, and finally init1 to init5, which need the
     * page layouts to exist.
     */
    private void initView() {
        TextView title = (TextView) findViewById(R.id.lblCaption);
        title.setText("在线购买");
        TextView back = (TextView) findViewById(R.id.btnBack);
        back.setOnClickListener(this);

        radioButton1 = (RadioButton) view.findViewById(R.id.radioButton1);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        // The initial check runs before the listener is attached, so it doesn't reach viewPager,
        // which is only assigned further down.
        radioGroup.check(R.id.radioButton1);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tab N moves the pager to page N-1. That fires onPageSelected, whose
                // radioGroup.check on the button already checked returns without notifying, so the
                // two listeners don't call each other in a loop.
                switch (checkedId) {
                    case R.id.radioButton1:
                        viewPager.setCurrentItem(0);//通过点击事件实现viewpager的滑动效果
                        xingren = "";
                        payt = "";
                        break;
                    case R.id.radioButton2:
                        viewPager.setCurrentItem(1);//通过点击事件实现viewpager的滑动效果
                        xingren = "";
                        payt = "";
                        break;
                    case R.id.radioButton3:
                        viewPager.setCurrentItem(2);//通过点击事件实现viewpager的滑动效果
                        xingren = "";
                        payt = "";
                        break;
                    case R.id.radioButton4:
                        viewPager.setCurrentItem(3);//通过点击事件实现viewpager的滑动效果
                        xingren = "";
                        payt = "";
                        break;
                    case R.id.radioButton5:
                        viewPager.setCurrentItem(4);//通过点击事件实现viewpager的滑动效果
                        xingren = "";
                        payt = "";
                        break;
                }
            }
        });

        LayoutInflater inflater = LayoutInflater.from(this);
        // Pages 1, 2, 4 and 5 share layout_buy1, which has a list of packages, while page 3 uses
        // layout_buy2, which has a grid; init3 and the type "3" branches of loadData depend on
        // that difference.
        viewLayout1 = inflater.inflate(R.layout.layout_buy1, null);
        viewLayout2 = inflater.inflate(R.layout.layout_buy1, null);
        viewLayout3 = inflater.inflate(R.layout.layout_buy2, null);
        viewLayout4 = inflater.inflate(R.layout.layout_buy1, null);
        viewLayout5 = inflater.inflate(R.layout.layout_buy1, null);

        //加载ViewPager
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The order of this list fixes the page index: viewLayout1 is page 0 and viewLayout5 is
        // page 4, matching radioButton1 to radioButton5 in both listeners.
        ArrayList<View> views = new ArrayList<View>();
        views.add(viewLayout1);
        views.add(viewLayout2);
        views.add(viewLayout3);
        views.add(viewLayout4);
        views.add(viewLayout5);

        //viewpager加载adapter
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe checks the matching radio button, which asks the pager for the same page
                // again; ViewPager returns at once for the page it already shows, so the two
                // listeners stop after one round.
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.radioButton1);
                        xingren = "";
                        payt = "";
                        break;
                    case 1:
                        radioGroup.check(R.id.radioButton2);
                        xingren = "";
                        payt = "";
                        break;
                    case 2:
                        radioGroup.check(R.id.radioButton3);
                        xingren = "";
                        payt = "";
                        break;
                    case 3:
                        radioGroup.check(R.id.radioButton4);
                        xingren = "";
                        payt = "";
                        break;
                    case 4:
                        radioGroup.check(R.id.radioButton5);
                        xingren = "";
                        payt = "";
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Each initN only looks up views inside its own page layout, so their order here doesn't
        // matter.
        init1();
        init2();
        init3();
        init4();
        init5();
    }

    /**
     * Binds page 1: its amount label, a package list with a CoinPay2Adapter tagged "1", the three
     * payment option rows and the buy button. Pages 2, 4 and 5 repeat this shape with their own
     * fields, tags and order codes.
     */
    private void init1() {
        layBuy1 = (LinearLayout) viewLayout1.findViewById(R.id.layBuy);
        lblPayAmount1 = (TextView) viewLayout1.findViewById(R.id.lblPayAmount);
        listView1 = (NoScrollListView) viewLayout1.findViewById(R.id.lstData);
        // The adapter starts empty; loadData1's response fills it through loadData with type "1".
        adapter1 = new CoinPay2Adapter(this, null, "1");
        listView1.setAdapter(adapter1);

        chkAlipay1 = (CheckBox) viewLayout1.findViewById(R.id.chkAlipay);
        chkWxPay1 = (CheckBox) viewLayout1.findViewById(R.id.chkWxPay);
        chkDBBPay1 = (CheckBox) viewLayout1.findViewById(R.id.chkDBBPay);
        layAlipay1 = (LinearLayout) viewLayout1.findViewById(R.id.layAlipay);
        layWeixin1 = (LinearLayout) viewLayout1.findViewById(R.id.layWeixin);
        layDBB1 = (LinearLayout) viewLayout1.findViewById(R.id.layDBB);

        // The row and its checkbox share one listener, so tapping either selects Alipay. Setting
        // all three boxes explicitly keeps them acting as a single choice. A checkbox toggles
        // itself before its click listener runs, so re-tapping a checked box unchecks it and this
        // listener sets it back.
        View.OnClickListener alipayClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType1 = "1";
                chkAlipay1.setChecked(true);
                chkWxPay1.setChecked(false);
                chkDBBPay1.setChecked(false);
            }
        };

        layAlipay1.setOnClickListener(alipayClick);
        chkAlipay1.setOnClickListener(alipayClick);

        View.OnClickListener wxClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType1 = "2";
                chkAlipay1.setChecked(false);
                chkWxPay1.setChecked(true);
                chkDBBPay1.setChecked(false);
            }
        };
        layWeixin1.setOnClickListener(wxClick);
        chkWxPay1.setOnClickListener(wxClick);

        View.OnClickListener pointClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType1 = "3";
                chkAlipay1.setChecked(false);
                chkWxPay1.setChecked(false);
                chkDBBPay1.setChecked(true);
            }
        };
        layDBB1.setOnClickListener(pointClick);
        chkDBBPay1.setOnClickListener(pointClick);

        // The buy button sends order code "6", the same server code loadData1 uses for this page;
        // addTorder maps it back to cbAmount1 and mPayType1.
        layBuy1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTorder("6");
            }
        });

    }

    /**
     * Same binding as init1 for page 2: adapter tag "2", option listeners writing mPayType2, and
     * buy code "5".
     */
    private void init2() {
        layBuy2 = (LinearLayout) viewLayout2.findViewById(R.id.layBuy);
        lblPayAmount2 = (TextView) viewLayout2.findViewById(R.id.lblPayAmount);
        listView2 = (NoScrollListView) viewLayout2.findViewById(R.id.lstData);
        adapter2 = new CoinPay2Adapter(this, null, "2");
        listView2.setAdapter(adapter2);

        chkAlipay2 = (CheckBox) viewLayout2.findViewById(R.id.chkAlipay);
        chkWxPay2 = (CheckBox) viewLayout2.findViewById(R.id.chkWxPay);
        chkDBBPay2 = (CheckBox) viewLayout2.findViewById(R.id.chkDBBPay);
        layAlipay2 = (LinearLayout) viewLayout2.findViewById(R.id.layAlipay);
        layWeixin2 = (LinearLayout) viewLayout2.findViewById(R.id.layWeixin);
        layDBB2 = (LinearLayout) viewLayout2.findViewById(R.id.layDBB);

        View.OnClickListener alipayClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType2 = "1";
                chkAlipay2.setChecked(true);
                chkWxPay2.setChecked(false);
                chkDBBPay2.setChecked(false);
            }
        };

        layAlipay2.setOnClickListener(alipayClick);
        chkAlipay2.setOnClickListener(alipayClick);

        View.OnClickListener wxClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType2 = "2";
                chkAlipay2.setChecked(false);
                chkWxPay2.setChecked(true);
                chkDBBPay2.setChecked(false);
            }
        };
        layWeixin2.setOnClickListener(wxClick);
        chkWxPay2.setOnClickListener(wxClick);

        View.OnClickListener pointClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType2 = "3";
                chkAlipay2.setChecked(false);
                chkWxPay2.setChecked(false);
                chkDBBPay2.setChecked(true);
            }
        };
        layDBB2.setOnClickListener(pointClick);
        chkDBBPay2.setOnClickListener(pointClick);

        layBuy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTorder("5");
            }
        });
    }

    /**
     * Page 3 differs from the other pages: its packages appear in a GridView backed by a
     * CoinPayAdapter instead of a list, and its buy button sends code "3".
     */
    private void init3() {
        layBuy3 = (LinearLayout) viewLayout3.findViewById(R.id.layBuy);
        lblPayAmount3 = (TextView) viewLayout3.findViewById(R.id.lblPayAmount);
        gridview = (GridView) viewLayout3.findViewById(R.id.grdPic);
        gridViewAdapter = new CoinPayAdapter(this, null);
        gridview.setAdapter(gridViewAdapter);

        chkAlipay3 = (CheckBox) viewLayout3.findViewById(R.id.chkAlipay);
        chkWxPay3 = (CheckBox) viewLayout3.findViewById(R.id.chkWxPay);
        chkDBBPay3 = (CheckBox) viewLayout3.findViewById(R.id.chkDBBPay);

        layAlipay3 = (LinearLayout) viewLayout3.findViewById(R.id.layAlipay);
        layWeixin3 = (LinearLayout) viewLayout3.findViewById(R.id.layWeixin);
        layDBB3 = (LinearLayout) viewLayout3.findViewById(R.id.layDBB);

        View.OnClickListener alipayClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType3 = "1";
                chkAlipay3.setChecked(true);
                chkWxPay3.setChecked(false);
                chkDBBPay3.setChecked(false);
            }
        };

        layAlipay3.setOnClickListener(alipayClick);
        chkAlipay3.setOnClickListener(alipayClick);

        View.OnClickListener wxClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType3 = "2";
                chkAlipay3.setChecked(false);
                chkWxPay3.setChecked(true);
                chkDBBPay3.setChecked(false);
            }
        };
        layWeixin3.setOnClickListener(wxClick);
        chkWxPay3.setOnClickListener(wxClick);

        View.OnClickListener pointClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType3 = "3";
                chkAlipay3.setChecked(false);
                chkWxPay3.setChecked(false);
                chkDBBPay3.setChecked(true);
            }
        };
        layDBB3.setOnClickListener(pointClick);
        chkDBBPay3.setOnClickListener(pointClick);

        layBuy3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTorder("3");

            }
        });
    }

    /**
     * Page 4 binding: adapter tag "4", option listeners writing mPayType4, and buy code "2".
     */
    private void init4() {
        layBuy4 = (LinearLayout) viewLayout4.findViewById(R.id.layBuy);
        lblPayAmount4 = (TextView) viewLayout4.findViewById(R.id.lblPayAmount);
        listView4 = (NoScrollListView) viewLayout4.findViewById(R.id.lstData);
        adapter4 = new CoinPay2Adapter(this, null, "4");
        listView4.setAdapter(adapter4);

        chkAlipay4 = (CheckBox) viewLayout4.findViewById(R.id.chkAlipay);
        chkWxPay4 = (CheckBox) viewLayout4.findViewById(R.id.chkWxPay);
        chkDBBPay4 = (CheckBox) viewLayout4.findViewById(R.id.chkDBBPay);
        layAlipay4 = (LinearLayout) viewLayout4.findViewById(R.id.layAlipay);
        layWeixin4 = (LinearLayout) viewLayout4.findViewById(R.id.layWeixin);
        layDBB4 = (LinearLayout) viewLayout4.findViewById(R.id.layDBB);

        View.OnClickListener alipayClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType4 = "1";
                chkAlipay4.setChecked(true);
                chkWxPay4.setChecked(false);
                chkDBBPay4.setChecked(false);
            }
        };

        layAlipay4.setOnClickListener(alipayClick);
        chkAlipay4.setOnClickListener(alipayClick);

        View.OnClickListener wxClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType4 = "2";
                chkAlipay4.setChecked(false);
                chkWxPay4.setChecked(true);
                chkDBBPay4.setChecked(false);
            }
        };
        layWeixin4.setOnClickListener(wxClick);
        chkWxPay4.setOnClickListener(wxClick);

        View.OnClickListener pointClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType4 = "3";
                chkAlipay4.setChecked(false);
                chkWxPay4.setChecked(false);
                chkDBBPay4.setChecked(true);
            }
        };
        layDBB4.setOnClickListener(pointClick);
        chkDBBPay4.setOnClickListener(pointClick);

        layBuy4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTorder("2");
            }
        });
    }

    /**
     * Page 5 binding: adapter tag "5", option listeners writing mPayType5, and buy code "1".
     */
    private void init5() {
        layBuy5 = (LinearLayout) viewLayout5.findViewById(R.id.layBuy);
        lblPayAmount5 = (TextView) viewLayout5.findViewById(R.id.lblPayAmount);
        listView5 = (NoScrollListView) viewLayout5.findViewById(R.id.lstData);
        adapter5 = new CoinPay2Adapter(this, null, "5");
        listView5.setAdapter(adapter5);

        chkAlipay5 = (CheckBox) viewLayout5.findViewById(R.id.chkAlipay);
        chkWxPay5 = (CheckBox) viewLayout5.findViewById(R.id.chkWxPay);
        chkDBBPay5 = (CheckBox) viewLayout5.findViewById(R.id.chkDBBPay);
        layAlipay5 = (LinearLayout) viewLayout5.findViewById(R.id.layAlipay);
        layWeixin5 = (LinearLayout) viewLayout5.findViewById(R.id.layWeixin);
        layDBB5 = (LinearLayout) viewLayout5.findViewById(R.id.layDBB);

        View.OnClickListener alipayClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType5 = "1";
                chkAlipay5.setChecked(true);
                chkWxPay5.setChecked(false);
                chkDBBPay5.setChecked(false);
            }
        };

        layAlipay5.setOnClickListener(alipayClick);
        chkAlipay5.setOnClickListener(alipayClick);

        View.OnClickListener wxClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType5 = "2";
                chkAlipay5.setChecked(false);
                chkWxPay5.setChecked(true);
                chkDBBPay5.setChecked(false);
            }
        };
        layWeixin5.setOnClickListener(wxClick);
        chkWxPay5.setOnClickListener(wxClick);

        View.OnClickListener pointClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType5 = "3";
                chkAlipay5.setChecked(false);
                chkWxPay5.setChecked(false);
                chkDBBPay5.setChecked(true);
            }
        };
        layDBB5.setOnClickListener(pointClick);
        chkDBBPay5.setOnClickListener(pointClick);

        layBuy5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTorder("1");
            }
        });
    }

    /**
     * Asks getPaymentInfo for the current user's data under server type "6" and passes the
     * response to loadData as page "1".
     */
    private void loadData1() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
        params.add(new BasicNameValuePair("type", "6"));
        BaseHandler handler = new BaseHandler(this, App.WsMethod.getPaymentInfo, params);
        handler.showNoneMessage = true;
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<org.json.JSONObject>() {
            @Override
            public void onPushDataEvent(List<JSONObject> list) {
                loadData(list, "1");
            }
        });
        handler.Start();
    }

    /**
     * Page 2 load: server type "5", page tag "2".
     */
    private void loadData2() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
        params.add(new BasicNameValuePair("type", "5"));
        BaseHandler handler = new BaseHandler(this, App.WsMethod.getPaymentInfo, params);
        handler.showNoneMessage = true;
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<org.json.JSONObject>() {
            @Override
            public void onPushDataEvent(List<JSONObject> list) {
                loadData(list, "2");
            }
        });
        handler.Start();
    }

    /**
     * Page 5 load: server type "1", page tag "5"; reLoadData still calls the five loaders in page
     * order 1 to 5.
     */
    private void loadData5() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
        params.add(new BasicNameValuePair("type", "1"));
        BaseHandler handler = new BaseHandler(this, App.WsMethod.getPaymentInfo, params);
        handler.showNoneMessage = true;
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<org.json.JSONObject>() {
            @Override
            public void onPushDataEvent(List<JSONObject> list) {
                loadData(list, "5");
            }
        });
        handler.Start();
    }

    /**
     * Page 4 load: server type "2", page tag "4".
     */
    private void loadData4() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
        params.add(new BasicNameValuePair("type", "2"));
        BaseHandler handler = new BaseHandler(this, App.WsMethod.getPaymentInfo, params);
        handler.showNoneMessage = true;
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<org.json.JSONObject>() {
            @Override
            public void onPushDataEvent(List<JSONObject> list) {
                loadData(list, "4");
            }
        });
        handler.Start();
    }

    /**
     * Page 3 load: server type "3" and page tag "3", the only page where the two codes are the
     * same.
     */
    private void loadData3() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
        params.add(new BasicNameValuePair("type", "3"));
        BaseHandler handler = new BaseHandler(this, App.WsMethod.getPaymentInfo, params);
        handler.showNoneMessage = true;
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<org.json.JSONObject>() {
            @Override
            public void onPushDataEvent(List<JSONObject> list) {
                loadData(list, "3");
            }
        });
        handler.Start();
    }

    /**
     * Applies one getPaymentInfo response to the page named by type ("1" to "5"). It first reveals
     * the payment rows the server lists in payList, then rebuilds the package list from datalist
     * and puts it into that page's adapter. A type outside "1" to "5" still parses the response
     * but changes nothing on screen.
     */
    public void loadData(List<JSONObject> list, String type) {
        try {
            // The first response object carries its payload as a JSON string under "data", so that
            // string is parsed a second time.
            org.json.JSONObject json = new org.json.JSONObject(list.get(0).getString("data"));

            // Each payList entry names one allowed method in paymentTerms: "1" shows the Alipay
            // row, "2" the WeChat row, and "3" the third row plus its desc text in lblNowAmount.
            // For example, entries "1" and "3" for type "2" reveal page 2's Alipay and third rows
            // and leave its WeChat row as it was. Rows are only made visible here, never hidden.
            org.json.JSONArray jsonArray1 = new org.json.JSONArray(json.getString("payList"));
            for (int i = 0; i < jsonArray1.length(); i++) {
                org.json.JSONObject jsonPay = (org.json.JSONObject) jsonArray1.opt(i);
                if (type.equals("1")) {
                    if (jsonPay.getString("paymentTerms").equals("1") == true) {
                        LinearLayout layAlipay = (LinearLayout) viewLayout1.findViewById(R.id.layAlipay);
                        layAlipay.setVisibility(View.VISIBLE);
                    }
                    if (jsonPay.getString("paymentTerms").equals("2") == true) {
                        LinearLayout layWeixin = (LinearLayout) viewLayout1.findViewById(R.id.layWeixin);
                        layWeixin.setVisibility(View.VISIBLE);
                    }
                    if (jsonPay.getString("paymentTerms").equals("3") == true) {
                        TextView lblNowAmount = (TextView) viewLayout1.findViewById(R.id.lblNowAmount);
                        lblNowAmount.setText(jsonPay.getString("desc"));
                        LinearLayout layDBB = (LinearLayout) viewLayout1.findViewById(R.id.layDBB);
                        layDBB.setVisibility(View.VISIBLE);
                    }

                } else if (type.equals("2")) {
                    if (jsonPay.getString("paymentTerms").equals("1") == true) {
                        LinearLayout layAlipay = (LinearLayout) viewLayout2.findViewById(R.id.layAlipay);
                        layAlipay.setVisibility(View.VISIBLE);
                    }
                    if (jsonPay.getString("paymentTerms").equals("2") == true) {
                        LinearLayout layWeixin = (LinearLayout) viewLayout2.findViewById(R.id.layWeixin);
                        layWeixin.setVisibility(View.VISIBLE);
                    }
                    if (jsonPay.getString("paymentTerms").equals("3") == true) {
                        TextView lblNowAmount = (TextView) viewLayout2.findViewById(R.id.lblNowAmount);
                        lblNowAmount.setText(jsonPay.getString("desc"));
                        LinearLayout layDBB = (LinearLayout) viewLayout2.findViewById(R.id.layDBB);
                        layDBB.setVisibility(View.VISIBLE);
                    }

                } else if (type.equals("3")) {
                    if (jsonPay.getString("paymentTerms").equals("1") == true) {
                        LinearLayout layAlipay = (LinearLayout) viewLayout3.findViewById(R.id.layAlipay);
                        layAlipay.setVisibility(View.VISIBLE);
                    }
                    if (jsonPay.getString("paymentTerms").equals("2") == true) {
                        LinearLayout layWeixin = (LinearLayout) viewLayout3.findViewById(R.id.layWeixin);
                        layWeixin.setVisibility(View.VISIBLE);
                    }
                    if (jsonPay.getString("paymentTerms").equals("3") == true) {
                        TextView lblNowAmount = (TextView) viewLayout3.findViewById(R.id.lblNowAmount);
                        lblNowAmount.setText(jsonPay.getString("desc"));
                        LinearLayout layDBB = (LinearLayout) viewLayout3.findViewById(R.id.layDBB);
                        layDBB.setVisibility(View.VISIBLE);
                    }

                } else if (type.equals("4")) {
                    if (jsonPay.getString("paymentTerms").equals("1") == true) {
                        LinearLayout layAlipay = (LinearLayout) viewLayout4.findViewById(R.id.layAlipay);
                        layAlipay.setVisibility(View.VISIBLE);
                    }
                    if (jsonPay.getString("paymentTerms").equals("2") == true) {
                        LinearLayout layWeixin = (LinearLayout) viewLayout4.findViewById(R.id.layWeixin);
                        layWeixin.setVisibility(View.VISIBLE);
                    }
                    if (jsonPay.getString("paymentTerms").equals("3") == true) {
                        TextView lblNowAmount = (TextView) viewLayout4.findViewById(R.id.lblNowAmount);
                        lblNowAmount.setText(jsonPay.getString("desc"));
                        LinearLayout layDBB = (LinearLayout) viewLayout4.findViewById(R.id.layDBB);
                        layDBB.setVisibility(View.VISIBLE);
                    }

                } else if (type.equals("5")) {
                    if (jsonPay.getString("paymentTerms").equals("1") == true) {
                        LinearLayout layAlipay = (LinearLayout) viewLayout5.findViewById(R.id.layAlipay);
                        layAlipay.setVisibility(View.VISIBLE);
                    }
                    if (jsonPay.getString("paymentTerms").equals("2") == true) {
                        LinearLayout layWeixin = (LinearLayout) viewLayout5.findViewById(R.id.layWeixin);
                        layWeixin.setVisibility(View.VISIBLE);
                    }
                    if (jsonPay.getString("paymentTerms").equals("3") == true) {
                        TextView lblNowAmount = (TextView) viewLayout5.findViewById(R.id.lblNowAmount);
                        lblNowAmount.setText(jsonPay.getString("desc"));
                        LinearLayout layDBB = (LinearLayout) viewLayout5.findViewById(R.id.layDBB);
                        layDBB.setVisibility(View.VISIBLE);
                    }

                }
            }

            // Each datalist item becomes a CoinPayEntity with num, amount, point, icon and
            // pointDesc, each passed through StringUtil.getString; a missing key makes getString
            // throw, and the method goes to the catch below before any adapter is touched.
            coinPayList = new ArrayList<CoinPayEntity>();
            org.json.JSONArray jsonArray = new org.json.JSONArray(json.getString("datalist"));
            for (int i = 0; i < jsonArray.length(); i++) {
                org.json.JSONObject jsonData = (org.json.JSONObject) jsonArray.opt(i);
                CoinPayEntity entity = new CoinPayEntity();
                entity.setNum(StringUtil.getString(jsonData.getString("num")));
                entity.setAmount(StringUtil.getString(jsonData.getString("amount")));
                entity.setPoint(StringUtil.getString(jsonData.getString("point")));
                entity.setIcon(StringUtil.getString(jsonData.getString("icon")));
                entity.setPointDesc(StringUtil.getString(jsonData.getString("pointDesc")));
                coinPayList.add(entity);
            }

            // The page's adapter is cleared before the new list is added and then told to redraw;
            // page 3's list goes to the grid adapter.
            if (type.equals("1")) {
                adapter1.Clear();
                adapter1.addList(coinPayList);
                adapter1.notifyDataSetChanged();
            } else if (type.equals("2")) {
                adapter2.Clear();
                adapter2.addList(coinPayList);
                adapter2.notifyDataSetChanged();
            } else if (type.equals("3")) {
                gridViewAdapter.Clear();
                gridViewAdapter.addList(coinPayList);
                gridViewAdapter.notifyDataSetChanged();
            } else if (type.equals("4")) {
                adapter4.Clear();
                adapter4.addList(coinPayList);
                adapter4.notifyDataSetChanged();
            } else if (type.equals("5")) {
                adapter5.Clear();
                adapter5.addList(coinPayList);
                adapter5.notifyDataSetChanged();
            }
        } catch (org.json.JSONException e) {
            // A JSON error shows its message as a toast; rows already revealed stay visible and
            // the adapter keeps its earlier contents.
            UIHelper.shoToastMessage(this, e.getMessage());
        }
    }

    /**
     * Places an order for the page identified by its server code ("6", "5", "3", "2" or "1" for
     * pages 1 to 5). It copies that page's amount and method into Price and mPayType, checks both,
     * posts addTOrder with userID, amount, type and paymentTerms, and on errCode "0" starts the
     * chosen payment.
     */
    public void addTorder(final String type) {
        // A code outside these five matches no branch and leaves Price and mPayType as the
        // previous call set them.
        if (type.equals("6")) {
            Price = cbAmount1;
            mPayType = mPayType1;
        } else if (type.equals("5")) {
            Price = cbAmount2;
            mPayType = mPayType2;
        } else if (type.equals("3")) {
            Price = cbAmount3;
            mPayType = mPayType3;
        } else if (type.equals("2")) {
            Price = cbAmount4;
            mPayType = mPayType4;
        } else if (type.equals("1")) {
            Price = cbAmount5;
            mPayType = mPayType5;
        }
        // Amounts that parse to zero or less, with 0.0 passed as the fallback, are turned into "0"
        // so the next check rejects them. For example, cbAmount3 = "30" keeps Price at "30", while
        // "-5" becomes "0" and shows the prompt to choose an amount.
        Double danjia = StringUtil.StringToDouble(Price, 0.0);
        if (danjia <= 0.0) {
            Price = "0";
        }

        if (Price == "0" || Price == "") {
            UIHelper.shoToastMessage(this.getApplicationContext(), "请选择充值金额");
        } else {
            // A page whose method is still the initial "0" gets the prompt to choose a payment
            // method, and no request is sent.
            if (mPayType == "0") {
                UIHelper.shoToastMessage(this.getApplicationContext(), "请选择支付方式");
            } else {
                // The request carries the page's server code, not its tab index: page 3 sends type
                // "3", while page 1 sends "6".
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
                params.add(new BasicNameValuePair("amount", Price));
                params.add(new BasicNameValuePair("type", type));
                params.add(new BasicNameValuePair("paymentTerms", mPayType));
                BaseHandler handler = new BaseHandler(this, App.WsMethod.addTOrder, params);
                handler.showNoneMessage = true;
                // The callback reads the fields mPayType and Price when the response arrives, so
                // it sees whatever the latest addTorder call stored in them.
                handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<org.json.JSONObject>() {
                    @Override
                    public void onPushDataEvent(List<JSONObject> list) {
                        try {
                            // errCode "0" means the order was created; any other code shows the
                            // server's errMsg.
                            String errCode = list.get(0).getString("errCode");
                            if (errCode.equals("0")) {
                                // Alipay: store the partner, seller, notify URL, key and order
                                // number from the response, fix the subject to 在线充值 (online
                                // recharge), then start the payment.
                                if (mPayType.equals("1")) {
                                    Partner = list.get(0).getString("partner");
                                    Seller = list.get(0).getString("seller");
                                    Notifyurl = list.get(0).getString("notifyurl");
                                    RsaPrivate = list.get(0).getString("privateKey");
                                    OrderInfo = "在线充值";
                                    OrderNo = list.get(0).getString("orderNo");
                                    onAlipay();
                                } else if (mPayType.equals("2")) {
                                    Partner = list.get(0).getString("partner");
                                    AppID = list.get(0).getString("AppID");
                                    AppSecret = list.get(0).getString("AppSecret");
                                    PrivateKey = list.get(0).getString("privateKey");
                                    Sign = list.get(0).getString("sign");
                                    Prepay_id = list.get(0).getString("prepay_id");
                                    Nonce_str = list.get(0).getString("nonce_str");
                                    TimeStamp = list.get(0).getString("TimeStamp");
                                    onWxPay();
                                } else {
                                    UIHelper.shoToastMessage(MeBuyListActivity.this, "购买成功");
                                    Intent intent = new Intent(MeBuyListActivity.this, MeBuyActivity.class);
                                    intent.putExtra("url", resultUrl);
                                    intent.putExtra("title", "支付结果");
                                    MeBuyListActivity.this.startActivity(intent);
                                    // setResult comes before finish so that the result is
                                    // delivered to the caller.
                                    MeBuyListActivity.this.setResult(RESULT_OK);
                                    MeBuyListActivity.this.finish();
                                }

                            } else {
                                UIHelper.shoToastMessage(getApplicationContext(), list.get(0).getString("errMsg"));
                            }
                        } catch (org.json.JSONException e) {
                            UIHelper.shoToastMessage(getApplicationContext(), e.getMessage());
                        }
                    }
                });
                handler.Start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    /**
     * When an activity started for a result comes back with RESULT_OK, all five pages are loaded
     * again; any other result code leaves the screen as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            reLoadData();
        }
    }

    /**
     * Builds the WeChat Pay request entirely from values the server returned with the order,
     * including the signature; this method does no signing. packageValue is the fixed string the
     * SDK uses for app payments. registerApp runs before sendReq on every call, and the method
     * returns right after sending without waiting for the outcome.
     */
    private void onWxPay() {
        PayReq req = new PayReq();
        req.appId = AppID;
        req.partnerId = Partner;
        req.prepayId = Prepay_id;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = Nonce_str;
        req.timeStamp = TimeStamp;
        req.sign = Sign;
        msgApi.registerApp(AppID);
        msgApi.sendReq(req);
    }

    /**
     * Hands the stored order fields to the Alipay helper and listens for its result. On success it
     * opens MeBuyActivity, returns RESULT_OK and closes; the failure listener does nothing, so the
     * user stays on this page and can try again.
     */
    private void onAlipay() {
        new PayTask(this);
        Alipay alipay = new Alipay(this);
        alipay.setPaySuccessListener(new Alipay.OnPaySuccessListener() {

            @Override
            public void onPaySuccessEvent(String orderno) {
                // Unlike the direct path in addTorder, no url or title extras are passed here.
                Intent intent = new Intent(getApplicationContext(), MeBuyActivity.class);
                startActivity(intent);
                MeBuyListActivity.this.setResult(RESULT_OK);
                MeBuyListActivity.this.finish();
            }
        });
        alipay.setPayFailureListener(new Alipay.OnPayFailureListener() {
            @Override
            public void onPayFailureEvent(String orderno) {
            }
        });
        // Subject and Body both carry OrderInfo, and Price is the amount already checked in
        // addTorder; any exception while filling or starting the payment is shown as a toast.
        try {
            alipay.Partner = Partner;
            alipay.Seller = Seller;
            alipay.RsaPrivate = RsaPrivate;
            alipay.Notifyurl = Notifyurl;
            alipay.Subject = OrderInfo;
            alipay.Body = OrderInfo;
            alipay.OrderNo = OrderNo;
            alipay.Price = Price;
            alipay.pay(view);
        } catch (Exception e) {
            UIHelper.shoToastMessage(getApplicationContext(), e.getMessage());
        }
    }
}
