/*
 * Loads a page of ranking entries through getRankList and pushes them to onPushDataListener as
 * RankingEntity objects. Start sends Method and Params on a new HttpPostThread bound to this
 * handler. onStart parses the JSON text in the Message, maps each datalist entry, then sets
 * PageTotal. A code other than "0" shows the server's errMsg.
 */
package com.beldatro.tv.handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;

import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.RankingEntity;
import com.beldatro.tv.net.HttpPostThread;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingHandler extends BaseHandler{
	
	/**
	 * 1 until a reply whose entries all parse; otherwise it keeps its last value.
	 */
	public int PageTotal =1;

	public RankingHandler(Context context, List<NameValuePair> params) {
		super(context, App.WsMethod.getRankList, params);
		this.Context=context;
		this.Params=params;
	}

	@Override
	public void Start() {
		HttpPostThread thread=new HttpPostThread(this);
		thread.doStart(Context, Method, Params, "", "", 0);
	}

	@SuppressLint("CommitPrefEdits")
	@Override
	public void onStart(Message msg) {
		JSONObject jsonObj;
		try {
			List<RankingEntity> list=new ArrayList<RankingEntity>();
			jsonObj = new JSONObject(msg.obj.toString());


			// Only the text "0" counts as success.
			if(jsonObj.getString("errCode").equals("0")){
				JSONObject jsonData=new JSONObject(jsonObj.getString("data"));
				JSONArray jsonArray = new JSONArray(jsonData.getString("datalist"));

				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject json = (JSONObject)jsonArray.opt(i);
					RankingEntity  item=new RankingEntity();
					// Eight keys per entry are required; a missing one throws JSONException, drops
					// the page and skips the listener.
					item.setId(StringUtil.getString(json.getString("id")));
					item.setTitle(StringUtil.getString(json.getString("title")));
					item.setSubTitle(StringUtil.getString(json.getString("subTitle")));
					item.setCover(StringUtil.getString(json.getString("cover")));
					item.setKpi(StringUtil.getString(json.getString("kpi")));
					item.setAddTime(StringUtil.getString(json.getString("addTime")));
					item.setNum(StringUtil.getString(json.getString("num")));
					item.setType(StringUtil.getString(json.getString("type")));
					list.add(item);
				}
				jsonData=new JSONObject(jsonObj.getString("data"));
				// Example: pageTotal "10" gives PageTotal 10; a non-integer throws
				// NumberFormatException, which is not caught here.
				this.PageTotal = Integer.parseInt(jsonData.getString("pageTotal"));
			}else{
				// If errMsg itself is absent, the catch below shows the parser message and no list
				// is pushed.
				UIHelper.shoToastMessage(Context, jsonObj.getString("errMsg"));
			}

			// Called on both branches, so an error reply still delivers an empty list.
			this.onPushDataListener.onPushDataEvent(list);
		} catch (JSONException e) {

			UIHelper.shoToastMessage(Context, e.getMessage());
		}
	}
}
