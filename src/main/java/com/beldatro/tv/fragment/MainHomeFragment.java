/*
 * Builds the home tab of the app. onCreateView inflates the layout and wires the widgets: two ad
 * views, a banner carousel, a notice list, and two three-page ViewPagers, one of news lists and
 * grids and one of programme grids, each with a radio-button indicator. It then checks
 * connectivity, and when the device is online reLoad fires four independent requests. Each
 * request's listener parses JSON and refills the matching adapter. Each page's entries come from
 * the matching position in the server's datalist array and go into one list and adapter field for
 * that page. onDestroyView releases both ad views created in initView.
 */
package com.beldatro.tv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.AskActivity;
import com.beldatro.tv.activity.GroupActivity;
import com.beldatro.tv.activity.HeadlineActivity;
import com.beldatro.tv.activity.MePointActivity;
import com.beldatro.tv.activity.MeSigninActivity;
import com.beldatro.tv.activity.MeTaskActivity;
import com.beldatro.tv.activity.NewsActivity;
import com.beldatro.tv.activity.NoticeActivity;
import com.beldatro.tv.activity.RankingActivity;
import com.beldatro.tv.activity.TvActivity;
import com.beldatro.tv.activity.TvSearchActivity;
import com.beldatro.tv.adapter.HomeNewsAdapter;
import com.beldatro.tv.adapter.HomeNewsAdapter2;
import com.beldatro.tv.adapter.NoticeAdapter;
import com.beldatro.tv.adapter.TvAdapter;
import com.beldatro.tv.adapter.ViewPagerAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.CategoryEntity;
import com.beldatro.tv.entity.Const;
import com.beldatro.tv.entity.NoticeEntity;
import com.beldatro.tv.entity.PublicEntity;
import com.beldatro.tv.entity.TvEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.CategoryHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.view.AdvertisementComponent;
import com.beldatro.tv.view.NoScrollListView;
import com.beldatro.tv.view.photo.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the shortcut tiles and "more" labels that initView registers with this
 * fragment, and turns each one into an activity launch in onClick.
 */
public class MainHomeFragment extends Fragment implements View.OnClickListener {
	private View view;
	private LinearLayout layTask;
	private LinearLayout laySign;
	private LinearLayout layAsk;
	private LinearLayout layGroup;
	private LinearLayout layPoint;
	private LinearLayout layHeadLine;
	private TextView lblHotGroupMore;
	private TextView lblHotTvMore;

	private LinearLayout layNoticeNewMore;
	private TextView layNoticeHotMore;
	private TextView lblNewMore;
	private TextView lblHotMore;
	private ImageView btnSearch;
	private ImageView btnPaihang;

	/**
	 * Adapter behind lstNotice; loadNoticeData clears and refills it with listNotice.
	 */
	private NoticeAdapter homeadapter; // 适配器对象

	private NoScrollListView lstNotice;

	private View advertView;
	public boolean isFirst = true;

	private NoScrollListView lstNews;
	private NoScrollListView lstNews2;
	private NoScrollListView lstNews3;
	private HomeNewsAdapter newsAdapter;
	private HomeNewsAdapter newsAdapter2;
	private HomeNewsAdapter newsAdapter3;

	private List<TvEntity> categories;
	private AdvertisementComponent advert;

	/**
	 * The list fields below are only initial backing lists: the load methods replace them with
	 * fresh lists on every successful parse, so after the first load they no longer point at the
	 * list handed to the adapter's constructor.
	 */
	private List<TvEntity> listTvHot = new ArrayList<TvEntity>();
	private List<NoticeEntity> listNotice = new ArrayList<NoticeEntity>();

	/**
	 * Text news for the three group pages, filled by LoadNewsInfo at indexes 0, 1 and 2
	 * respectively.
	 */
	private List<PublicEntity> listNews = new ArrayList<PublicEntity>();
	private List<PublicEntity> listNews2 = new ArrayList<PublicEntity>();
	private List<PublicEntity> listNews3 = new ArrayList<PublicEntity>();
	private HomeNewsAdapter2 newsAdapter21;
	private HomeNewsAdapter2 newsAdapter22;
	private HomeNewsAdapter2 newsAdapter23;

