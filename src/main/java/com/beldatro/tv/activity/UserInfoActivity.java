/*
 * Shows another user's profile page: a shared header with nickname, avatar, blurred background and
 * a friend-status control, above a two-page pager whose lists hold that user's notes and
 * questions. onCreate inflates the header before initView, because initView and init1/init2 look
 * up header views and add the header to the lists. checkedWifi then either shows the offline
 * screen or calls reLoadData. Each list keeps its own page counter (page1, page2): pull-down
 * resets it to 1, pull-up advances it, and the matching loadData method uses it in the request and
 * to decide whether more pages can be pulled. The radio group and pager mirror each other's
 * selection.
 */
package com.beldatro.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;
import com.beldatro.tv.R;
import com.beldatro.tv.adapter.AskMyAdapter;
import com.beldatro.tv.adapter.MeNoticeAdapter;
import com.beldatro.tv.adapter.ViewPagerAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.AskEntity;
import com.beldatro.tv.entity.NoticeEntity;
import com.beldatro.tv.handler.AskHandler;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.BaseHandler.OnPushDataListener;
import com.beldatro.tv.handler.NoticeHandler;
import com.beldatro.tv.tool.FastBlurUtil;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase.Mode;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back button and the header's add-friend button through onClick.
 */
public class UserInfoActivity extends BaseActivity implements
		OnClickListener {

	private View view;
	private View viewHead;
	private RadioGroup radioGroup;
	private ViewPager viewPager;
	private View viewLayout1;
	private View viewLayout2;
	private PullToRefreshListView listView1;
	private PullToRefreshListView listView2;
	private MeNoticeAdapter adapter1;
	private AskMyAdapter adapter2;
	private LinearLayout layStatus;
	private LinearLayout layIsOK;
	private Button btnAdd;
	/**
	 * The profile owner's ID, read from the "id" intent extra in initView. It stays empty if the
	 * extra is absent, and is sent as targetUserID and as the list owner's userID.
	 */
	private String userID = "";
	private String userName = "";

	public ImageView imgHead;
	public ImageView imgBg;
	private TextView lblNickName;
	/**
	 * Page number sent with the next notes request: 1 after a refresh, and incremented before each
	 * load-more request.
	 */
	private int page1 = 1;
	private int page2 = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_user_info, null);
		setContentView(view);

		// The header uses AbsListView params because it is added as a ListView header view: full
		// width, with height wrapping its content.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 头部布局
		viewHead = View.inflate(this, R.layout.layout_user_notice2, null);
		viewHead.setLayoutParams(params);

		// Order matters: initView reads viewHead's children and sets userID, and both must happen
		// before checkedWifi starts any request.
		initView();
		checkedWifi();
	}

	/**
	 * Asks for the relation between the logged-in user (taken from preferences) and userID. All
	 * three friend-state controls are hidden first, so only the one matching the response becomes
	 * visible, and an unknown isFriends value leaves them all hidden.
	 */
	private void loadUserInfo() {
		btnAdd.setVisibility(View.GONE);
		layIsOK.setVisibility(View.GONE);
		layStatus.setVisibility(View.GONE);

		List<NameValuePair> pars = new ArrayList<NameValuePair>();
		pars.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(getApplicationContext()).getUserId()));

		pars.add(new BasicNameValuePair("targetUserID", userID));

		BaseHandler handler = new BaseHandler(this,
				App.WsMethod.getTargetUserByID, pars);
		handler.setOnPushDataListener(new OnPushDataListener<JSONObject>() {

			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				try {

					// The first response element holds the profile as a JSON string under "data",
					// so that string is parsed a second time.
					JSONObject obj = new JSONObject(list.get(0).getString(
							"data"));

					// isFriends values "0" and "2" both show the add button, "1" shows layIsOK and
					// "3" shows layStatus.
					String isFriends = StringUtil.getString(obj.getString("isFriends"));

					// 按好友状态显示加好友按钮或对应的提示
					if (isFriends.equals("0")) {
						btnAdd.setVisibility(View.VISIBLE);
					} else if (isFriends.equals("1")) {
						layIsOK.setVisibility(View.VISIBLE);
					} else if (isFriends.equals("2")) {
						btnAdd.setVisibility(View.VISIBLE);
					} else if (isFriends.equals("3")) {
						layStatus.setVisibility(View.VISIBLE);
					}

					// The header image views are looked up on each response rather than in
					// initView, and are stored in public fields.
					imgHead = (ImageView) viewHead.findViewById(R.id.imgLogo);

					imgBg = (ImageView) viewHead.findViewById(R.id.imgBg);

					lblNickName.setText(StringUtil.getString(obj.getString("nickname")));
					// 昵称
					ImageLoader.getInstance().displayImage(StringUtil.getString(obj.getString("headPortrait")), imgHead);

					// 模糊效果
					final String url = StringUtil.getString(obj
							.getString("headPortrait"));
					// GetUrlBitmap is given the URL itself, so it runs on a new thread, and only
					// the setImageBitmap step is posted back to the UI thread through
					// App.runOnUIThread.
					new Thread(new Runnable() {

						@Override
						public void run() {
							String httpUrl = url;
							// 加载模糊的大小
							int value = 7;
							// With value fixed at 7, "7" is non-empty and not negative, so
							// scaleRatio = Integer.parseInt("7") = 7; the 0 and 10 branches are
							// never taken.
							int scaleRatio = (TextUtils.isEmpty(value + "") ? 0
									: (value < 0 ? 10 : Integer
											.parseInt((value + ""))));
							final Bitmap blurBitmap2 = FastBlurUtil
									.GetUrlBitmap(httpUrl, scaleRatio);
							App.runOnUIThread(new Runnable() {

								@Override
								public void run() {
									// CENTER_CROP fills the header background with the blurred
									// bitmap and crops whatever overflows.
									imgBg.setScaleType(ScaleType.CENTER_CROP);
									imgBg.setImageBitmap(blurBitmap2);
								}
							});
						}
					}).start();

				} catch (JSONException e) {

					// A missing key or malformed data string ends the update with a toast of the
					// exception message. The blur thread is not started, though visibility changes
					// made earlier remain.
					UIHelper.shoToastMessage(UserInfoActivity.this,
							e.getMessage());

				}
			}
		});
		handler.Start();
	}

	/**
	 * Resets both page counters and refetches the profile and both lists from the first page.
	 * ACTION_UP makes each list callback clear its adapter before adding items.
	 */
	public void reLoadData() {
		page1 = 1;
		page2 = 1;
		loadUserInfo();
		loadData1(App.ACTION_UP);
		loadData2(App.ACTION_UP);

	}

	/**
	 * With no connection, shows the offline layout and wires the reload button to run this check
	 * again. Once connected, it reloads everything and hides the offline and loading overlays.
	 */
	public void checkedWifi() {
		boolean isHave = UtilHelper.IsHaveInternet(getApplicationContext());
		if (!isHave) {
			((LinearLayout) findViewById(R.id.layNoWifi))
					.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.layLoading))
					.setVisibility(View.GONE);

			((Button) findViewById(R.id.btnReload))
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							checkedWifi();
						}
					});
		} else {
			// The overlays are hidden right after the requests start, not when the requests
			// finish.
			reLoadData();
			((LinearLayout) findViewById(R.id.layNoWifi))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.layLoading))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.layLoadingInfo))
					.setVisibility(View.GONE);
		}

	}

	/**
	 * Sends a friend request from the logged-in user to friendUserID. On any response the profile
	 * is reloaded, so the friend-state controls follow the server's new status.
	 */
	public void addTFriends(String friendUserID) {
		List<NameValuePair> pars = new ArrayList<NameValuePair>();
		pars.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(this).getUserId()));

		pars.add(new BasicNameValuePair("friendUserID", friendUserID));

		BaseHandler handler = new BaseHandler(this,
				App.WsMethod.addTFriends, pars);
		handler.showNoneMessage = true;
		handler.setOnPushDataListener(new OnPushDataListener<JSONObject>() {

			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				try {

					loadUserInfo();

				} catch (Exception e) {
				}
			}
		});
		handler.Start();
	}

	/**
	 * Reads the target user ID, binds the header controls, wires the two-way sync between the
	 * radio buttons and the pager, and builds both list pages.
	 */
	private void initView() {
		Bundle _bundle = this.getIntent().getExtras();
		if (_bundle != null && _bundle.containsKey("id")) {
			this.userID = this.getIntent().getStringExtra("id");
		}
		Log.e("userID1111111111", userID);

		layStatus = (LinearLayout) viewHead.findViewById(R.id.layStatus);
		layIsOK = (LinearLayout) viewHead.findViewById(R.id.layIsOK);
		btnAdd = (Button) viewHead.findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);
		lblNickName = (TextView) viewHead.findViewById(R.id.lblNickName);

		TextView lblCaption = (TextView) findViewById(R.id.lblCaption);
		lblCaption.setText("个人主页");
		// 左右按钮的显示
		TextView btnBack = (TextView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		((TextView) findViewById(R.id.btnBack)).setOnClickListener(this);

		// radioButton1 is checked before the listener is attached, so this initial check does not
		// reach viewPager, which is still unassigned here.
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		radioGroup.check(R.id.radioButton1);
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
				case R.id.radioButton1:
					viewPager.setCurrentItem(0);
					break;
				case R.id.radioButton2:
					viewPager.setCurrentItem(1);
					break;
				default:
					break;
				}

			}
		});

		LayoutInflater mInflater = LayoutInflater.from(this);
		// Both pages inflate the same list layout. Each page's lstData, layLoading, layNoWifi and
		// layNoData are therefore always looked up through viewLayout1 or viewLayout2 to keep them
		// apart.
		viewLayout1 = mInflater.inflate(R.layout.layout_pull_list2, null);
		viewLayout2 = mInflater.inflate(R.layout.layout_pull_list2, null);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		ArrayList<View> data = new ArrayList<View>();
		data.add(viewLayout1);
		data.add(viewLayout2);
		viewPager.setAdapter(new ViewPagerAdapter(data));

		viewPager.setCurrentItem(0);
		// A swipe checks the matching radio button. That fires the radio listener, which calls
		// setCurrentItem for the page already shown.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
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

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// init1 and init2 rely on viewLayout1 and viewLayout2 having been inflated above.
		init1();
		init2();
	}

	/**
	 * Notes list: both pull directions stay enabled until the last page is reached, and the shared
	 * header is added before setAdapter.
	 */
	private void init1() {
		listView1 = (PullToRefreshListView) viewLayout1
				.findViewById(R.id.lstData);
		listView1.setMode(Mode.BOTH);
		listView1.getRefreshableView().addHeaderView(viewHead);
		adapter1 = new MeNoticeAdapter(this, null);
		listView1.setAdapter(adapter1);
		listView1
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// The current date and time, abbreviated, become the last-updated text of
						// the pull indicator.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Pulling the header reloads from page 1, and pulling the footer asks for
						// the next page. For example, once pages 1 and 2 are loaded, page1 is 2
						// and a pull-up requests pageno 3.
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
	 * Questions list, wired the same way as init1 but using page2 and loadData2.
	 */
	private void init2() {
		listView2 = (PullToRefreshListView) viewLayout2
				.findViewById(R.id.lstData);
		listView2.setMode(Mode.BOTH);
		listView2.getRefreshableView().addHeaderView(viewHead);
		adapter2 = new AskMyAdapter(this, null);
		listView2.setAdapter(adapter2);
		listView2
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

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
	 * Fetches one page of 20 notes belonging to userID, at page1. The callback hides this page's
	 * overlays and ends the refresh animation. On ACTION_UP it clears the adapter and shows
	 * layNoData for an empty result; on ACTION_DOWN it appends to the existing items.
	 */
	public void loadData1(final String action) {

		List<NameValuePair> pars = new ArrayList<NameValuePair>();
		pars.add(new BasicNameValuePair("userID", userID));

		pars.add(new BasicNameValuePair("pagesize", "20"));
		pars.add(new BasicNameValuePair("pageno", Integer.toString(page1)));

		final NoticeHandler handler = new NoticeHandler(this, pars,
				App.WsMethod.getTNotesList);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new OnPushDataListener<NoticeEntity>() {

			@Override
			public void onPushDataEvent(List<NoticeEntity> list) {
				((LinearLayout) viewLayout1.findViewById(R.id.layLoading))
						.setVisibility(View.GONE);
				((LinearLayout) viewLayout1.findViewById(R.id.layNoWifi))
						.setVisibility(View.GONE);

				listView1.onRefreshComplete();

				if (action == App.ACTION_UP) {
					adapter1.Clear();
					if (list.size() == 0) {
						((LinearLayout) viewLayout1
								.findViewById(R.id.layNoData))
								.setVisibility(View.VISIBLE);
					} else {
						((LinearLayout) viewLayout1
								.findViewById(R.id.layNoData))
								.setVisibility(View.GONE);
					}
				}

				// Once the requested page equals the handler's page total, pull-up is turned off.
				// For example, PageTotal 3 with page1 3 leaves only pull-down, while page1 2 keeps
				// both directions.
				if (handler.PageTotal == page1) {
					listView1.setMode(Mode.PULL_DOWN_TO_REFRESH);
				} else {
					listView1.setMode(Mode.BOTH);
				}

				adapter1.addList(list);
				adapter1.notifyDataSetChanged();

			}
		});
		handler.Start();
	}

	// 问答列表
	private void loadData2(final String action) {

		// Follows the same paging and display rules as loadData1, for the questions list on the
		// second pager page, using page2 and AskHandler.
		List<NameValuePair> pars = new ArrayList<NameValuePair>();
		pars.add(new BasicNameValuePair("userID", userID));

		pars.add(new BasicNameValuePair("pagesize", "20"));
		pars.add(new BasicNameValuePair("pageno", Integer.toString(page2)));

		final AskHandler handler = new AskHandler(this, pars);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new OnPushDataListener<AskEntity>() {

			@Override
			public void onPushDataEvent(List<AskEntity> list) {

				((LinearLayout) viewLayout2.findViewById(R.id.layLoading))
						.setVisibility(View.GONE);
				((LinearLayout) viewLayout2.findViewById(R.id.layNoWifi))
						.setVisibility(View.GONE);

				listView2.onRefreshComplete();

				if (action == App.ACTION_UP) {
					adapter2.Clear();
					if (list.size() == 0) {
						((LinearLayout) viewLayout2
								.findViewById(R.id.layNoData))
								.setVisibility(View.VISIBLE);
					} else {
						((LinearLayout) viewLayout2
								.findViewById(R.id.layNoData))
								.setVisibility(View.GONE);
					}
				}

				if (handler.PageTotal == page2) {
					listView2.setMode(Mode.PULL_DOWN_TO_REFRESH);
				} else {
					listView2.setMode(Mode.BOTH);
				}

				adapter2.addList(list);
				adapter2.notifyDataSetChanged();

			}
		});
		handler.Start();
	}

	/**
	 * btnBack closes the screen; btnAdd sends a friend request to the profile owner.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.btnAdd:
			addTFriends(userID);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result of RESULT_OK reloads the profile and both lists from page 1, whatever the
		// request code.
		switch (resultCode) {
		case Activity.RESULT_OK:
			reLoadData();
			break;
		}
	}
}
