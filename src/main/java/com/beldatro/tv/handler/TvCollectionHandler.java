/*
 * Requests the App.WsMethod.getTTvCollectionList service through a HttpPostThread and turns the
 * JSON reply into a list of TvEntity objects. Start() launches the background POST with the stored
 * params, and onStart(Message) parses a reply whose obj holds the response text. When errCode is
 * "0", each element of data.datalist becomes one entity and data.pageTotal is kept in PageTotal
 * for paging. The list, empty when errCode differs, then goes to onPushDataListener, which must be
 * set before a reply arrives.
 */
package com.beldatro.tv.handler;

import android.content.Context;
import android.os.Message;

import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.TvEntity;
import com.beldatro.tv.net.HttpPostThread;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 获取收藏的电视剧列表解析类
 */
public class TvCollectionHandler extends BaseHandler {

	/**
	 * The superclass always gets getTTvCollectionList, so Start() posts to that service; Context
	 * and Params are then set on the inherited fields that Start() reads.
	 */
	public TvCollectionHandler(Context context, App.WsMethod method, List<NameValuePair> params) {
		super(context, App.WsMethod.getTTvCollectionList, params);
		Context = context;
		Params = params;
	}

	/**
	 * Page count from the last successful reply; it stays 1 until an errCode "0" reply arrives and
	 * keeps its old value after a failed one.
	 */
	public int PageTotal = 1;

	@Override
	public void Start() {
		// A new thread is built on each call because a Thread starts only once; the empty progress
		// message means no dialog, and 0 is the success code the reply carries.
		HttpPostThread thread = new HttpPostThread(TvCollectionHandler.this);
		thread.doStart(Context, Method, Params, "", "", 0);
	}

	@Override
	public void onStart(Message msg) {
		try {
			List<TvEntity> data = new ArrayList<TvEntity>();
			// A missing errCode, data, datalist or entity field throws JSONException, which skips
			// the listener and shows the exception text as a toast.
			JSONObject objects = new JSONObject(msg.obj.toString());
			if (objects.getString("errCode").equals("0")) {
				JSONArray jsonArray = new JSONArray(new JSONObject(objects.getString("data")).getString("datalist"));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject val = (JSONObject) jsonArray.opt(i);
					TvEntity informationEntity = new TvEntity();
					informationEntity.setId(StringUtil.getString(val.getString("id")));
					informationEntity.setCategoryID(StringUtil.getString(val.getString("categoryID")));
					informationEntity.setYearID(StringUtil.getString(val.getString("yearID")));
					informationEntity.setTitle(StringUtil.getString(val.getString("title")));
					informationEntity.setTitle_En(StringUtil.getString(val.getString("title_En")));
					informationEntity.setMaxNum(StringUtil.getString(val.getString("maxNum")));
					informationEntity.setPicUrl(StringUtil.getString(val.getString("picUrl")));
					informationEntity.setDirector(StringUtil.getString(val.getString("director")));
					informationEntity.setStarring(StringUtil.getString(val.getString("starring")));
					informationEntity.setScore(StringUtil.getString(val.getString("score")));
					informationEntity.setPlays(StringUtil.getString(val.getString("plays")));
					informationEntity.setCommentnum(StringUtil.getString(val.getString("commentnum")));
					informationEntity.setContents(StringUtil.getString(val.getString("contents")));
					informationEntity.setStatus(StringUtil.getString(val.getString("status")));
					informationEntity.setAddTime(StringUtil.getString(val.getString("addTime")));
					informationEntity.setUpdateTime(StringUtil.getString(val.getString("updateTime")));
					informationEntity.setName(StringUtil.getString(val.getString("name")));
					informationEntity.setSeries(StringUtil.getString(val.getString("series")));
					informationEntity.setUpdateNumStr(StringUtil.getString(val.getString("updateNumStr")));
					informationEntity.setIsUpdate(StringUtil.getString(val.getString("isUpdate")));
					informationEntity.setCategoryName(StringUtil.getString(val.getString("categoryName")));
					data.add(informationEntity);

				}
				// Integer.parseInt throws NumberFormatException on a non-numeric pageTotal, which
				// the JSONException catch below does not handle.
				PageTotal = Integer.parseInt(new JSONObject(objects.getString("data")).getString("pageTotal"));
			}
			onPushDataListener.onPushDataEvent(data);

		} catch (JSONException e) {
			UIHelper.shoToastMessage(Context, e.getMessage());
		}
	}

}