	/**
	 * Picture news for the three group pages' grids, filled by LoadNewsInfo2 at indexes 0, 1 and 2
	 * respectively.
	 */
	private List<PublicEntity> listNews21 = new ArrayList<PublicEntity>();
	private List<PublicEntity> listNews22 = new ArrayList<PublicEntity>();
	private List<PublicEntity> listNews23 = new ArrayList<PublicEntity>();

	private NoScrollGridView gridNews;
	private NoScrollGridView gridNews2;
	private NoScrollGridView gridNews3;

	private NoScrollGridView gridTv;
	private NoScrollGridView gridTv2;
	private NoScrollGridView gridTv3;

	/**
	 * Programme entries for the three TV pages, filled by LoadHotTv at indexes 0, 1 and 2
	 * respectively.
	 */
	private List<TvEntity> listTv = new ArrayList<TvEntity>();
	private List<TvEntity> listTv2 = new ArrayList<TvEntity>();
	private List<TvEntity> listTv3 = new ArrayList<TvEntity>();

	private RelativeLayout rayAds1;
	private RelativeLayout rayAds2;

	private TvAdapter tvAdapter;
	private TvAdapter tvAdapter2;
	private TvAdapter tvAdapter3;

	private View viewLayout1;
	private View viewLayout2;
	private View viewLayout3;

	private RadioGroup radioGroup1;
	private RadioButton radioBtn1;
	private RadioButton radioBtn2;
	private RadioButton radioBtn3;

	private RadioGroup radioGroup2;

	private RadioButton radioBtn4;
	private RadioButton radioBtn5;
	private RadioButton radioBtn6;

	private View viewLayout4;
	private View viewLayout5;
	private View viewLayout6;

	private ViewPager viewPager1;
	private ViewPager viewPager2;
	private LayoutInflater mInflater;

