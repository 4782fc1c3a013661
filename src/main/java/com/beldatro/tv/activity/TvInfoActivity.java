/*
 * Shows one series: it plays an episode in a VideoView, lists episodes and comments, and draws
 * barrage comments over the video. onCreate inflates the layout and calls initView, which builds
 * the pre-roll ad. checkedWifi then either plays the path extra straight away, or loads the series
 * from the web service, starts a 20-second comment poll and builds the two popups. Playback of the
 * chosen playUrl starts from whichever comes last: the pre-roll ending or failing (preRollDone),
 * or loadTvItem picking the episode. State shared across these paths is tvDID (the key for barrage
 * fetches and posts), theAd (the pre-roll ad, then the pause-page ad) and one popupWindow used by
 * both popups. handlerTimer fetches barrage text for the playback position in 30-second windows.
 */
package com.beldatro.tv.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdSize;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;
import com.beldatro.tv.R;
import com.beldatro.tv.adapter.CommentAdapter;
import com.beldatro.tv.adapter.TvInfoAdapter;
import com.beldatro.tv.adapter.TvInfoDownAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.db.DataBaseUtil;
import com.beldatro.tv.db.DownLoadBean;
import com.beldatro.tv.entity.CommentEntity;
import com.beldatro.tv.entity.TvInfoEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.CommentHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.view.HorizontalListView;
import com.beldatro.tv.view.InfoDialog;
import com.beldatro.tv.view.NoScrollListView;
import com.beldatro.tv.view.photo.NoScrollGridView;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.AcFunDanmakuParser;
import master.flame.danmaku.danmaku.util.IOUtils;
import master.flame.danmaku.danmaku.util.SystemClock;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most view fields are looked up through the inflated view in initView, so any method that touches
 * them needs onCreate to have run initView first. String state defaults to "" rather than null,
 * except tvPath, which stays null when no "path" extra is given.
 */
