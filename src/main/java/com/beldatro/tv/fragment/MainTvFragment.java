/*
 * Builds the main TV screen. It inflates a layout holding a banner carousel, two Baidu ad slots
 * and two grids of TV entries, and sends header taps to the search, ranking and list activities.
 * onCreateView wires the views and requests the banner right away. The two grids are filled only
 * when a caller invokes initData, which sends two paged requests whose JSON replies are parsed
 * into TvEntity items and swapped into the matching adapter. The ad views created during view
 * setup are destroyed in onDestroyView.
 */
package com.beldatro.tv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.TvActivity;
import com.beldatro.tv.activity.TvDayActivity;
import com.beldatro.tv.activity.TvSearchActivity;
import com.beldatro.tv.adapter.TvAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.CategoryEntity;
import com.beldatro.tv.entity.Const;
import com.beldatro.tv.entity.TvEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.CategoryHandler;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.view.AdvertisementComponent;
import com.beldatro.tv.view.photo.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTvFragment extends Fragment implements View.OnClickListener {
	private View view;
	private View advertView;
	private ImageView btnSearch;
	private ImageView btnPaihang;
	
	private NoScrollGridView gridTv;
	private NoScrollGridView gridTv2;
	private TextView lblHotMore;
	private TextView lblNewMore;
	private TvAdapter adapter;
	private TvAdapter adapter2;
	private AdvertisementComponent advert;
	public boolean isFirst = true;
	/**
	 * On each successful reply, loadData replaces this field with a fresh list and hands it to the
	 * adapter through Clear and addList. The list given to the TvAdapter constructor is therefore
	 * not the one refreshed later.
	 */
	private List<TvEntity> listTv = new ArrayList<TvEntity>();
	private List<TvEntity> listTv2 = new ArrayList<TvEntity>();
	
	private RelativeLayout rayAds1 ;
  	private RelativeLayout rayAds2 ;
		/**
		 * Both ad views are created in initView and destroyed in onDestroyView, so they exist only
		 * between those two calls.
		 */
		AdView adView ;
		AdView adView2 ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_tv_main, container, false);
		advertView = view.findViewById(R.id.advert);

		// initView must run before loadBanner, because the banner callback writes into advert,
		// which initView looks up.
		initView();
		 
		loadBanner();
		 
		return view;
	}
	
	/**
	 * Not called from onCreateView, so it must be called only after the view exists, because both
	 * reply callbacks write into adapters that initView creates.
	 */
	public void initData()
	{
		loadData(false);
		loadData2(false);
	}

	private void initView() {
		// This is a static setting on the ad SDK, applied before either AdView is built below.
		AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_WHITE_THEME);
	 
		 rayAds2 = (RelativeLayout) view.findViewById(R.id.rayAds2);
		 rayAds1 = (RelativeLayout) view.findViewById(R.id.rayAds1);
		 
		 // Both ad slots are built from the same placement id.
		 String adPlaceId = App.adPlaceId;
		 adView = new AdView(getActivity(), adPlaceId);
		 adView.setListener(new AdViewListener() {
			@Override
			public void onAdSwitch() {
			 	Log.w("", "onAdSwitch");
			}
			
			@Override
			public void onAdShow(JSONObject info) {
			 Log.w("", "onAdShow " + info.toString());
			}
			
			@Override
			public void onAdReady(AdView adView) {
			 Log.w("", "onAdReady " + adView);
			}
			
			@Override
			public void onAdFailed(String reason) {
			 Log.w("", "onAdFailed " + reason);
			 
			}					
			
			@Override
			public void onAdClick(JSONObject info) {
			}
			
			@Override
			public void onAdClose(JSONObject info) {
				Log.w("", "onAdClose");
				 
			}
		});
		 
		 
		 // Each ad spans the full width of its container, wraps its height and is pinned to the
		 // container's bottom edge.
		 RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
				 RelativeLayout.LayoutParams.WRAP_CONTENT);
		 	rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		 	rayAds1.addView(adView, rllp);
		 
		 	adView2 = new AdView(getActivity(), adPlaceId);
		 	adView2.setListener(new AdViewListener() {
			@Override
			public void onAdSwitch() {
			 Log.w("", "onAdSwitch");
			}
			
			@Override
			public void onAdShow(JSONObject info) {
			 Log.w("", "onAdShow " + info.toString());
			}
			
			@Override
			public void onAdReady(AdView adView) {
			 Log.w("", "onAdReady " + adView);
			}
			
			@Override
			public void onAdFailed(String reason) {
			 Log.w("", "onAdFailed " + reason);
			 
			}
			
			@Override
			public void onAdClick(JSONObject info) {
			}
			
			@Override
			public void onAdClose(JSONObject info) {
				Log.w("", "onAdClose");
				 
			}
		});
		 	RelativeLayout.LayoutParams rllp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
					 RelativeLayout.LayoutParams.WRAP_CONTENT);
			 	rllp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			 	rayAds2.addView(adView2, rllp2);
		 	
		lblHotMore = (TextView) view.findViewById(R.id.lblHotMore);
		lblNewMore = (TextView) view.findViewById(R.id.lblNewMore);
		
		lblHotMore.setOnClickListener(this);
		lblNewMore.setOnClickListener(this);
		btnSearch = (ImageView) view.findViewById(R.id.btnSearch);
		btnPaihang = (ImageView) view.findViewById(R.id.btnPaihang);

		btnSearch.setOnClickListener(this);
		btnPaihang.setOnClickListener(this);
		advert = (AdvertisementComponent) advertView.findViewById(R.id.advert);
		// gridTv uses the layout id gridNew and is fed by loadData (getNewTTvList). gridTv2 below
		// uses gridHot and is fed by loadData2 (getWeeklyTTvList).
		gridTv = (NoScrollGridView) view.findViewById(R.id.gridNew);
		 
		adapter = new TvAdapter(getActivity(), listTv);
		gridTv.setAdapter(adapter);
		
		gridTv2 = (NoScrollGridView) view.findViewById(R.id.gridHot);
		adapter2 = new TvAdapter(getActivity(), listTv2);
		gridTv2.setAdapter(adapter2);
	}
	 
	private void loadBanner()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Requests the category list identified by Const.BANNER2, whose entries become the
		// carousel images.
		params.add(new BasicNameValuePair("id", Const.BANNER2));
		
		CategoryHandler handler = new CategoryHandler(getActivity(),params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<CategoryEntity>() {

			@Override
			public void onPushDataEvent(List<CategoryEntity> list) {
				// The category list is passed unchanged to the carousel, which takes its image
				// URLs from it.
				advert.setImageUrls(list);
			}
		});
		handler.Start();
	}

	 

	private void loadData(final boolean isUpdate) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only page one with nine items is ever requested, so the grid shows at most nine entries
		// and never pages further.
		params.add(new BasicNameValuePair("pageno", "1"));
		params.add(new BasicNameValuePair("pagesize", "9"));
		 
		BaseHandler handler = new BaseHandler(getActivity(), App.WsMethod.getNewTTvList, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

			@Override
			public void onPushDataEvent(List<JSONObject> list) {

				try {					
					// Only the first pushed object is read, so at least one element is expected.
					// errCode is compared as the string "0", and any other code leaves the grid as
					// it was with no message.
					if (list.get(0).getString("errCode").equals("0")) 
					{
						listTv = new ArrayList<TvEntity>();
						// getString returns the text of the "data" value, which is then reparsed
						// as an object, and its "datalist" value is reparsed as an array. This
						// works whether the server sends those values as nested JSON or as JSON
						// text.
						JSONArray jsonArray = new JSONArray(new JSONObject(list.get(0).getString("data"))
						.getString("datalist"));
						for (int i = 0; i < jsonArray.length(); i++) 
						{
							JSONObject json = (JSONObject) jsonArray.opt(i);	
							TvEntity item = new TvEntity();
							// Every key is read with getString, which throws JSONException when a
							// key is missing. One incomplete entry therefore aborts the whole
							// parse, and the grid keeps its previous contents.
							item.setId(StringUtil.getString(json.getString("id")));
							item.setTitle(StringUtil.getString(json.getString("title")));
							item.setTitle_En(StringUtil.getString(json.getString("title_En")));
							item.setContents(StringUtil.getString(json.getString("contents")));
							item.setPicUrl(StringUtil.getString(json.getString("picUrl")));
							item.setAddTime(StringUtil.getString(json.getString("addTime")));
							item.setUpdateNumStr(StringUtil.getString(json.getString("updateNumStr")));
							item.setIsUpdate(StringUtil.getString(json.getString("isUpdate")));
							item.setCommentnum(StringUtil.getString(json.getString("commentnum")));
							listTv.add(item);
						}
						// Clearing before adding replaces the previous page rather than appending
						// to it. notifyDataSetChanged then makes the grid redraw.
						adapter.Clear();
						adapter.addList(listTv);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {					
					// The toast shows the raw JSON exception message to the user.
					UIHelper.shoToastMessage(getActivity(), e.getMessage());
				}
			}
		});
		handler.Start();
	}
	
	private void loadData2(final boolean isUpdate) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pageno", "1"));
		params.add(new BasicNameValuePair("pagesize", "9"));
		 
		// Follows the same request, parse and swap flow as loadData, but uses the weekly list
		// method and drives adapter2 and gridTv2.
		BaseHandler handler = new BaseHandler(getActivity(), App.WsMethod.getWeeklyTTvList, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

			@Override
			public void onPushDataEvent(List<JSONObject> list) {

				try {					
					if (list.get(0).getString("errCode").equals("0")) 
					{
						listTv2 = new ArrayList<TvEntity>();
						JSONArray jsonArray = new JSONArray(new JSONObject(list.get(0).getString("data"))
						.getString("datalist"));
						for (int i = 0; i < jsonArray.length(); i++) 
						{
							JSONObject json = (JSONObject) jsonArray.opt(i);	
							TvEntity item = new TvEntity();
							item.setId(StringUtil.getString(json.getString("id")));
							item.setTitle(StringUtil.getString(json.getString("title")));
							item.setTitle_En(StringUtil.getString(json.getString("title_En")));
							item.setContents(StringUtil.getString(json.getString("contents")));
							item.setPicUrl(StringUtil.getString(json.getString("picUrl")));
							item.setAddTime(StringUtil.getString(json.getString("addTime")));
							item.setUpdateNumStr(StringUtil.getString(json.getString("updateNumStr")));
							item.setIsUpdate(StringUtil.getString(json.getString("isUpdate")));
							item.setCommentnum(StringUtil.getString(json.getString("commentnum")));
							listTv2.add(item);
						}
						adapter2.Clear();
						adapter2.addList(listTv2);
						adapter2.notifyDataSetChanged();
					}
				} catch (JSONException e) {					
					UIHelper.shoToastMessage(getActivity(), e.getMessage());
				}
			}
		});
		handler.Start();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view, so only the four views registered in initView
		// reach a case.
		switch (v.getId()) {		
		case R.id.btnSearch:
			Intent intent = new Intent(getActivity(),TvSearchActivity.class);
			startActivity(intent);
			break;
			
		case R.id.btnPaihang:
			Intent intent11 = new Intent(getActivity(),TvDayActivity.class);
			startActivity(intent11);
			break;
		case R.id.lblHotMore:
			Intent intent1 = new Intent(getActivity(),TvActivity.class);
			startActivity(intent1);
			break;
		// Both "more" labels start TvActivity with no extras, so the opened screen cannot tell
		// which section was tapped.
		case R.id.lblNewMore:
			Intent intent2 = new Intent(getActivity(),TvActivity.class);
			startActivity(intent2);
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
    @Override
    public void onDestroyView() {
        // Releases both ad views before the base teardown. This relies on initView having created
        // them during onCreateView.
        adView.destroy();
        adView2.destroy();
      super.onDestroyView();
    }
}