	/**
	 * Runs initView before checkedWifi because reLoad's listeners write into the adapters and the
	 * advert component that initView creates; reversing the order would leave them null when data
	 * arrives.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_tv_home, container, false);
		advertView = view.findViewById(R.id.advert);
		initView();
		checkedWifi();
		return view;
	}

	/**
	 * When offline, shows the loading and no-network panels and arms the reload button to run this
	 * same check again. When online, hides both panels and starts all loads, so the button retries
	 * until a connection is found.
	 */
	public void checkedWifi() {
		boolean isHave = UtilHelper.IsHaveInternet(getActivity());
		if (!isHave) {
			((LinearLayout) view.findViewById(R.id.layLoadingInfo))
					.setVisibility(View.VISIBLE);
			((LinearLayout) view.findViewById(R.id.layNoWifi))
					.setVisibility(View.VISIBLE);

			((Button) view.findViewById(R.id.btnReload))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							checkedWifi();

						}
					});

		} else {
			((LinearLayout) view.findViewById(R.id.layNoWifi))
					.setVisibility(View.GONE);
			((LinearLayout) view.findViewById(R.id.layLoadingInfo))
					.setVisibility(View.GONE);

			reLoad();

		}

	}

	/**
	 * Issues the four requests one after another without waiting. Each listener updates only its
	 * own widgets, so they can complete in any order. It runs from checkedWifi when online and
	 * again from onStart.
	 */
	public void reLoad() {

		loadBanner();
		loadHotData();
		loadHotGroupData();
		loadNoticeData();

	}

	/**
	 * Creates the ad views, binds every click target to onClick, and builds both pagers with their
	 * page views and adapters. Everything here must exist before any load listener fires.
	 */
	private void initView() {
		AppActivity
				.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_WHITE_THEME);

		// Both ad containers get their own AdView built from the same placement id, and each view
		// is stored in a field so onDestroyView can destroy it.
		rayAds2 = (RelativeLayout) view.findViewById(R.id.rayAds2);
		rayAds1 = (RelativeLayout) view.findViewById(R.id.rayAds1);

		String adPlaceId = "YOUR_AD_PLACE_ID"; // 移动联盟广告位ID

		adView = new AdView(getActivity(), adPlaceId);
		adView.setListener(new AdViewListener() {
			public void onAdSwitch() {
				Log.w("", "onAdSwitch");
			}

			public void onAdShow(JSONObject info) {
				Log.w("", "onAdShow " + info.toString());

			}

			public void onAdReady(AdView adView) {
				Log.w("", "onAdReady " + adView);

			}

			public void onAdFailed(String reason) {
				Log.w("", "onAdFailed " + reason);

			}

			public void onAdClick(JSONObject info) {

			}

			public void onAdClose(JSONObject arg0) {
				Log.w("", "onAdClose");
			}
		});

		// The first ad is as wide as its container, takes only the height it needs, and sits at
		// the container's bottom.
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

		rayAds1.addView(adView, rllp);

		adView2 = new AdView(getActivity(), adPlaceId);
		adView2.setListener(new AdViewListener() {
			public void onAdSwitch() {
				Log.w("", "onAdSwitch");
			}

			public void onAdShow(JSONObject info) {
				Log.w("", "onAdShow " + info.toString());

			}

			public void onAdReady(AdView adView) {
				Log.w("", "onAdReady " + adView);

			}

			public void onAdFailed(String reason) {
				Log.w("", "onAdFailed " + reason);

			}

			public void onAdClick(JSONObject info) {

			}

			public void onAdClose(JSONObject arg0) {
				Log.w("", "onAdClose");
			}
		});

		// Unlike the first ad, the second fills its container in both directions; the bottom rule
		// then matters only if the container is larger than the view.
		RelativeLayout.LayoutParams rllp2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		rllp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

		rayAds2.addView(adView2, rllp2);

		layNoticeHotMore = (TextView) view.findViewById(R.id.layNoticeHotMore);
		layNoticeHotMore.setOnClickListener(this);

		lblHotGroupMore = (TextView) view.findViewById(R.id.lblHotGroupMore);
		lblHotGroupMore.setOnClickListener(this);
		lblHotTvMore = (TextView) view.findViewById(R.id.lblHotTvMore);
		lblHotTvMore.setOnClickListener(this);

		layTask = (LinearLayout) view.findViewById(R.id.layTask);
		layTask.setOnClickListener(this);

		laySign = (LinearLayout) view.findViewById(R.id.laySign);
		laySign.setOnClickListener(this);

		layAsk = (LinearLayout) view.findViewById(R.id.layAsk);
		layAsk.setOnClickListener(this);

		layGroup = (LinearLayout) view.findViewById(R.id.layGroup);
		layGroup.setOnClickListener(this);

		layPoint = (LinearLayout) view.findViewById(R.id.layPoint);
		layPoint.setOnClickListener(this);

		layNoticeNewMore = (LinearLayout) view
				.findViewById(R.id.layNoticeNewMore);
		layNoticeNewMore.setOnClickListener(this);

		layHeadLine = (LinearLayout) view.findViewById(R.id.layHeadLine);
		layHeadLine.setOnClickListener(this);

		btnPaihang = (ImageView) view.findViewById(R.id.btnPaihang);
		btnPaihang.setOnClickListener(this);

		btnSearch = (ImageView) view.findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);

		// The carousel is looked up inside advertView, which onCreateView took from the same id,
		// so this finds the component itself or one nested beneath it with that id.
		advert = (AdvertisementComponent) advertView.findViewById(R.id.advert);

		lstNotice = (NoScrollListView) view.findViewById(R.id.lstNotice);
		homeadapter = new NoticeAdapter(getActivity(), listNotice);
		lstNotice.setAdapter(homeadapter);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Three separate inflations of the same layout give each page its own lstNews and gridNew
		// children. One shared view could not be added to the pager three times.
		viewLayout1 = inflater.inflate(R.layout.layout_home_group, null);
		viewLayout2 = inflater.inflate(R.layout.layout_home_group, null);
		viewLayout3 = inflater.inflate(R.layout.layout_home_group, null);

		radioGroup1 = (RadioGroup) view.findViewById(R.id.radioGroup1);// 获取到布局中的RadioGroup

		// The indicator starts on the first button to match setCurrentItem(0) below.
		radioGroup1.check(R.id.radioButton1);

		viewPager1 = (ViewPager) view.findViewById(R.id.viewpager);

		// 1.准备数据源
		ArrayList<View> views = new ArrayList<View>();

		views.add(viewLayout1);
		views.add(viewLayout2);
		views.add(viewLayout3);
		// 2.使用适配器
		viewPager1.setAdapter(new ViewPagerAdapter(views));
		// 设置当前选中第一个条目
		viewPager1.setCurrentItem(0);

		// Keeps the indicator buttons in step with swipes. Only positions 0 to 2 are handled
		// because exactly three views were added; any other position leaves the selection
		// unchanged.
		viewPager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				switch (arg0) {
				case 0:
					radioGroup1.check(R.id.radioButton1);// 选中对应的按钮
					break;
				case 1:
					radioGroup1.check(R.id.radioButton2);// 选中对应的按钮
					break;

				case 2:
					radioGroup1.check(R.id.radioButton3);// 选中对应的按钮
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

		// The TV pager repeats the group pager's setup with layout_home_tv pages and radioGroup2.
		inflater = LayoutInflater.from(getActivity());
		viewLayout4 = inflater.inflate(R.layout.layout_home_tv, null);
		viewLayout5 = inflater.inflate(R.layout.layout_home_tv, null);
		viewLayout6 = inflater.inflate(R.layout.layout_home_tv, null);

		radioGroup2 = (RadioGroup) view.findViewById(R.id.radioGroup2);// 获取到布局中的RadioGroup
		radioGroup2.check(R.id.radioButton4);

		viewPager2 = (ViewPager) view.findViewById(R.id.viewpager2);

		// 1.准备数据源
		ArrayList<View> views2 = new ArrayList<View>();

		views2.add(viewLayout4);
		views2.add(viewLayout5);
		views2.add(viewLayout6);
		// 2.使用适配器
		viewPager2.setAdapter(new ViewPagerAdapter(views2));
		// 设置当前选中第一个条目
		viewPager2.setCurrentItem(0);

		// Same sync as the first pager: page 0, 1 or 2 checks radioButton4, 5 or 6.
		viewPager2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				switch (arg0) {
				case 0:
					radioGroup2.check(R.id.radioButton4);// 选中对应的按钮
					break;
				case 1:
					radioGroup2.check(R.id.radioButton5);// 选中对应的按钮
					break;

				case 2:
					radioGroup2.check(R.id.radioButton6);// 选中对应的按钮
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

		// Each group page's list and grid are looked up in that page's own view, since all three
		// pages share the ids lstNews and gridNew.
		lstNews = (NoScrollListView) viewLayout1.findViewById(R.id.lstNews);
		newsAdapter = new HomeNewsAdapter(getActivity(), listNews);
		lstNews.setAdapter(newsAdapter);

		lstNews2 = (NoScrollListView) viewLayout2.findViewById(R.id.lstNews);
		newsAdapter2 = new HomeNewsAdapter(getActivity(), listNews2);
		lstNews2.setAdapter(newsAdapter2);

		lstNews3 = (NoScrollListView) viewLayout3.findViewById(R.id.lstNews);
		newsAdapter3 = new HomeNewsAdapter(getActivity(), listNews3);
		lstNews3.setAdapter(newsAdapter3);

		gridNews = (NoScrollGridView) viewLayout1.findViewById(R.id.gridNew);
		newsAdapter21 = new HomeNewsAdapter2(getActivity(), listNews21);
		gridNews.setAdapter(newsAdapter21);

		gridNews2 = (NoScrollGridView) viewLayout2.findViewById(R.id.gridNew);
		newsAdapter22 = new HomeNewsAdapter2(getActivity(), listNews22);
		gridNews2.setAdapter(newsAdapter22);

		gridNews3 = (NoScrollGridView) viewLayout3.findViewById(R.id.gridNew);
		newsAdapter23 = new HomeNewsAdapter2(getActivity(), listNews23);
		gridNews3.setAdapter(newsAdapter23);

		// 电视节目
		gridTv = (NoScrollGridView) viewLayout4.findViewById(R.id.gridNew);
		// The TV pages reuse the gridNew id from their own layout, so each lookup is scoped to
		// viewLayout4, 5 or 6.
		tvAdapter = new TvAdapter(getActivity(), listTv);
		gridTv.setAdapter(tvAdapter);

		gridTv2 = (NoScrollGridView) viewLayout5.findViewById(R.id.gridNew);
		tvAdapter2 = new TvAdapter(getActivity(), listTv2);
		gridTv2.setAdapter(tvAdapter2);

		gridTv3 = (NoScrollGridView) viewLayout6.findViewById(R.id.gridNew);
		tvAdapter3 = new TvAdapter(getActivity(), listTv3);
		gridTv3.setAdapter(tvAdapter3);
	}

	/**
	 * 加载轮播数据
	 */
	private void loadBanner() {
		// Asks for the banner category identified by Const.BANNER1. CategoryHandler parses the
		// reply into CategoryEntity items, and their image URLs drive the carousel.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", Const.BANNER1));

		CategoryHandler handler = new CategoryHandler(getActivity(), params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<CategoryEntity>() {

			@Override
			public void onPushDataEvent(List<CategoryEntity> list) {

				// The whole list returned is passed on; the carousel decides how many images to
				// show.
				advert.setImageUrls(list);
			}
		});
		handler.Start();

	}

	/**
	 * Created in initView and destroyed in onDestroyView; a new pair is built each time the
	 * fragment's view is recreated.
	 */
	AdView adView;
	AdView adView2;

	/**
	 * 加载热门推荐节目
	 */
	private void loadHotData() {
		// Requests the home programme lists with no parameters.
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		BaseHandler handler = new BaseHandler(getActivity(),
				App.WsMethod.getHomepageList, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				try {
					// Expects at least one object from the handler, where the first carries
					// errCode and data. Only errCode "0" is processed, and any other code leaves
					// the TV pages as they were.
					if (list.get(0).getString("errCode").equals("0")) {
						JSONObject jsonObj = new JSONObject(list.get(0)
								.getString("data"));

						JSONArray jsonArray = new JSONArray(jsonObj
								.getString("datalist"));

						// Each element of datalist is itself a JSON array of programmes. Its
						// position picks the page: element 0 fills gridTv, element 1 fills
						// gridTv2, element 2 fills gridTv3.
						for (int i = 0; i < jsonArray.length(); i++) {

							LoadHotTv(jsonArray.opt(i).toString(), i);

						}

					}
				} catch (JSONException e) {
					// A missing key or malformed JSON at this level aborts every page and shows
					// the parser's message as a toast. Errors inside one page are caught in
					// LoadHotTv, so the other pages still load.
					UIHelper.shoToastMessage(getActivity(), e.getMessage());
				}
			}
		});
		handler.Start();

	}

	/**
	 * Parses one page's programme array into TvEntity items, then swaps them into that page's
	 * adapter. Indexes 0 to 2 have a list and an adapter; for a higher index, entries are parsed
	 * but nothing is stored or shown.
	 */
	private void LoadHotTv(String jsonStr, int index) {

		try {

			// A fresh list is made for each call so entries from a previous load are not kept. For
			// example, a second reload with 4 items leaves 4 on the page, not 4 plus the earlier
			// ones.
			if (index == 0) {
				listTv = new ArrayList<TvEntity>();
			} else if (index == 1) {
				listTv2 = new ArrayList<TvEntity>();
			} else if (index == 2) {
				listTv3 = new ArrayList<TvEntity>();
			}

			// The array elements are cast straight to JSONObject, so each element must be an
			// object.
			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = (JSONObject) jsonArray.opt(i);
				TvEntity item = new TvEntity();
				// getString throws if a key is absent, so every programme must carry all nine
				// keys. One missing key stops this page at that item, before its adapter is
				// refreshed.
				item.setId(StringUtil.getString(json.getString("id")));
				item.setTitle(StringUtil.getString(json.getString("title")));
				item.setTitle_En(StringUtil.getString(json
						.getString("title_En")));
				item.setContents(StringUtil.getString(json
						.getString("contents")));
				item.setPicUrl(StringUtil.getString(json.getString("picUrl")));
				item.setAddTime(StringUtil.getString(json.getString("addTime")));
				item.setUpdateNumStr(StringUtil.getString(json
						.getString("updateNumStr")));
				item.setIsUpdate(StringUtil.getString(json
						.getString("isUpdate")));
				item.setCommentnum(StringUtil.getString(json
						.getString("commentnum")));

				if (index == 0) {

					listTv.add(item);

				} else if (index == 1) {

					listTv2.add(item);

				} else if (index == 2) {

					listTv3.add(item);

				}

			}

			// The adapter is cleared and refilled rather than rebound because the field now refers
			// to the new list and not to the one given to the adapter's constructor.
			if (index == 0) {

				tvAdapter.Clear();
				tvAdapter.addList(listTv);
				tvAdapter.notifyDataSetChanged();

			} else if (index == 1) {

				tvAdapter2.Clear();
				tvAdapter2.addList(listTv2);
				tvAdapter2.notifyDataSetChanged();

			} else if (index == 2) {

				tvAdapter3.Clear();
				tvAdapter3.addList(listTv3);
				tvAdapter3.notifyDataSetChanged();
			}

		} catch (JSONException e) {
			// A failure shows the message as a toast and leaves this page's adapter holding its
			// previous contents.
			UIHelper.shoToastMessage(getActivity(), e.getMessage());
		}
	}

	/**
	 * 加载热门推荐微圈
	 */
	private void loadHotGroupData() {
		// Requests the home news groups. Each datalist element holds two string-encoded arrays:
		// newslist feeds a page's text list and videolist feeds its picture grid.
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		BaseHandler handler = new BaseHandler(getActivity(),
				App.WsMethod.getNewsHomepageList, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				try {
					// As with the TV load, only errCode "0" is handled and the first delivered
					// object must exist.
					if (list.get(0).getString("errCode").equals("0")) {
						JSONObject jsonObj = new JSONObject(list.get(0)
								.getString("data"));

						JSONArray jsonArray = new JSONArray(jsonObj
								.getString("datalist"));

						for (int i = 0; i < jsonArray.length(); i++) {

							// Element i fills group page i. newslist and videolist are read as
							// strings here and parsed again as arrays by the two loaders.
							JSONObject json = new JSONObject(jsonArray.opt(i)
									.toString());

							StringUtil.getString(json.getString("group"));
							// Both values are fetched before either loader runs, so if videolist
							// is absent the exception skips the text list for this group as well,
							// and also skips all later groups.
							String newslist = StringUtil.getString(json
									.getString("newslist"));
							String videolist = StringUtil.getString(json
									.getString("videolist"));

							// 文字新闻
							LoadNewsInfo(newslist, i);

							// 图片新闻推荐
							LoadNewsInfo2(videolist, i);

						}

					}
				} catch (JSONException e) {
					UIHelper.shoToastMessage(getActivity(), e.getMessage());
				}
			}
		});
		handler.Start();
	}

	/**
	 * get 微圈 新闻
	 */

	private void LoadNewsInfo(String jsonStr, int index) {

		// Builds one page's text news, keeping only title and linkUrl, which go to str1 and str2.
		// Same index scheme and refresh pattern as LoadHotTv.
		try {

			// Resetting the page's list first means a reload replaces its items rather than
			// appending to them.
			if (index == 0) {
				listNews = new ArrayList<PublicEntity>();
			} else if (index == 1) {
				listNews2 = new ArrayList<PublicEntity>();
			} else if (index == 2) {
				listNews3 = new ArrayList<PublicEntity>();
			}

			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = (JSONObject) jsonArray.opt(i);
				PublicEntity item = new PublicEntity();
				item.setStr1(StringUtil.getString(json.getString("title")));
				item.setStr2(StringUtil.getString(json.getString("linkUrl")));
				if (index == 0) {

					listNews.add(item);

				} else if (index == 1) {

					listNews2.add(item);

				} else if (index == 2) {

					listNews3.add(item);

				}

			}

			// Clear followed by addList rebinds the adapter to the new items, since the field no
			// longer matches the list the adapter was built with.
			if (index == 0) {

				newsAdapter.Clear();
				newsAdapter.addList(listNews);
				newsAdapter.notifyDataSetChanged();

			} else if (index == 1) {

				newsAdapter2.Clear();
				newsAdapter2.addList(listNews2);
				newsAdapter2.notifyDataSetChanged();

			} else if (index == 2) {

				newsAdapter3.Clear();
				newsAdapter3.addList(listNews3);
				newsAdapter3.notifyDataSetChanged();

			}

		} catch (JSONException e) {
			UIHelper.shoToastMessage(getActivity(), e.getMessage());
		}
	}

	/**
	 * Builds one page's picture news for its grid. Same flow as LoadNewsInfo, but each item also
	 * needs cover and id.
	 */
	private void LoadNewsInfo2(String jsonStr, int index) {

		try {

			if (index == 0) {
				listNews21 = new ArrayList<PublicEntity>();
			} else if (index == 1) {
				listNews22 = new ArrayList<PublicEntity>();
			} else if (index == 2) {
				listNews23 = new ArrayList<PublicEntity>();
			}

			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = (JSONObject) jsonArray.opt(i);
				PublicEntity item = new PublicEntity();
				item.setStr1(StringUtil.getString(json.getString("title")));
				item.setStr2(StringUtil.getString(json.getString("linkUrl")));
				// Beyond title and linkUrl in str1 and str2, the cover goes in str3 and the id in
				// str4; any of the four keys missing ends this page's parse before the grid is
				// refreshed.
				item.setStr3(StringUtil.getString(json.getString("cover")));
				item.setStr4(StringUtil.getString(json.getString("id")));
				if (index == 0) {

					listNews21.add(item);

				} else if (index == 1) {

					listNews22.add(item);

				} else if (index == 2) {

					listNews23.add(item);

				}

			}

			// Only indexes 0 to 2 reach a grid adapter.
			if (index == 0) {

				newsAdapter21.Clear();
				newsAdapter21.addList(listNews21);
				newsAdapter21.notifyDataSetChanged();

			} else if (index == 1) {

				newsAdapter22.Clear();
				newsAdapter22.addList(listNews22);
				newsAdapter22.notifyDataSetChanged();

			} else if (index == 2) {

				newsAdapter23.Clear();
				newsAdapter23.addList(listNews23);
				newsAdapter23.notifyDataSetChanged();

			}

		} catch (JSONException e) {
			UIHelper.shoToastMessage(getActivity(), e.getMessage());
		}
	}

	/**
	 * load notice
	 */
	private void loadNoticeData() {

		// Sends the stored user id so the server can personalise the notices, for example the
		// isLike and isCollect flags read below.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(getActivity()).getUserId()));
		BaseHandler handler = new BaseHandler(getActivity(),
				App.WsMethod.getNoticeHomepageList, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				try {
					// No errCode check is made here: the first delivered object must contain data,
					// or the JSON exception path runs.
					JSONObject jsonObj = new JSONObject(list.get(0).getString(
							"data"));

					// An empty datalist string skips parsing, but the adapter is still refilled
					// below from whatever listNotice held. It starts empty, and after an earlier
					// successful load it is that load's list, so the last notices stay on screen.
					if (!jsonObj.getString("datalist").equals("")) {

						// A new list per successful load keeps each reload from appending to the
						// last one.
						listNotice = new ArrayList<NoticeEntity>();
						JSONArray jsonArray = new JSONArray(
								jsonObj.getString("datalist"));

						for (int i = 0; i < jsonArray.length(); i++) {
							// Every notice must carry all of the keys read below, because
							// getString throws on an absent key and aborts the whole notice list.
							JSONObject json = (JSONObject) jsonArray.opt(i);
							NoticeEntity entity = new NoticeEntity();
							entity.setId(StringUtil.getString(json
									.getString("id")));
							entity.setUserID(StringUtil.getString(json
									.getString("userID")));
							entity.setContents(StringUtil.getString(json
									.getString("contents")));
							entity.setStatus(StringUtil.getString(json
									.getString("status")));
							entity.setIsEssence(StringUtil.getString(json
									.getString("isEssence")));
							entity.setType(StringUtil.getString(json
									.getString("type")));
							entity.setAddTime(StringUtil.getString(json
									.getString("addTime")));
							entity.setPicUrl(StringUtil.getString(json
									.getString("picUrl")));
							entity.setVideoUrl(StringUtil.getString(json
									.getString("videoUrl")));
							entity.setSortID(StringUtil.getString(json
									.getString("sortID")));
							entity.setForwardID(StringUtil.getString(json
									.getString("forwardID")));
							entity.setForwardTxt(StringUtil.getString(json
									.getString("forwardTxt")));
							entity.setForwardHistory(StringUtil.getString(json
									.getString("forwardHistory")));
							entity.setUpNum(StringUtil.getString(json
									.getString("upNum")));
							entity.setNickname(StringUtil.getString(json
									.getString("nickname")));
							entity.setHeadPortrait(StringUtil.getString(json
									.getString("headPortrait")));
							entity.setMonth(StringUtil.getString(json
									.getString("month")));
							entity.setDay(StringUtil.getString(json
									.getString("day")));
							entity.setLikeCount(StringUtil.getString(json
									.getString("likeCount")));
							entity.setCollectCount(StringUtil.getString(json
									.getString("collectCount")));
							entity.setCommentCount(StringUtil.getString(json
									.getString("commentCount")));
							entity.setIsLike(StringUtil.getString(json
									.getString("isLike")));
							entity.setIsCollect(StringUtil.getString(json
									.getString("isCollect")));
							entity.setCover(StringUtil.getString(json
									.getString("cover")));
							entity.setCoverWidth(StringUtil.getString(json
									.getString("coverWidth")));
							entity.setCoverHeight(StringUtil.getString(json
									.getString("coverHeight")));
							entity.setForwardNickname(StringUtil
									.getString(json.getString("forwardNickname")));
							entity.setUrl(StringUtil.getString(json
									.getString("url")));
							entity.setCommentList(StringUtil.getString(json
									.getString("commentList")));
							listNotice.add(entity);

						}
					}
					// Runs after both branches, so a reply with an empty datalist still refreshes
					// the view from listNotice.
					homeadapter.Clear();
					homeadapter.addList(listNotice);
					homeadapter.notifyDataSetChanged();

				} catch (JSONException e) {
					// Parsing errors leave the notice adapter untouched and show the exception
					// message.
					UIHelper.shoToastMessage(getActivity(), e.getMessage());
				}
			}
		});

		handler.Start();
	}

	/**
	 * Dispatches by view id. Task, sign-in and points open only when App.checkLogin returns true,
	 * while the other targets open without that check.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.layTask:
			if (App.checkLogin(getActivity())) {
				startActivity(new Intent(getActivity(), MeTaskActivity.class));
			}
			break;
		case R.id.btnSearch:
			startActivity(new Intent(getActivity(), TvSearchActivity.class));
			break;
		case R.id.layGroup:
			startActivity(new Intent(getActivity(), GroupActivity.class));
			break;
		case R.id.btnPaihang:
			startActivity(new Intent(getActivity(), RankingActivity.class));
			break;
		case R.id.laySign:
			if (App.checkLogin(getActivity())) {
				Intent intent = new Intent(getActivity(), MeSigninActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layAsk:
			startActivity(new Intent(getActivity(), AskActivity.class));
			break;
		case R.id.layPoint:
			if (App.checkLogin(getActivity())) {
				startActivity(new Intent(getActivity(), MePointActivity.class));
			}
			break;
		case R.id.layHeadLine:
			startActivity(new Intent(getActivity(), HeadlineActivity.class));
			break;
		case R.id.lblHotGroupMore:
			Intent intent = new Intent(getActivity(), NewsActivity.class);
			startActivity(intent);
			break;
		case R.id.lblHotTvMore:
			startActivity(new Intent(getActivity(), TvActivity.class));
			break;
		// The hot and new notice entries both open the same notice activity.
		case R.id.layNoticeHotMore:
			startActivity(new Intent(getActivity(), NoticeActivity.class));
			break;
		case R.id.layNoticeNewMore:
			startActivity(new Intent(getActivity(), NoticeActivity.class));
			break;
		// These ids launch an activity only if a view with that id has this fragment as its click
		// listener.
		case R.id.lblHotMore:
			startActivity(new Intent(getActivity(), TvActivity.class));
			break;

		case R.id.lblNewMore:
			startActivity(new Intent(getActivity(), TvActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Runs each time the fragment becomes visible. Together with the call from checkedWifi in
	 * onCreateView, an online first display issues the requests from both places. This call runs
	 * without the connectivity check.
	 */
	@Override
	public void onStart() {
		super.onStart();
		reLoad();
	}

	/**
	 * Destroys the two ad views before the view hierarchy goes, pairing with their creation in
	 * initView on every onCreateView.
	 */
	@Override
	public void onDestroyView() {
		adView.destroy();
		adView2.destroy();
		super.onDestroyView();
	}
}