public class TvInfoActivity extends Activity implements OnClickListener {
	private ImageView btnBack1;
	private TextView lblTitle;
	private EditText txtComments;
	private Button btnComments;
    private TextView lblComments, btnCollection, btnShare, lblCommentMore, lblTvInfo, lblPlays, lblSecond, btnDown;
    private NoScrollGridView gridTv, gridTv1;
    private NoScrollGridView gridTv2;
    private NoScrollListView listComments;
    /**
     * Series id from the "id" extra. It is sent to getTTvByID, used as cID when posting a comment,
     * and passed on to TvCommentActivity.
     */
    private String tvID = "";
    /**
     * Current episode id. It starts from the "tvdid" extra and is replaced by loadTvItem and by
     * taps on either episode list. LoadDanmu and addTBarrage send it as tvdID, so barrage follows
     * the episode that is playing.
     */
    private String tvDID = "";
    /**
     * Episode number the adapters mark as current. It starts from the "num" extra and is
     * overwritten by loadTvItem with the chosen episode's number.
     */
    private String tvNum = "";
    /**
     * Path played directly by checkedWifi when there is no network; no other code reads it.
     */
    private String tvPath;
    /**
     * Collection state from the server: "1" means collected and "0" means not. It stays "" until
     * loadData's response arrives, and setFavorite flips it after each add or delete call.
     */
    private String isCollect = "";
    private String adsUrl = "";
    private String adsLink = "";
    /**
     * Id of the comment being replied to, set by tapping a comment in listComments. "0" posts a
     * top-level comment, and onSaveComments resets it to "0" after a successful post.
     */
    private String rID = "0";
    /**
     * Sent as maxID on every comment poll. It is replaced by the first id of the initial comment
     * list and of each non-empty poll result, and keeps "0" while no comment has been seen.
     */
    private String mMaxID = "0";
    private LinearLayout laySecond, layNoWifi, layTvList, layTitle;
    private TimeCount time;
    private TvInfoAdapter tvInfoAdapter,tvInfoAdapter1;
    private TvInfoDownAdapter tvInfoDownAdapter;
	private VideoView mVideoView;
	private RelativeLayout rayTvInfo;
	private RelativeLayout rayTv;
    private FrameLayout flayVideo;
	private InterstitialAd theAd;
	private RelativeLayout.LayoutParams reLayoutParams;
    private RelativeLayout parentLayout,relativeLayout;
	private View view;
    /**
     * Request code used both for the comment list screen and for the download list screen;
     * onActivityResult only logs it.
     */
    public final int CommentMore = 10001;
    private CommentAdapter commentAdapter;
    private HorizontalListView listTvlist;
    /**
     * Episode list shared with the download popup. loadTvItem replaces this reference with a new
     * list on each response, and the adapters receive that list through addList.
     */
    private List<TvInfoEntity> listTv = new ArrayList<TvInfoEntity>();
    private List<CommentEntity> listComment = new ArrayList<CommentEntity>();
	private MediaController myController;
	/**
	 * Single popup reused by showTvNumView and showDanmuInputView, which swap its content between
	 * popupView1 and popupView2.
	 */
	private PopupWindow popupWindow;
	private View popupView1, popupView2, popupView3;
	/**
	 * Warns that mobile data is in use. "继续观看" (continue watching) opens MeAddFriendActivity with
	 * type "2" and closes the dialog; "不看了" (stop watching) only closes it.
	 */
	private void tipsInfo() {
		InfoDialog dialog = new InfoDialog(this,
				"您正在使用2G/3G/4G网络", "观看视频会消耗大量流量，可能导致运营商向您收取更多费用，强烈建议您链接Wi-Fi后再观看视频");
		dialog.setConfirmButtonText("继续观看");
		dialog.setCancelButtonText("不看了");
		dialog.setCancelButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent mainIntent = new Intent(TvInfoActivity.this,
						MeAddFriendActivity.class);
				mainIntent.putExtra("type", "2");
				startActivity(mainIntent);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Measures the screen, creates the pre-roll ad and its host container, sizes the video box,
	 * reads the intent extras, wires the click listeners and adapters, and creates the countdown.
	 * It must run before loadData, which starts the countdown.
	 */
	private void initView() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Width and height of the default display in pixels. Every 16:9 height below is width *
		// 0.5625; for example, width 1080 gives 607.5, truncated to 607.
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
        //创建广告
        createQianTiePianAd();
        // parentLayout holds the ad. relativeLayout is added centred inside it as the view the ad
        // is shown into, and playfunction hides parentLayout once playback starts.
        parentLayout = (RelativeLayout) findViewById(R.id.rayInfo);
        relativeLayout = new RelativeLayout(this);
        reLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        reLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentLayout.addView(relativeLayout, reLayoutParams);
        // These params are the object just passed to addView, so setting width and height here
        // sizes the ad host to the full width and a 16:9 height before the first layout.
        reLayoutParams.width = width;
        reLayoutParams.height = (int) (width * 0.5625);
        // Asks for an ad of the same size. The listener set in createQianTiePianAd shows it in
        // onAdReady, or starts playback in onAdFailed.
        theAd.loadAdForVideoApp(width, (int) (width * 0.5625));
		rayTvInfo = (RelativeLayout) view.findViewById(R.id.rayTvInfo);
        flayVideo = (FrameLayout) view.findViewById(R.id.flayVideo);
		rayTv = (RelativeLayout) view.findViewById(R.id.rayTv);
		// Looked up on the activity rather than on view. Both searches cover the same hierarchy
		// because view is the content view set in onCreate.
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		ViewGroup.LayoutParams pp = rayTv.getLayoutParams();
		ViewGroup.LayoutParams surfaceParams = rayTv.getLayoutParams();
		// The video box keeps a 16:9 height in portrait; onConfigurationChanged resizes it again
		// on rotation.
		pp.height = (int) (width * 0.5625);
		rayTv.setLayoutParams(pp);
		mVideoView.setMinimumHeight((int) (width * 0.5625));
		Log.e("width", "" + width);
		Log.e("height", "" + (int) (width * 0.5625));
        // Each extra is read only if present, so a missing key leaves the default: "" for the
        // three ids and numbers, and null for tvPath.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null && bundle.containsKey("id")) {
            tvID = this.getIntent().getStringExtra("id");
        }
        if (bundle != null && bundle.containsKey("tvdid")) {
            tvDID = this.getIntent().getStringExtra("tvdid");
        }
        if (bundle != null && bundle.containsKey("num")) {
            tvNum = this.getIntent().getStringExtra("num");
        }
        if (bundle != null && bundle.containsKey("path")) {
            tvPath = this.getIntent().getStringExtra("path");
        }
        btnDown = (TextView)view.findViewById(R.id.btnDown);
		lblSecond = (TextView) view.findViewById(R.id.lblSecond);
		lblTitle = (TextView) view.findViewById(R.id.lblTitle);
        lblPlays = (TextView)view.findViewById(R.id.lblPlays);
        lblTvInfo = (TextView)view.findViewById(R.id.lblTvInfo);
        lblComments = (TextView)view.findViewById(R.id.lblComments);
        btnCollection = (TextView)view.findViewById(R.id.btnCollection);
        btnShare = (TextView)view.findViewById(R.id.btnShare);
        btnComments = (Button) view.findViewById(R.id.btnComments);
        txtComments = (EditText)view.findViewById(R.id.txtComments);
        lblCommentMore = (TextView)view.findViewById(R.id.lblCommentMore);
        btnCollection.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnComments.setOnClickListener(this);
        lblCommentMore.setOnClickListener(this);
        btnDown.setOnClickListener(this);
		laySecond = (LinearLayout) view.findViewById(R.id.laySecond);
		// Hidden from the start; TimeCount writes its seconds into lblSecond and hides laySecond
		// again when it finishes.
		laySecond.setVisibility(View.GONE);
        layTvList = (LinearLayout)view.findViewById(R.id.layTvList);
        layTitle = (LinearLayout)view.findViewById(R.id.layTitle);
        layTitle.setOnClickListener(this);
        lblTvInfo.setOnClickListener(this);
        // Backs the horizontal episode strip. It starts with the extra's tvNum and the still empty
        // listTv, and loadTvItem later fills both adapters.
        tvInfoAdapter1=new TvInfoAdapter(this,listTv,tvNum);
        listTvlist = (HorizontalListView)findViewById(R.id.horizon_listview);
		listTvlist.setAdapter(tvInfoAdapter1);
        listTvlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A tap switches the episode: it updates the controller title, marks the new
                // number, moves tvDID so barrage follows the new episode, and plays its URL. Any
                // exception is swallowed, so a stale position or a missing field just ignores the
                // tap.
                try {
                    tvTitle = tvInfoAdapter1.getList().get(position).getTitle();
                    Log.e("tvnum", "" + (tvInfoAdapter1.getList().get(position).getTvNum()).toString());
                    tvInfoAdapter1.updateNowNum((tvInfoAdapter1.getList().get(position).getTvNum()).toString());
                    tvInfoAdapter1.notifyDataSetChanged();
                    tvDID = tvInfoAdapter1.getList().get(position).getId();
                    playfunction(tvInfoAdapter1.getList().get(position).getTvUrl());
                    Log.e(tvInfoAdapter.getList().get(position).getTvNum());
                } catch (Exception ex) {

                }
            }
        });
        listComments = (NoScrollListView)view.findViewById(R.id.lstComments);
        commentAdapter = new CommentAdapter(this, listComment);
        listComments.setAdapter(commentAdapter);
        listComments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                try {
                    // A tap on a comment makes it the reply target. rID goes with the next post,
                    // and the hint shows "@" plus the commenter's nickname.
                    rID = commentAdapter.getList().get(position).getId();
                    txtComments.setHint("@"+commentAdapter.getList().get(position).getNickname());
                } catch (Exception ex) {

                }
            }
        });
        // 20000 ms with 1000 ms ticks, so about twenty ticks. It is only created here; loadData
        // calls start().
        time = new TimeCount(20000, 1000);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window is set full screen and Vitamio is initialised before any VideoView is used.
		super.onCreate(savedInstanceState);
		//set it to be full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Vitamio.isInitialized(this);
        // Inflated into the view field before initView because initView finds most widgets through
        // this view.
        view = View.inflate(this, R.layout.activity_tv_info, null);
        setContentView(view);
		initView();
		// Must follow initView: both branches use mVideoView and time, which initView sets up.
		checkedWifi();
	}
    /**
     * Picks the mode from UtilHelper.IsHaveInternet. Offline, it shows layNoWifi and plays tvPath.
     * Online, it shows the info panel and loads everything from the service.
     */
    public void checkedWifi() {
        boolean isHave = UtilHelper.IsHaveInternet(getApplicationContext());
        if (!isHave) {
            ((LinearLayout) findViewById(R.id.layNoWifi)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.rayTvInfo)).setVisibility(View.GONE);
            // Offline, no series data is loaded, the comment poll is not started and neither popup
            // is built, so the episode list and barrage input have no content views in this mode.
            playfunction(tvPath);
        } else {
            ((LinearLayout) findViewById(R.id.layNoWifi)).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.rayTvInfo)).setVisibility(View.VISIBLE);
            // Order matters: loadData starts the countdown made in initView, and its response
            // calls loadTvItem, which uses tvInfoAdapter. tvInfoAdapter is created in
            // initTvNumByView, so that response must arrive after initTvNumByView has run.
            loadData();
            initComments();
            initTvNumByView();
            initDanmuInputByView();
        }
    }
	/**
	 * Creates the pre-roll interstitial. Its listener shows the ad in relativeLayout when ready
	 * and starts the episode when the ad is dismissed or fails.
	 */
	private void createQianTiePianAd() {
		String adPlaceId = App.videoAdPlaceId;
		theAd = new InterstitialAd(this,
				AdSize.InterstitialForVideoBeforePlay, adPlaceId);
		theAd.setListener(new InterstitialAdListener() {

			public void onAdPresent() {
				Log.e("QianTiePian_AD", "onAdPresent");
			}

			public void onAdClick(InterstitialAd arg0) {
				Log.e("QianTiePian_AD", "onAdClick");
			}

			public void onAdDismissed() {
				Log.e("QianTiePian_AD", "onAdDismissed");
				// Playback begins here or in onAdFailed, using the playUrl that loadTvItem set
				// from the episode list, or in loadTvItem when the ad ended before the list came.
				preRollDone = true;
				playfunction(playUrl);
			}

			public void onAdFailed(String arg0) {
				Log.e("QianTiePian_AD", "onAdFailed");
                // A failed pre-roll still plays the episode (offline there is none: the file
                // already plays), then replaces theAd with the pause-page ad. From then on,
                // start() and pause() in mPlayControll act on that ad.
                preRollDone = true;
                if (!playUrl.equals(""))
                    playfunction(playUrl);
				// 创建暂停页广告
				createZanTingYeAd();
			}

			public void onAdReady() {
				Log.e("QianTiePian_AD", "onAdReady");
				// Displays the ready pre-roll inside relativeLayout, the container sized to the
				// 16:9 video area in initView.
				theAd.showAdInParentForVideoApp(TvInfoActivity.this,relativeLayout);
			}
		});


	}
	
	/**
	 * Replaces theAd with a pause-page interstitial and starts loading it at once at the 16:9
	 * size. That way isAdReady can already be true the first time the controller calls pause().
	 */
	private void createZanTingYeAd() {
		String adPlaceId = App.videoAdPlaceId;
		theAd = new InterstitialAd(this,
				AdSize.InterstitialForVideoPausePlay, adPlaceId);
		theAd.setListener(new InterstitialAdListener() {
			public void onAdPresent() {
				Log.e("ZanTingYe_AD", "onAdPresent");
			}

			public void onAdClick(InterstitialAd arg0) {
				Log.e("ZanTingYe_AD", "onAdClick");
			}

			public void onAdDismissed() {
				Log.e("ZanTingYe_AD", "onAdDismissed");
                // Closing the pause ad brings the video frame back and hides the ad container,
                // reversing what mPlayControll.pause() did.
                flayVideo.setVisibility(View.VISIBLE);
                parentLayout.setVisibility(View.GONE);
			}

			public void onAdFailed(String arg0) {
				Log.e("ZanTingYe_AD", "onAdFailed");
			}

			public void onAdReady() {
				Log.e("ZanTingYe_AD", "onAdReady");
			}
		});
		theAd.loadAdForVideoApp(width, (int) (width * 0.5625));
	}
    /**
     * True while the window has focus. The comment poll handler skips its request while this is
     * false, for example while a dialog or another activity covers the screen.
     */
    private boolean isUpdate = true;
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            isUpdate = true;
            Log.e("hasFocus", "onWindowFocusChanged:true");
        } else {
            isUpdate = false;
            Log.e("hasFocus", "onWindowFocusChanged:false");
        }
    }
    /**
     * Dismisses the shared popup only when it exists and is showing, so it can be called at any
     * time.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
    /**
     * Builds popupView1, the episode grid shown by showTvNumView. Its adapter marks episode "1"
     * until loadTvItem sets the real tvNum.
     */
    private void initTvNumByView() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        popupView1 = layoutInflater.inflate(R.layout.layout_tv_numlist, null);
        View layBackground = popupView1.findViewById(R.id.layBackground);
        layBackground.setBackgroundColor(getResources().getColor(R.color.popup_main_background1));
        // A tap on the dimmed background behaves like Back: onBackPressed dismisses the popup and
        // toggles the controller.
        layBackground.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        gridTv1 = (NoScrollGridView)popupView1.findViewById(R.id.gridtv);
        tvInfoAdapter=new TvInfoAdapter(this,listTv,"1");
        gridTv1.setAdapter(tvInfoAdapter);
        // Same episode switch as the horizontal strip, but it marks the current number only in
        // this grid's adapter. Exceptions are swallowed in the same way.
        gridTv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                try {
                    tvTitle = tvInfoAdapter.getList().get(position).getTitle();
                    tvInfoAdapter.updateNowNum((tvInfoAdapter.getList().get(position).getTvNum()).toString());
                    tvInfoAdapter.notifyDataSetChanged();
                    tvDID = tvInfoAdapter.getList().get(position).getId();
                    playfunction(tvInfoAdapter.getList().get(position).getTvUrl());
                } catch (Exception ex) {

                }
            }
        });
    }
    /**
     * Display size in pixels, set in initView and refreshed on every orientation change.
     */
    int width=0;
	int height=0;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (myController != null)
            mNeedLock = myController.isLocked();

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                // The old controller is detached first, then a new one is created with the current
                // tvTitle and hooked to mPlayControll so the ad, barrage and popup actions keep
                // working.
                mVideoView.setMediaController(null);

                myController = new MediaController(this, true, flayVideo, tvTitle);
                myController.setmPlayControl(mPlayControll);
                mVideoView.setMediaController(myController);
                mVideoView.setVideoLayout(0, 0);

                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                width = wm.getDefaultDisplay().getWidth();
                height = wm.getDefaultDisplay().getHeight();
                ViewGroup.LayoutParams pp = rayTv.getLayoutParams();
                ViewGroup.LayoutParams surfaceParams = rayTv.getLayoutParams();
                pp.width = width;
                // 16:9 box at the new width; for example, width 720 gives a height of 405.
                pp.height = (int) (width * 0.5625);
                rayTv.setLayoutParams(pp);
                mVideoView.setMinimumHeight((int) (width * 0.5625));
                // The surface buffer gets the same fixed size as the box, so the video fills the
                // portrait area.
                mVideoView.getHolder().setFixedSize(width, (int) (width * 0.5625));

                rayTvInfo.setVisibility(View.VISIBLE);
                 // Barrage is only drawn in landscape; the landscape branch shows it again.
                 mDanmakuView.hide();
                 mVideoView.requestFocus();

            }
            break;
            case Configuration.ORIENTATION_LANDSCAPE: {
                // In landscape the video takes the whole display and the info panel below it is
                // removed.
                rayTvInfo.setVisibility(View.GONE);
                mVideoView.setMediaController(null);
                myController = new MediaController(this, true, flayVideo, tvTitle);
                myController.setmPlayControl(mPlayControll);
                mVideoView.setMediaController(myController);
                mVideoView.setVideoLayout(100, 0);

                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                width = wm.getDefaultDisplay().getWidth();
                height = wm.getDefaultDisplay().getHeight();
                ViewGroup.LayoutParams pp = rayTv.getLayoutParams();
                ViewGroup.LayoutParams surfaceParams = rayTv.getLayoutParams();
                pp.width = width;
                pp.height = height;
                rayTv.setLayoutParams(pp);
                mVideoView.setMinimumHeight(height);
                mVideoView.getHolder().setFixedSize(width, height);
                // Shows the barrage overlay; fetching still depends on handlerTimer and
                // isDanmuShow.
                mDanmakuView.show();
                mVideoView.requestFocus();
            }
            break;
        }
    }
    /**
     * URL of the episode loadTvItem picked. It stays "" until the episode list arrives, and the
     * pre-roll callbacks play it.
     */
    String playUrl = "";
    /**
     * Set when the pre-roll is dismissed or fails, so loadTvItem knows whether it should start
     * playback itself.
     */
    private boolean preRollDone = false;
	/**
	 * Starts playing a path in mVideoView. It hides the ad container, installs a fresh controller,
	 * sets the path and reloads the barrage view. An empty path only shows a toast and returns,
	 * leaving the current playback unchanged.
	 */
	void playfunction(String palyPath) {
        // Hidden before the empty-path check, so even a rejected call removes the ad container and
        // shows the video frame.
        parentLayout.setVisibility(View.GONE);
        flayVideo.setVisibility(View.VISIBLE);
		String path = palyPath;
		if ("".equals(path)) {
			// Tell the user to provide a media file URL.
			Toast.makeText(
					TvInfoActivity.this,
					"Please edit VideoViewDemo Activity, and set path"
							+ " variable to your media file URL/path",
					Toast.LENGTH_LONG).show();
			return;
		} else {
			// Create a new media controller
            mVideoView.setMediaController(null);
            myController = new MediaController(TvInfoActivity.this, true, flayVideo, tvTitle);
            myController.setAnchorView(mVideoView.getRootView());
            myController.setmPlayControl(mPlayControll);
            mVideoView.setMediaController(myController);

			// Set the path of your video file
			mVideoView.setVideoPath(path);
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Playback speed is forced to normal each time a new path is prepared.
					mp.setPlaybackSpeed(1.0f);
				}
			});
			mVideoView.requestFocus();

            // Re-prepares the barrage view for each new path and resets danmuTo to 0, so barrage
            // for the new episode is fetched from its own position.
            loadDanmaku();
		}
	}
    /**
     * Controller lock state saved by onConfigurationChanged.
     */
    private boolean mNeedLock = false;
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("------",""+requestCode);
    }
    /**
     * Requests the series from getTTvByID with the series id and user id. The response fills the
     * labels, share fields, ad fields and collection state, then hands the episode and comment
     * arrays to loadTvItem and loadCommentItem.
     */
    private void loadData() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id",tvID));
        // userID comes from PreferencesManager; the same value is sent by every write call in this
        // activity.
        params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
        BaseHandler handler = new BaseHandler(this,App.WsMethod.getTTvByID,params);
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
            @Override
            public void onPushDataEvent(List<JSONObject> list) {
                JSONObject json = null;
                try {
                    // The payload is the "data" string of the first list element, parsed as an
                    // object. getString throws JSONException on any missing key, and the catch
                    // below only shows a toast, so every field after the missing one is left unset
                    // and loadTvItem and loadCommentItem are not called.
                    json = new JSONObject(list.get(0).getString("data"));
                    shareImg = StringUtil.getString(json.getString("shareCover"));
                    shareUrl = StringUtil.getString(json.getString("shareUrl"));
                    shareContent = StringUtil.getString(json.getString("shareDesc"));
                    shareTitle = StringUtil.getString(json.getString("shareTitle"));
                    adsUrl = StringUtil.getString(json.getString("adsUrl"));
                    adsLink = StringUtil.getString(json.getString("adsLink"));
                    tvContentUrl = StringUtil.getString(json.getString("url"));
                    lblTitle.setText(StringUtil.getString(json.getString("title")));
                    lblPlays.setText("播放："+StringUtil.getString(json.getString("plays")));
                    // Shows the latest episode number and the total number of episodes.
                    lblTvInfo.setText("更新至" + StringUtil.getString(json.getString("currentnum")) + "集/共 " + StringUtil.getString(json.getString("maxNum")) + "集");
                    lblComments.setText("评论");
                    isCollect = StringUtil.getString(json.getString("isCollect"));
                    // Only "1" switches to the filled icon; any other value keeps the icon from
                    // the layout.
                    if (isCollect.equals("1")) {
                        Drawable drawable= getResources().getDrawable(R.drawable.icon_shixin);
                        drawable.setBounds(0, 0, drawable .getMinimumWidth(), drawable .getMinimumHeight());
                        btnCollection.setCompoundDrawables(drawable, null, null, null);
                    }
                    // Every episode gets the series title and cover; the episode list is handled
                    // before the comments.
                    loadTvItem(StringUtil.getString(json.getString("tvlist")),StringUtil.getString(json.getString("picUrl")),StringUtil.getString(json.getString("title")));
                    loadCommentItem(StringUtil.getString(json.getString("commentList")));

                } catch (JSONException e) {
                    UIHelper.shoToastMessage(TvInfoActivity.this, e.getMessage());
                }
            }
        });
        // The countdown starts when the request is sent, not when the response arrives.
        time.start();
        handler.Start();
    }
    /**
     * Title of the current episode, shown by each new MediaController.
     */
    private String tvTitle = "";
    /**
     * Parses the episode array into listTv, picks the episode to play, gives both adapters the
     * list, and starts playback if the pre-roll has already ended. An empty json string changes
     * nothing, and playUrl stays "".
     */
    private void loadTvItem(String json, String picUrl, String title) {
        try {
            if (!StringUtil.getString(json).equals("")) {
                listTv=new ArrayList<TvInfoEntity>();
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
                    TvInfoEntity ui = new TvInfoEntity();
                    ui.setId(StringUtil.getString(jsonObj.getString("id")));
                    ui.setTvID(StringUtil.getString(jsonObj.getString("tvID")));
                    // tvName and picUrl come from the series, not the episode, so every entry
                    // carries the same series title and cover.
                    ui.setTvName(title);
                    ui.setTvNum(StringUtil.getString(jsonObj.getString("tvNum")));
                    ui.setIsUpdate(StringUtil.getString(jsonObj.getString("isUpdate")));
                    ui.setTvUrl(StringUtil.getString(jsonObj.getString("tvUrl")));
                    ui.setTitle(StringUtil.getString(jsonObj.getString("title")));
                    ui.setTotalbytes(StringUtil.getString(jsonObj.getString("totalbytes")));
                    ui.setDuration(StringUtil.getString(jsonObj.getString("duration")));
                    ui.setAdSeconds(StringUtil.getString(jsonObj.getString("adSeconds")));
                    ui.setMp4Bytes(StringUtil.getString(jsonObj.getString("mp4Bytes")));
                    ui.setMp4Url(StringUtil.getString(jsonObj.getString("mp4Url")));
                    ui.setPicUrl(picUrl);
                    listTv.add(ui);
                    // tvDID, tvNum, tvTitle and playUrl are set inside this loop: the matched
                    // episode, else the last one. playUrl is what the pre-roll callbacks play, and
                    // tvDID is the key for barrage requests.
                    if(ui.getId().equals(tvDID)){
                        tvDID = ui.getId();
                        tvNum = ui.getTvNum();
                        playUrl = ui.getTvUrl();
                        tvTitle = ui.getTitle();
                    }else if(i==(jsonArray.length()-1) && playUrl.equals("")){
                        tvDID = ui.getId();
                        tvNum = ui.getTvNum();
                        playUrl = ui.getTvUrl();
                        tvTitle = ui.getTitle();
                    }
                }
                // Both episode views get the same list and current number; notifyDataSetChanged
                // redraws each.
                tvInfoAdapter.updateNowNum(tvNum);
                tvInfoAdapter.Clear();
                tvInfoAdapter.addList(listTv);
                tvInfoAdapter.notifyDataSetChanged();
                tvInfoAdapter1.updateNowNum(tvNum);
                tvInfoAdapter1.Clear();
                tvInfoAdapter1.addList(listTv);
                tvInfoAdapter1.notifyDataSetChanged();
                // If the pre-roll ended before this list arrived, nothing else would start
                // playback, so it starts here; otherwise onAdDismissed or onAdFailed will play
                // playUrl.
                if (preRollDone && !playUrl.equals("")) {
                    playfunction(playUrl);
                }
            }
        } catch (JSONException e) {
            UIHelper.shoToastMessage(TvInfoActivity.this, e.getMessage());
        }
    }
    /**
     * Parses the initial comment array, records the first id in mMaxID for polling, and appends
     * the comments to the adapter. An empty json string changes nothing.
     */
    private void loadCommentItem(String json) {
        try {
            if (!StringUtil.getString(json).equals("")) {
                List<CommentEntity> list = new ArrayList<CommentEntity>();
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
                    CommentEntity ui = new CommentEntity();
                    ui.setId(StringUtil.getString(jsonObj.getString("id")));
                    ui.setAddTime(StringUtil.getString(jsonObj.getString("addTime")));
                    ui.setContents(StringUtil.getString(jsonObj.getString("contents")));
                    ui.setUserID(StringUtil.getString(jsonObj.getString("userID")));
                    ui.setHeadPortrait(StringUtil.getString(jsonObj.getString("headPortrait")));
                    ui.setNickname(StringUtil.getString(jsonObj.getString("nickname")));
                    ui.setReplyUserContents(StringUtil.getString(jsonObj.getString("replyUserContents")));
                    list.add(ui);
                }
                // An empty array keeps mMaxID at "0".
                if(list.size()>0){
                    mMaxID = list.get(0).getId();
                }
                commentAdapter.addList(list);
                commentAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            UIHelper.shoToastMessage(TvInfoActivity.this, e.getMessage());
        }
    }
    /**
     * Created on the main thread, so loadCommentData and its adapter updates run on the UI thread
     * even though RefreshTask fires on an executor thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if(isUpdate){
                loadCommentData();
            }
        }
    };
    /**
     * Polls the comment service with tvID and mMaxID. A non-empty result moves mMaxID to its first
     * id and is passed to commentAdapter.insertList; an empty result changes nothing.
     */
    private void loadCommentData() {
        // This local tvID is read from the "id" extra again, so it holds the same value as the
        // field it shadows.
        String tvID = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("id")) {
            tvID = this.getIntent().getStringExtra("id");
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("tvID",tvID));
        params.add(new BasicNameValuePair("maxID",mMaxID));
        CommentHandler handler = new CommentHandler(this,params);
        // An empty hintInfo is set on the handler before each poll.
        handler.hintInfo = "";
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<CommentEntity>() {
            @Override
            public void onPushDataEvent(List<CommentEntity> list) {
                if(list.size()>0) {
                    if(!mMaxID.equals("")){
                        mMaxID = list.get(0).getId();
                        commentAdapter.insertList(list);
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        handler.Start();
    }
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * First poll after 1 s, then every 20 s at a fixed rate on a single background thread, until
     * onDestroy shuts the executor down.
     */
    private void initComments() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new RefreshTask(), 1, 20, TimeUnit.SECONDS);
    }
    /**
     * Runs on the executor thread and only posts an empty message, which leaves the request and
     * the list update to the main-thread handler.
     */
    private class RefreshTask implements Runnable {
        @Override
        public void run() {
            synchronized (this) {
                handler.obtainMessage().sendToTarget();
            }
        }
    }
    /**
     * Adds or removes the series from the user's collection depending on isCollect, then flips the
     * icon through setFavorite when the call returns.
     */
    private void onCollection() {
        String cID = "";
        Bundle bundle = getIntent().getExtras();
        // cID is the series id, read from the same "id" extra as tvID.
        if (bundle != null && bundle.containsKey("id")) {
            cID = this.getIntent().getStringExtra("id");
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
        params.add(new BasicNameValuePair("cID", cID));
        BaseHandler handler = null;
        // Only "0" adds. "1", and the "" left before loadData returns, both call delCollection.
        if(isCollect.equals("0")){
            handler = new BaseHandler(this, App.WsMethod.addCollection, params);
        }else{
            handler = new BaseHandler(this, App.WsMethod.delCollection, params);
        }

        handler.showNoneMessage = true;
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
            @Override
            public void onPushDataEvent(List<JSONObject> list) {
                 // setFavorite flips isCollect from "0" to "1" or back; with "" it changes
                 // nothing.
                 setFavorite();
            }
        });
        handler.Start();
    }
    /**
     * Posts the typed comment for the series as cType "1", with rID marking a reply. Blank or
     * space-only text only shows a toast asking for content.
     */
    private void onSaveComments() {
        String contents = txtComments.getText().toString();
        if(StringUtil.checkNullOrSpace(contents)){
            UIHelper.shoToastMessage(getApplicationContext(),"请输入评论内容！");
        }else{
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
            params.add(new BasicNameValuePair("cID", tvID));
            params.add(new BasicNameValuePair("cType","1"));
            params.add(new BasicNameValuePair("contents",contents));
            params.add(new BasicNameValuePair("rID", rID));
            BaseHandler handler = new BaseHandler(this, App.WsMethod.addTComment, params);
            handler.showNoneMessage = true;
            handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
                @Override
                public void onPushDataEvent(List<JSONObject> list) {
                    UIHelper.shoToastMessage(getApplicationContext(),"评论成功！");
                    txtComments.setText("");
                    // Clears the input, drops the reply target and polls at once, so the new
                    // comment appears without waiting for the next 20 s tick.
                    rID = "0";
                    loadCommentData();
                }
            });
            handler.Start();
        }
    }
    /**
     * Shows or hides the episode strip each time the episode label is tapped.
     */
    private void onTvInfo() {
        if(layTvList.getVisibility()==View.GONE){
            layTvList.setVisibility(View.VISIBLE);
        }else{
            layTvList.setVisibility(View.GONE);
        }
    }
    private String shareImg = "";
    private String shareContent = "";
    private String shareTitle = "";
    private String shareUrl = "";
    /**
     * Share results are only logged; errors and cancellations are ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            if (platform.name().equals("WEIXIN_FAVORITE")) {

            } else {

            }
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
	/**
	 * Flips the collection icon and isCollect between "0" and "1"; any other value is left
	 * unchanged.
	 */
	private void setFavorite(){
		if (isCollect.equals("0")) {
            Drawable drawable= getResources().getDrawable(R.drawable.icon_shixin);
            drawable.setBounds(0, 0, drawable .getMinimumWidth(), drawable .getMinimumHeight());
            btnCollection.setCompoundDrawables(drawable, null, null, null);
            isCollect = "1";
        } else if (isCollect.equals("1")) {
            Drawable drawable= getResources().getDrawable(R.drawable.icon_tvxin);
            drawable.setBounds(0, 0, drawable .getMinimumWidth(), drawable .getMinimumHeight());
            btnCollection.setCompoundDrawables(drawable, null, null, null);
            isCollect = "0";
        }
	}
    /**
     * Web page shown by H5PopupWindows, from the "url" field of the series. It stays "" until
     * loadData's response.
     */
    private String tvContentUrl = "";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack:
				mVideoView.stopPlayback();
				finish();
				break;
			case R.id.btnComments:
                if(App.checkLogin(TvInfoActivity.this)){
                    onSaveComments();
                }
				break;
			case R.id.layTitle:
                new H5PopupWindows(this,v);
				break;
            case R.id.btnDown:
               new DownloadPopupWindows(this, v);
                break;
            case R.id.btnCollection:
                if(App.checkLogin(TvInfoActivity.this)){
                    onCollection();
                }
				break;
            case R.id.btnShare:
                // The share fields come from loadData, so sharing before the response arrives
                // sends "" for the text, title, link and image.
                UMImage image = new UMImage(TvInfoActivity.this, shareImg);
                new ShareAction(TvInfoActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SMS,
                        SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ)
                        .withText(shareContent)
                        .withTitle(shareTitle)
                        .withTargetUrl(shareUrl)
                        .withMedia(image)
                        .setCallback(umShareListener)
                        .open();
                break;
            case R.id.lblTvInfo:
                onTvInfo();
                break;
            case R.id.lblCommentMore:
                Intent intent = new Intent(TvInfoActivity.this, TvCommentActivity.class);
                intent.putExtra("id", tvID);
                // Opens the full comment list for this series; its result is only logged in
                // onActivityResult.
                startActivityForResult(intent, CommentMore);
                break;
			default:
				break;
		}
	}
    /**
     * Countdown that writes the remaining whole seconds into lblSecond and, when it ends, clears
     * the text and hides laySecond.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            laySecond.setVisibility(View.GONE);
            lblSecond.setText("");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 19999 ms shows "19" and the last tick shows "0" or
            // "1".
            lblSecond.setText(millisUntilFinished / 1000 + "");
        }
    }
    /**
     * Full-screen download sheet for the episodes in listTv as they stand when it opens. It can
     * queue every episode or open the download list screen.
     */
    public class DownloadPopupWindows extends PopupWindow {
        public DownloadPopupWindows(Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.layout_tv_download, null);
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.popupWindow);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.popupwindow_image_camera));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setTouchable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            gridTv2 = (NoScrollGridView) view.findViewById(R.id.gridtv);
            // The adapter is built from listTv and tvNum at the moment the sheet opens; later list
            // changes are not reflected.
            tvInfoDownAdapter = new TvInfoDownAdapter(TvInfoActivity.this, listTv, tvNum);
            gridTv2.setAdapter(tvInfoDownAdapter);
            ImageView btnClose = (ImageView) view.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadPopupWindows.this.dismiss();
                }
            });
            TextView txtAllDown = (TextView) view.findViewById(R.id.txtAllDown);
            txtAllDown.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Episodes that already have a download row are skipped, so tapping "all"
                    // again does not add duplicates.
                    for (int i = 0; i < listTv.size(); i++) {
                        TvInfoEntity entity = listTv.get(i);
                        DownLoadBean b = DataBaseUtil.getDownLoadById(entity.getId());
                        if (b == null) {
                            b = new DownLoadBean();
                            b.id = entity.getId();
                            b.tv_id = entity.getTvID();
                            b.tv_name = entity.getTvName().toString();
                            b.tv_num = entity.getTvNum().toString();
                            b.appName = entity.getTitle().toString();
                            // mp4Bytes must be a decimal integer string. An empty or non-numeric
                            // value ends the loop at that episode.
                            try {
                                b.appSize = Long.parseLong(entity.getMp4Bytes());
                            } catch (NumberFormatException e) {
                                break;
                            }
                            b.appIcon = entity.getPicUrl();
                            b.url = entity.getMp4Url();
                            DataBaseUtil.insertDown(b);
                        }
                    }
                    // Invalidates the grid so its items redraw after the new rows are inserted.
                    tvInfoDownAdapter.notifyDataSetInvalidated();
                }
            });
            TextView txtSeeDown = (TextView) view.findViewById(R.id.txtSeeDown);
            txtSeeDown.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TvInfoActivity.this, MeDownLoadActivity.class);
                    // Reuses the CommentMore request code; the result is only logged.
                    startActivityForResult(intent, CommentMore);
                }
            });
        }
    }
    /**
     * Full-screen sheet that shows tvContentUrl in a WebView, with a close button.
     */
    public class H5PopupWindows extends PopupWindow {
        public H5PopupWindows(Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.layout_tv_detail, null);
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.popupWindow);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.popupwindow_image_camera));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setTouchable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            WebView webView = (WebView) view.findViewById(R.id.webView);
            // JavaScript, wide viewport and overview mode are enabled so the page is scaled to fit
            // the screen width.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBlockNetworkImage(false);// 解决图片不显示
            webView.getSettings().setSupportZoom(true); //支持缩放
            webView.getSettings().setUseWideViewPort(true); //此设置页面自适应手机屏幕，两者合用
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//取消滚动条，或者变成OVERLAY悬浮样式的滚动条
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.setWebViewClient(new MyWebViewClient());
            // Loads whatever tvContentUrl holds when the sheet opens; before loadData returns that
            // is "".
            webView.loadUrl(tvContentUrl);
            ImageView btnClose = (ImageView) view.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    H5PopupWindows.this.dismiss();
                }
            });
        }
    }
    /**
     * Keeps link navigation inside the WebView.
     */
    final class MyWebViewClient extends WebViewClient {
        public int count;
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the link in the same view and returns true, so no other app is asked to open
            // it.
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
    /**
     * Colour of barrage typed by the user, changed by the eight colour choices. addDanmaku draws
     * with it and addTBarrage sends it.
     */
    private String dmColor = "#ffffff";
    /**
     * Size of barrage typed by the user: "25", "20" or "14", set by the three size labels.
     */
    private String dmTextSize = "25";
    /**
     * Builds popupView2, the barrage input: a text field with a send button, three size choices
     * and eight colour choices that write dmTextSize and dmColor.
     */
    private void initDanmuInputByView() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        popupView2 = layoutInflater.inflate(R.layout.layout_tv_danmuinput, null);
        View layBackground = popupView2.findViewById(R.id.layBackground);
        layBackground.setBackgroundColor(getResources().getColor(R.color.popup_main_background1));
        layBackground.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // This txtComments is the popup's own input, not the comment box field of the same name.
        final EditText txtComments = (EditText)popupView2.findViewById(R.id.txtComments);
        Button btnAddDm = (Button)popupView2.findViewById(R.id.btnComments);
        btnAddDm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = txtComments.getText().toString();
                // The text is added as a live barrage and posted as typed; no blank check is made
                // here.
                addDanmaku(true,str);
                // The controller is toggled back to play and its top menu is restored before the
                // popup closes.
                myController.doPauseResume();
                myController.doTopMenuShow();
                txtComments.setText("");
                dismissPopup();
            }
        });


        final TextView lblDMT1 = (TextView)popupView2.findViewById(R.id.lblDMT1);
        final TextView lblDMT2 = (TextView)popupView2.findViewById(R.id.lblDMT2);
        final TextView lblDMT3 = (TextView)popupView2.findViewById(R.id.lblDMT3);
        lblDMT1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen size label is highlighted and the other two are dimmed.
                lblDMT1.setTextColor(Color.parseColor("#e7ab4b"));
                lblDMT2.setTextColor(Color.parseColor("#bababa"));
                lblDMT3.setTextColor(Color.parseColor("#bababa"));
                dmTextSize = "25";
            }
        });
        lblDMT2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                lblDMT1.setTextColor(Color.parseColor("#bababa"));
                lblDMT2.setTextColor(Color.parseColor("#e7ab4b"));
                lblDMT3.setTextColor(Color.parseColor("#bababa"));
                dmTextSize = "20";
            }
        });
        lblDMT3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                lblDMT1.setTextColor(Color.parseColor("#bababa"));
                lblDMT2.setTextColor(Color.parseColor("#bababa"));
                lblDMT3.setTextColor(Color.parseColor("#e7ab4b"));
                dmTextSize = "14";
            }
        });

        final LinearLayout layCircle1 = (LinearLayout)popupView2.findViewById(R.id.layCircle1);
        final LinearLayout layCircle2 = (LinearLayout)popupView2.findViewById(R.id.layCircle2);
        final LinearLayout layCircle3 = (LinearLayout)popupView2.findViewById(R.id.layCircle3);
        final LinearLayout layCircle4 = (LinearLayout)popupView2.findViewById(R.id.layCircle4);
        final LinearLayout layCircle5 = (LinearLayout)popupView2.findViewById(R.id.layCircle5);
        final LinearLayout layCircle6 = (LinearLayout)popupView2.findViewById(R.id.layCircle6);
        final LinearLayout layCircle7 = (LinearLayout)popupView2.findViewById(R.id.layCircle7);
        final LinearLayout layCircle8 = (LinearLayout)popupView2.findViewById(R.id.layCircle8);

        final ImageView imgCircle1 = (ImageView)popupView2.findViewById(R.id.imgCircle1);
        final ImageView imgCircle2 = (ImageView)popupView2.findViewById(R.id.imgCircle2);
        final ImageView imgCircle3 = (ImageView)popupView2.findViewById(R.id.imgCircle3);
        final ImageView imgCircle4 = (ImageView)popupView2.findViewById(R.id.imgCircle4);
        final ImageView imgCircle5 = (ImageView)popupView2.findViewById(R.id.imgCircle5);
        final ImageView imgCircle6 = (ImageView)popupView2.findViewById(R.id.imgCircle6);
        final ImageView imgCircle7 = (ImageView)popupView2.findViewById(R.id.imgCircle7);
        final ImageView imgCircle8 = (ImageView)popupView2.findViewById(R.id.imgCircle8);


        // Each colour choice shows only its own check mark and hides the other seven, so exactly
        // one appears selected, then stores that colour in dmColor.
        layCircle1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                imgCircle1.setVisibility(View.VISIBLE);
                imgCircle2.setVisibility(View.GONE);
                imgCircle3.setVisibility(View.GONE);
                imgCircle4.setVisibility(View.GONE);
                imgCircle5.setVisibility(View.GONE);
                imgCircle6.setVisibility(View.GONE);
                imgCircle7.setVisibility(View.GONE);
                imgCircle8.setVisibility(View.GONE);
                dmColor = "#ffffff";
            }
        });
        layCircle2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                imgCircle1.setVisibility(View.GONE);
                imgCircle2.setVisibility(View.VISIBLE);
                imgCircle3.setVisibility(View.GONE);
                imgCircle4.setVisibility(View.GONE);
                imgCircle5.setVisibility(View.GONE);
                imgCircle6.setVisibility(View.GONE);
                imgCircle7.setVisibility(View.GONE);
                imgCircle8.setVisibility(View.GONE);
                dmColor = "#fe0000";
            }
        });
        layCircle3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                imgCircle1.setVisibility(View.GONE);
                imgCircle2.setVisibility(View.GONE);
                imgCircle3.setVisibility(View.VISIBLE);
                imgCircle4.setVisibility(View.GONE);
                imgCircle5.setVisibility(View.GONE);
                imgCircle6.setVisibility(View.GONE);
                imgCircle7.setVisibility(View.GONE);
                imgCircle8.setVisibility(View.GONE);
                dmColor = "#fe9900";
            }
        });
        layCircle4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                imgCircle1.setVisibility(View.GONE);
                imgCircle2.setVisibility(View.GONE);
                imgCircle3.setVisibility(View.GONE);
                imgCircle4.setVisibility(View.VISIBLE);
                imgCircle5.setVisibility(View.GONE);
                imgCircle6.setVisibility(View.GONE);
                imgCircle7.setVisibility(View.GONE);
                imgCircle8.setVisibility(View.GONE);
                dmColor = "#fff100";
            }
        });
        layCircle5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                imgCircle1.setVisibility(View.GONE);
                imgCircle2.setVisibility(View.GONE);
                imgCircle3.setVisibility(View.GONE);
                imgCircle4.setVisibility(View.GONE);
                imgCircle5.setVisibility(View.VISIBLE);
                imgCircle6.setVisibility(View.GONE);
                imgCircle7.setVisibility(View.GONE);
                imgCircle8.setVisibility(View.GONE);
                dmColor = "#01ff13";
            }
        });
        layCircle6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                imgCircle1.setVisibility(View.GONE);
                imgCircle2.setVisibility(View.GONE);
                imgCircle3.setVisibility(View.GONE);
                imgCircle4.setVisibility(View.GONE);
                imgCircle5.setVisibility(View.GONE);
                imgCircle6.setVisibility(View.VISIBLE);
                imgCircle7.setVisibility(View.GONE);
                imgCircle8.setVisibility(View.GONE);
                dmColor = "#00fcff";
            }
        });
        layCircle7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                imgCircle1.setVisibility(View.GONE);
                imgCircle2.setVisibility(View.GONE);
                imgCircle3.setVisibility(View.GONE);
                imgCircle4.setVisibility(View.GONE);
                imgCircle5.setVisibility(View.GONE);
                imgCircle6.setVisibility(View.GONE);
                imgCircle7.setVisibility(View.VISIBLE);
                imgCircle8.setVisibility(View.GONE);
                dmColor = "#018bf0";
            }
        });
        layCircle8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                imgCircle1.setVisibility(View.GONE);
                imgCircle2.setVisibility(View.GONE);
                imgCircle3.setVisibility(View.GONE);
                imgCircle4.setVisibility(View.GONE);
                imgCircle5.setVisibility(View.GONE);
                imgCircle6.setVisibility(View.GONE);
                imgCircle7.setVisibility(View.GONE);
                imgCircle8.setVisibility(View.VISIBLE);
                dmColor = "#8500ff";
            }
        });
    }
    /**
     * Shows the barrage input in the shared popup, replacing whatever content it held before.
     */
    private void showDanmuInputView(View parent) {
        if (popupWindow != null) {
            if (popupWindow.isShowing())
                dismissPopup();
            // An open popup is closed first, then its content is swapped, so the two popups never
            // show at once.
            popupWindow.setContentView(popupView2);
        } else {
            // On first use the popup is created at full width and full display height.
            popupWindow = new PopupWindow(popupView2, ViewGroup.LayoutParams.MATCH_PARENT, getWindowManager().getDefaultDisplay().getHeight());
        }
        // Focusable so the text field can take keyboard input.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // 添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity when the popup closes.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }
    /**
     * Shows the episode grid in the shared popup, anchored to the right edge.
     */
    private void showTvNumView(View parent) {
        if (popupWindow != null) {
            if (popupWindow.isShowing())
                dismissPopup();
            popupWindow.setContentView(popupView1);
        } else {
            popupWindow = new PopupWindow(popupView1, ViewGroup.LayoutParams.MATCH_PARENT, getWindowManager().getDefaultDisplay().getHeight());
        }
        // Not focusable, unlike the barrage input, because the grid needs no keyboard.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        // Anchored to the right edge, 500 px down from the centre line.
        popupWindow.showAtLocation(parent, Gravity.RIGHT, 0, 500);
        // 添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Callbacks each MediaController receives through setmPlayControl. They connect the controller
     * buttons to the barrage, the two popups and the pause-page ad.
     */
    private MediaController.PlayControl mPlayControll = new MediaController.PlayControl() {
        @Override
        public void showDanmu(boolean isShowDanmu) {
           Log.e("showDanmu",isShowDanmu+"");
            if (isShowDanmu) {
                mDanmakuView.show();
                // Restarts the one handlerTimer loop, which fetches at once from the playback position.
                handlerTimer.removeMessages(1);
                handlerTimer.sendEmptyMessage(1);
                // isDanmuShow lets handlerTimer skip its fetch while barrage is hidden, without
                // stopping its 30 s loop.
                isDanmuShow = true;
            } else {
                mDanmakuView.hide();
                isDanmuShow = false;
            }
        }

        @Override
        public void showTvNum() {
            showTvNumView(view);
        }

        @Override
        public void showDanmuInput() {
            showDanmuInputView(view);
        }

        @Override
        public void start() {
            // theAd is the pre-roll until it fails and the pause-page ad afterwards, so this only
            // acts on whichever ad is current and ready.
            if (theAd.isAdReady()) {
                flayVideo.setVisibility(View.VISIBLE);
                parentLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void pause() {
            Log.e("1111111","22222222222");
            // When the current ad is ready, pausing swaps the video frame for the ad container and
            // shows the ad; onAdDismissed swaps them back.
            if (theAd.isAdReady()) {
                flayVideo.setVisibility(View.GONE);
                parentLayout.setVisibility(View.VISIBLE);
                theAd.showAdInParentForVideoApp(TvInfoActivity.this,relativeLayout);
            }
        }
    };

    /**
     * 弹幕
     */
    private BaseDanmakuParser mParser;
    private IDanmakuView mDanmakuView;
    private DanmakuContext mContext;
    /**
     * Replaced with an empty collection each time loadDanmaku runs.
     */
    public Danmakus result = null;

    /**
     * Prepares the barrage view for a new playback. It resets danmuTo, sets line, overlap and
     * style rules, loads the bundled comments resource as the parser, and starts drawing once the
     * view reports it is prepared.
     */
    private void loadDanmaku() {
        result = new Danmakus();
        // Starting over at 0 makes the next handlerTimer run fetch from the new video position.
        danmuTo = 0;
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        // Right-to-left scrolling barrage uses at most 6 rows.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 6); // 滚动弹幕最大显示6行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);

        mContext = DanmakuContext.create();
        // Stroked text with width 3, no merging of duplicates, and scroll speed and text scale
        // both ×1.2. SpannedCacheStuffer with mCacheStufferAdapter draws mixed text and image.
        mContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), mCacheStufferAdapter) // 图文混排使用SpannedCacheStuffer
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);

        if (mDanmakuView != null) {
            // The bundled raw resource is parsed as the initial barrage set for every playback.
            mParser = createParser(this.getResources().openRawResource(R.raw.comments));
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {
                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                @Override
                public void prepared() {
                    // Drawing only starts after prepare() reports back, so added barrage waits for
                    // this callback.
                    mDanmakuView.start();
                }
            });
            mDanmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {

                @Override
                public void onDanmakuClick(BaseDanmaku latest) {
                    Log.d("DFM", "onDanmakuClick text:" + latest.text);
                }

                @Override
                public void onDanmakuClick(IDanmakus danmakus) {
                    Log.d("DFM", "onDanmakuClick danmakus size:" + danmakus.size());
                }
            });
            mDanmakuView.prepare(mParser, mContext);
            mDanmakuView.showFPS(false);
            mDanmakuView.enableDanmakuDrawingCache(true);
            ((View) mDanmakuView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the barrage layer brings the controller back, because the overlay
                    // covers the video.
                    myController.setVisibility(View.VISIBLE);
                }
            });
        }
    }
    /**
     * Builds a parser for the stream, or an empty parser when the stream is null.
     */
    private BaseDanmakuParser createParser(InputStream stream) {
        if (stream == null) {
            return new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_ACFUN);
        AcFunDanmakuParser parser = new AcFunDanmakuParser();

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;
    }
    /**
     * Adds one scrolling barrage item from service fields: time in seconds as a decimal string,
     * text, colour with or without "#", and font size.
     */
    private void createDanmaku(String timer,String dmText,String dmcolor,String dmTS) {
        // "ffffff" becomes "#ffffff"; a value that already has "#" is kept as is.
        if(!dmcolor.contains("#")){
            dmcolor = "#"+dmcolor;
        }
        // This first item is only a null check on the factory and view; the item actually added is
        // created below.
        final BaseDanmaku baseDanmaku = mContext.mDanmakuFactory.createDanmaku(1);
        if (baseDanmaku != null && mDanmakuView != null) {
            // Seconds to milliseconds: "12.5" gives 12500. An empty or non-numeric time throws
            // NumberFormatException, which LoadDanmu's JSONException catch does not handle.
            long secMillis = (long) (Float.parseFloat(timer) * 1000);
            String danmuText = dmText;
            String tv_dm_type = "1";// 1弹幕类型-滚动
            String danmuTextSize = dmTS;
            String danmuColor = dmcolor;
            long setTime = secMillis;

            int type = Integer.parseInt(tv_dm_type);

            float textSize = Float.parseFloat(danmuTextSize);
            // parseColor throws IllegalArgumentException for an unknown colour string; that is not
            // caught here or in LoadDanmu either.
            int color = Color.parseColor(danmuColor);

            BaseDanmaku danmuku = mContext.mDanmakuFactory.createDanmaku(type, mContext);
            if (danmuku != null) {
                danmuku.time = setTime;
                danmuku.text = danmuText;
                danmuku.textSize = textSize;
                danmuku.textColor = color;
                // Colours are signed ints, so among opaque colours only black equals Color.BLACK.
                // "#000000" gives -16777216 and a white shadow; "#fe0000" gives -131072, which is
                // greater, so it gets a black shadow.
                danmuku.textShadowColor = color <= Color.BLACK ? Color.WHITE : Color.BLACK;
                mDanmakuView.addDanmaku(danmuku);
            }
        }
    }
    /**
     * Adds the user's barrage with the chosen size and colour one second ahead of the current
     * barrage time, then posts it to the service at the current time.
     */
    private void addDanmaku(boolean islive, String dmText) {
        Log.e("str", dmText);
        BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        danmaku.text = dmText;
        danmaku.padding = 5;
        danmaku.priority = 0;  // 可能会被各种过滤器过滤并隐藏显示
        danmaku.isLive = islive;
        // The +1000 ms puts the item just ahead of the current time so it scrolls in from the
        // edge.
        danmaku.time = mDanmakuView.getCurrentTime() + 1000;

        // A size other than the three known values leaves the factory's default text size.
        if(dmTextSize.equals("25")){
            danmaku.textSize = 25;
        }else if(dmTextSize.equals("20")){
            danmaku.textSize = 20;
        }else if(dmTextSize.equals("14")){
            danmaku.textSize = 14;
        }
        danmaku.textColor = Color.parseColor(dmColor);
        danmaku.borderColor =  Color.parseColor(dmColor);
        mDanmakuView.addDanmaku(danmaku);
        // The posted time is the current barrage time without the 1000 ms lead, as a millisecond
        // string.
        addTBarrage(dmText,mDanmakuView.getCurrentTime()+"");
    }
    /**
     * Posts one barrage for the current episode (tvDID) with the user id, text, time in whole
     * seconds, and the current colour and size choices.
     */
    private void addTBarrage(String contents,String time) {
        int time1 = 0;
        try{
            // "65432" ms becomes 65 s. A non-numeric value, or one beyond int range, leaves 0.
            time1 = (Integer.parseInt(time)/1000);
        }catch (Exception e){

        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
        params.add(new BasicNameValuePair("contents",contents));
        params.add(new BasicNameValuePair("time",time1+""));
        params.add(new BasicNameValuePair("tvdID",tvDID));
        params.add(new BasicNameValuePair("color",dmColor));
        params.add(new BasicNameValuePair("fontsize",dmTextSize));
        BaseHandler handler = new BaseHandler(this, App.WsMethod.addTBarrage, params);
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
            @Override
            public void onPushDataEvent(List<JSONObject> list) {
            }
        });
        handler.Start();
    }
    /**
     * For items whose text is Spanned, it fetches one remote icon on a new thread and keeps it in
     * mDrawable, then swaps in text with the image and redraws the item. The items this activity
     * creates set String text, so they skip this path.
     */
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {

        private Drawable mDrawable;

        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
            if (danmaku.text instanceof Spanned) { // 根据你的条件检查是否需要需要更新弹幕
                // FIXME 这里只是简单启个线程来加载远程url图片，请使用你自己的异步线程池，最大线程数建议为2
                new Thread() {

                    @Override
                    public void run() {
                        String url = "http://www.bilibili.com/favicon.ico";
                        InputStream inputStream = null;
                        Drawable drawable = mDrawable;
                        // Only the first call downloads; later calls reuse mDrawable. A failed
                        // download leaves it null, so the next call tries again.
                        if (drawable == null) {
                            try {
                                URLConnection urlConnection = new URL(url).openConnection();
                                inputStream = urlConnection.getInputStream();
                                drawable = BitmapDrawable.createFromStream(inputStream, "bitmap");
                                mDrawable = drawable;
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                IOUtils.closeQuietly(inputStream);
                            }
                        }
                        if (drawable != null) {
                            // The icon is drawn 100 × 100 px, whatever its source size.
                            drawable.setBounds(0, 0, 100, 100);
                            SpannableStringBuilder spannable = createSpannable(drawable);
                            danmaku.text = spannable;
                            if (mDanmakuView != null) {
                                mDanmakuView.invalidateDanmaku(danmaku, false);
                            }
                            return;
                        }
                    }
                }.start();
                    }
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
        }
    };
    /**
     * Text cache stuffer that adds padding, skips the stroke and fills a translucent rectangle
     * behind each item.
     */
    private static class BackgroundCacheStuffer extends SpannedCacheStuffer {
        // 通过扩展SimpleTextCacheStuffer或SpannedCacheStuffer个性化你的弹幕样式
        final Paint paint = new Paint();
        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            // A larger padding leaves room for the background rectangle; it must be set before
            // super.measure so the size includes it.
            danmaku.padding = 10;  // 在背景绘制模式下增加padding
            super.measure(danmaku, paint, fromWorkerThread);
        }
        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
            // 禁用描边绘制
        }
        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            paint.setColor(0x8125309b);
            // The rectangle is inset 2 px from each edge of the measured item.
            canvas.drawRect(left + 2, top + 2, left + danmaku.paintWidth - 2, top + danmaku.paintHeight - 2, paint);
        }
    }
    /**
     * Whether barrage is shown, toggled by the controller through showDanmu; handlerTimer fetches
     * only while it is true.
     */
    public boolean isDanmuShow = true;
    /**
     * End, in seconds of video, of the last barrage window fetched. loadDanmaku resets it to 0.
     */
    private long danmuTo = 0;
    /**
     * Fetch loop for barrage. No message is sent until showDanmu(true) posts message 1, and every
     * later run posts the next one.
     */
    public Handler handlerTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                // Playback position in whole seconds.
                long at = mVideoView.getCurrentPosition() / 1000;
                long from = Math.max(at, danmuTo);
                // Example: at 95 s with danmuTo 0 it fetches from 95 s and sets danmuTo to 125. If
                // the video is paused at 95 s, the next run computes from = 125, and 125 < 125 is
                // false, so it skips. After a seek back to 10 s it skips until the position passes
                // 125 s.
                if (isDanmuShow && from < at + 30) {
                    LoadDanmu(from * 1000 + "");
                    danmuTo = from + 30;
                }
                // Re-posts itself every 30 s while the activity lives. Each run fetches the 30 s
                // window ("timeSpan" in LoadDanmu) from the video position, or from the end of the
                // seconds already fetched (danmuTo), so no comment is fetched twice and a paused
                // video fetches at most one window ahead. onDestroy removes the pending message.
                handlerTimer.sendEmptyMessageDelayed(1, 30000);
            }
        }
    };
    @SuppressLint("NewApi")
    private void LoadDanmu(String time) {
        int time1 = 0;
        try{
            time1 = (Integer.parseInt(time)/1000);
        }catch (Exception e){

        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("tvdID",tvDID));
        // The 30 s span matches the 30 s step handlerTimer uses for danmuTo.
        params.add(new BasicNameValuePair("timeSpan","30"));
        params.add(new BasicNameValuePair("time",time1+""));
        Log.e("time",time1+"");
        BaseHandler handler = new BaseHandler(this, App.WsMethod.getTBarrageList, params);
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
            @Override
            public void onPushDataEvent(List<JSONObject> list) {
                JSONObject json = null;
                try {
                    json = new JSONObject(list.get(0).getString("data"));
                    if (!StringUtil.getString(json.getString("datalist")).equals("")) {
                        JSONArray jsonArray = new JSONArray(StringUtil.getString(json.getString("datalist")));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
                            // Each item waits 20 ms on the thread running this callback, so 50
                            // items take about 1 s.
                            SystemClock.sleep(20);
                            createDanmaku(StringUtil.getString(jsonObj.getString("time")),StringUtil.getString(jsonObj.getString("contents")),StringUtil.getString(jsonObj.getString("color")),StringUtil.getString(jsonObj.getString("fontsize")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        handler.Start();
    }
    /**
     * Builds text that starts with the drawable as an image, followed by the literal "图文混排", all
     * on a translucent background.
     */
    private SpannableStringBuilder createSpannable(Drawable drawable) {
        String text = "bitmap";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        ImageSpan span = new ImageSpan(drawable);
        // The six characters of "bitmap" are covered by the ImageSpan, so the icon is drawn in
        // their place.
        spannableStringBuilder.setSpan(span, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("图文混排");
        // The background span is set after the append, so it covers the image and the added text
        // alike.
        spannableStringBuilder.setSpan(new BackgroundColorSpan(Color.parseColor("#8A2233B1")), 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // theAd is whichever ad is current at this point, the pre-roll or the pause-page ad.
        theAd.destroy();
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
        handlerTimer.removeCallbacksAndMessages(null);
        handlerTimer.removeMessages(1);
        if (scheduledExecutorService != null) {
            // shutdownNow stops RefreshTask from posting further poll messages.
            scheduledExecutorService.shutdownNow();
        }
        // Removes any poll message RefreshTask posted before the shutdown.
        handler.removeCallbacksAndMessages(null);
    }
    @Override
    public void onBackPressed() {
        if (popupWindow != null && popupWindow.isShowing()) {
            dismissPopup();
            // Restores the controller's top menu and toggles playback, matching what the barrage
            // send button does.
            myController.doTopMenuShow();
            myController.doPauseResume();
        } else {
            super.onBackPressed();
            // Released here as well as in onDestroy; the null check there skips the second
            // release.
            if (mDanmakuView != null) {
                mDanmakuView.release();
                mDanmakuView = null;
            }
        }
    }
}
