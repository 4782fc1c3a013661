/*
 * Requests the App.WsMethod.getScheduleTTvList service through a HttpPostThread and maps each
 * element of data.datalist to a partly filled TvEntity. On errCode "0" it also stores
 * data.pageTotal in PageTotal, and in every parsed case it pushes the list, possibly empty, to
 * onPushDataListener.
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
 * 获取电视剧排期列表解析类
 */
public class TvScheduleHandler extends BaseHandler {

	public TvScheduleHandler(Context context, App.WsMethod method, List<NameValuePair> params) {
		// The service is fixed to getScheduleTTvList for every instance.
		super(context, App.WsMethod.getScheduleTTvList, params);
		Context = context;
		Params = params;
	}

	/**
	 * Stays 1 until a successful reply sets it.
	 */
	public int PageTotal = 1;

	@Override
	public void Start() {
		HttpPostThread thread = new HttpPostThread(TvScheduleHandler.this);
		thread.doStart(Context, Method, Params, "", "", 0);
	}

	@Override
	public void onStart(Message msg) {
		try {
			List<TvEntity> data = new ArrayList<TvEntity>();
			JSONObject objects = new JSONObject(msg.obj.toString());
			if (objects.getString("errCode").equals("0")) {
				JSONArray jsonArray = new JSONArray(new JSONObject(objects.getString("data")).getString("datalist"));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject val = (JSONObject) jsonArray.opt(i);
					TvEntity informationEntity = new TvEntity();
					// The entity id is read from tvID instead of id, and only nine fields are set;
					// the other TvEntity fields keep their defaults.
					informationEntity.setId(StringUtil.getString(val.getString("tvID")));
					informationEntity.setAddTime(StringUtil.getString(val.getString("addTime")));
					informationEntity.setTitle(StringUtil.getString(val.getString("title")));
					informationEntity.setPicUrl(StringUtil.getString(val.getString("picUrl")));
					informationEntity.setMaxNum(StringUtil.getString(val.getString("maxNum")));
					informationEntity.setUpdateTime(StringUtil.getString(val.getString("updateTime")));
					informationEntity.setUpdateNumStr(StringUtil.getString(val.getString("updateNumStr")));
					informationEntity.setIsUpdate(StringUtil.getString(val.getString("isUpdate")));
					informationEntity.setCommentnum(StringUtil.getString(val.getString("commentnum")));
					data.add(informationEntity);

				}
				// Throws NumberFormatException, not JSONException, when pageTotal is not numeric.
				PageTotal = Integer.parseInt(new JSONObject(objects.getString("data")).getString("pageTotal"));
			}
			onPushDataListener.onPushDataEvent(data);

		} catch (JSONException e) {
			UIHelper.shoToastMessage(Context, e.getMessage());
		}
	}

}
