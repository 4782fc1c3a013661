/*
 * Requests a list of posts through whichever WsMethod the caller supplies and converts each
 * datalist item into a HeadLineEntity. When that method is getToppost, a second array, toplist, is
 * also parsed into the public listTop field for the caller to read. Start hands the handler to an
 * HttpPostThread. onStart parses msg.obj, fills list, listTop and PageTotal, then calls
 * onPushDataListener with the main list only.
 */
package com.beldatro.tv.handler;

import android.content.Context;
import android.os.Message;

import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.HeadLineEntity;
import com.beldatro.tv.net.HttpPostThread;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeadLineHandler  extends BaseHandler {
	public int PageTotal=1;
	/**
	 * Keeps the method given to the superclass, so onStart can decide whether to read toplist.
	 */
	public App.WsMethod wsStr;
    /**
     * Appended to on every successful getToppost reply and never cleared in this class. Reusing
     * one handler for two requests therefore leaves both replies' top items here.
     */
    public List<HeadLineEntity> listTop=new ArrayList<HeadLineEntity>();

	public HeadLineHandler(Context context,App.WsMethod ws ,List<NameValuePair> params){
		super(context,ws, params);
		this.wsStr=ws;
		this.Context=context;this.Params=params;
	}
	@Override
	public void Start() {
		HttpPostThread mThread=new HttpPostThread(this);
		mThread.doStart(this.Context,this.Method, this.Params, "","", 0);
	}
	@Override
	public void onStart(Message msg) {
		try
		{   
			List<HeadLineEntity> list =new ArrayList<HeadLineEntity>();
			JSONObject jsonObj = new JSONObject(msg.obj.toString());
			// Shared by both loops; each loop resets it to 0.
			int j;
			if(jsonObj.getString("errCode").equals("0")){
				JSONObject jsonResObj = new JSONObject(jsonObj.getString("data"));
				JSONArray jsonArr=new JSONArray(jsonResObj.getString("datalist"));
				for(j=0;j<jsonArr.length();j++){
					JSONObject item=(JSONObject)jsonArr.opt(j);
					HeadLineEntity th=new HeadLineEntity();
					// Each value passes through StringUtil.getString only after item.getString has
					// found the key. A missing key throws before that helper runs.
					th.setId(StringUtil.getString(item.getString("id")));
					th.setUserID(StringUtil.getString(item.getString("userID")));
					th.setTitle(StringUtil.getString(item.getString("title")));
					th.setNumID(StringUtil.getString(item.getString("numID")));
					th.setStartDate(StringUtil.getString(item.getString("startDate")));
					th.setEndDate(StringUtil.getString(item.getString("endDate")));	
					th.setLocation(StringUtil.getString(item.getString("location")));
					th.setLat(StringUtil.getString(item.getString("lat")));
					th.setLng(StringUtil.getString(item.getString("lng")));
					th.setContents(StringUtil.getString(item.getString("contents")));
					th.setPicUrl(StringUtil.getString(item.getString("picUrl")));
					th.setUpNum(StringUtil.getString(item.getString("upNum")));
					th.setStatus(StringUtil.getString(item.getString("status")));
					th.setAddTime(StringUtil.getString(item.getString("addTime")));
					th.setNickname(StringUtil.getString(item.getString("nickname")));
					th.setHeadPortrait(StringUtil.getString(item.getString("headPortrait")));
					th.setLevel(StringUtil.getString(item.getString("level")));
					th.setCover(StringUtil.getString(item.getString("cover")));
					th.setNumStr(StringUtil.getString(item.getString("numStr")));
					th.setStatusStr(StringUtil.getString(item.getString("statusStr")));
					th.setJoinNum(StringUtil.getString(item.getString("joinNum")));
					th.setJoinStatus(StringUtil.getString(item.getString("joinStatus")));
					th.setUrl(StringUtil.getString(item.getString("url")));
					list.add(th);
				}
				// Only getToppost replies must contain data.toplist. For them, a missing toplist
				// throws, and the whole reply is dropped, including the list already built.
				if(wsStr.equals(App.WsMethod.getToppost)) {
					JSONArray jsonArr2=new JSONArray(new JSONObject(jsonObj.getString("data")).getString("toplist"));
                    for(j=0;j<jsonArr2.length();j++){
                        JSONObject item=(JSONObject)jsonArr2.opt(j);
                        // Top items read fewer fields than datalist items: they have no nickname,
                        // headPortrait, level, numStr, statusStr, joinNum or joinStatus. They add
                        // bgColor and showMode instead.
                        HeadLineEntity th=new HeadLineEntity();
                        th.setId(StringUtil.getString(item.getString("id")));
                        th.setUserID(StringUtil.getString(item.getString("userID")));
                        th.setTitle(StringUtil.getString(item.getString("title")));
                        th.setNumID(StringUtil.getString(item.getString("numID")));
                        th.setStartDate(StringUtil.getString(item.getString("startDate")));
                        th.setEndDate(StringUtil.getString(item.getString("endDate")));
                        th.setLocation(StringUtil.getString(item.getString("location")));
                        th.setLat(StringUtil.getString(item.getString("lat")));
                        th.setLng(StringUtil.getString(item.getString("lng")));
                        th.setContents(StringUtil.getString(item.getString("contents")));
                        th.setPicUrl(StringUtil.getString(item.getString("picUrl")));
                        th.setUpNum(StringUtil.getString(item.getString("upNum")));
                        th.setStatus(StringUtil.getString(item.getString("status")));
                        th.setAddTime(StringUtil.getString(item.getString("addTime")));
                        th.setCover(StringUtil.getString(item.getString("cover")));
                        th.setUrl(StringUtil.getString(item.getString("url")));
						th.setBgColor(StringUtil.getString(item.getString("bgColor")));
						th.setShowMode(StringUtil.getString(item.getString("showMode")));
                        listTop.add(th);
                    }
				}
				// Example: a getToppost reply with three datalist items, two toplist items and
				// pageTotal "6" pushes a list of three, adds two entries to listTop and sets
				// PageTotal to 6. All of this happens before the listener runs.
				PageTotal=Integer.parseInt(new JSONObject(jsonObj.getString("data")).getString("pageTotal"));
			}
			// The listener receives only list. Callers that need top items read listTop, which is
			// already filled at this point.
			onPushDataListener.onPushDataEvent(list);
			}catch(JSONException e){
				UIHelper.shoToastMessage(this.Context,e.getMessage());
			}
	}
}
