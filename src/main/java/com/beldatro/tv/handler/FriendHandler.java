/*
 * Reads friend-relation records from getTFriendsList into FriendEntity objects, including both
 * sides' nicknames and portraits, the group, the specific flag and the status text, and saves
 * data.pageTotal. Start sends the parameters in the caller's order. onStart pushes the built list
 * to the listener, or an empty list when errCode is not "0". A JSONException at any point ends
 * with a toast of its message and no push.
 */
package com.beldatro.tv.handler;

import android.content.Context;
import android.os.Message;

import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.FriendEntity;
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
public class FriendHandler extends BaseHandler {
	/**
	 * Starts at 1 and changes only when a reply with errCode "0" is fully parsed.
	 */
	public int PageTotal = 1;

	public FriendHandler(Context context, List<NameValuePair> params){
		super(context, App.WsMethod.getTFriendsList, params);
		this.Context = context;
		this.Params = params;
	}
	
	public void Start() {
		HttpPostThread thread = new HttpPostThread(this);
		// Uses Params unsorted with an empty city, unlike BaseHandler.Start.
		thread.doStart(Context, Method, Params, "", "", 0);
	}
	    
	public void onStart(Message msg) {
		try{
			List<FriendEntity> list = new ArrayList<FriendEntity>();
			JSONObject jsonObj = new JSONObject(msg.obj.toString());
			if(jsonObj.getString("errCode").equals("0")){
				JSONObject dataObj = new JSONObject(jsonObj.getString("data"));
				JSONArray jsonArray = new JSONArray(dataObj.getString("datalist"));
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject json = (JSONObject) jsonArray.opt(i);
					FriendEntity item = new FriendEntity();						
					if(!json.isNull("friendUserID")){
						item.setFriendUserID(json.getString("friendUserID"));
					}
				 				
					// All these keys are read with getString, which throws when a key is missing,
					// so each element must carry every one of them.
					item.setId(StringUtil.getString(json.getString("id")));
					item.setUserID(StringUtil.getString(json.getString("userID")));
					item.setFriendUserID(StringUtil.getString(json.getString("friendUserID")));
					item.setAddTime(StringUtil.getString(json.getString("addTime")));
					item.setIsSpecific(StringUtil.getString(json.getString("isSpecific")));
					item.setGroupID(StringUtil.getString(json.getString("groupID")));
					item.setStatus(StringUtil.getString(json.getString("status")));
					item.setNickname(StringUtil.getString(json.getString("nickname")));
					item.setHeadPortrait(StringUtil.getString(json.getString("headPortrait")));	
					item.setUserNickname(StringUtil.getString(json.getString("userNickname")));
					item.setUserHeadPortrait(StringUtil.getString(json.getString("userHeadPortrait")));
					item.setInfo(StringUtil.getString(json.getString("info")));		
					item.setStatusStr(StringUtil.getString(json.getString("statusStr")));	
					list.add(item);					
				}
				dataObj = new JSONObject(jsonObj.getString("data"));
				// Only JSONException is caught, so a non-integer pageTotal makes parseInt throw
				// out of onStart.
				PageTotal = Integer.parseInt(dataObj.getString("pageTotal"));
			}
			// Invoked without a null check; setOnPushDataListener must run before the reply
			// arrives.
			onPushDataListener.onPushDataEvent(list);
		}catch (JSONException e) {
			UIHelper.shoToastMessage(Context, e.getMessage());
		}
	}
}
