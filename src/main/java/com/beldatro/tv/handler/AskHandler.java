/*
 * Fetches a page of question records from the getTAskList service method and turns each element of
 * data.datalist into an AskEntity before handing the list to the listener. Start launches an
 * HttpPostThread with the raw parameters, and onStart runs later, when BaseHandler.handleMessage
 * receives a message with what 0. A listener must be set before the reply arrives, because onStart
 * calls it without a null check.
 */
package com.beldatro.tv.handler;

import android.content.Context;
import android.os.Message;

import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.AskEntity;
import com.beldatro.tv.net.HttpPostThread;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class AskHandler extends BaseHandler {
	/**
	 * Starts at 1 and is replaced by data.pageTotal only after a reply with errCode "0" is parsed.
	 * Callers can read it once the listener has fired.
	 */
	public int PageTotal = 1;

	public AskHandler(Context context, List<NameValuePair> params){
		super(context, App.WsMethod.getTAskList, params);
		this.Context = context;
		this.Params = params;
	}
	
	public void Start() {
		HttpPostThread thread = new HttpPostThread(this);
		// Unlike BaseHandler.Start, the parameters go out in the caller's order without sorting,
		// and the city argument is an empty string.
		thread.doStart(Context, Method, Params, "", "", 0);
	}
	    
	public void onStart(Message msg) {
		try{
			List<AskEntity> list = new ArrayList<AskEntity>();
			JSONObject jsonObj = new JSONObject(msg.obj.toString());
			// Any other errCode skips parsing, pushes an empty list and leaves PageTotal at its
			// previous value.
			if(jsonObj.getString("errCode").equals("0")){
				JSONObject dataObj = new JSONObject(jsonObj.getString("data"));
				JSONArray jsonArray = new JSONArray(dataObj.getString("datalist"));
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject json = (JSONObject) jsonArray.opt(i);
					AskEntity item = new AskEntity();
					// Every field is read with getString, so one missing key throws JSONException.
					// The catch then shows its message, and the listener gets nothing, not even
					// the items already built.
					item.setId(StringUtil.getString(json.getString("id")));
					item.setUserID(StringUtil.getString(json.getString("userID")));
					item.setTitle(StringUtil.getString(json.getString("title")));
					item.setContents(StringUtil.getString(json.getString("contents")));
					item.setPicUrl(StringUtil.getString(json.getString("picUrl")));
					item.setStatus(StringUtil.getString(json.getString("status")));
					item.setAddTime(StringUtil.getString(json.getString("addTime")));
					item.setUpdateTime(StringUtil.getString(json.getString("updateTime")));
					item.setNickname(StringUtil.getString(json.getString("nickname")));		
					item.setCover(StringUtil.getString(json.getString("cover")));
					item.setCoverNum(StringUtil.getString(json.getString("coverNum")));	
					item.setAnswerCount(StringUtil.getString(json.getString("answerCount")));	
					list.add(item);					
				}
				dataObj = new JSONObject(jsonObj.getString("data"));
				// Only JSONException is caught, so a pageTotal that is not an integer string makes
				// parseInt throw NumberFormatException out of onStart.
				PageTotal = Integer.parseInt(dataObj.getString("pageTotal"));
			}
			onPushDataListener.onPushDataEvent(list);
		}catch (JSONException e) {
			UIHelper.shoToastMessage(Context, e.getMessage());
		}
	}
}
