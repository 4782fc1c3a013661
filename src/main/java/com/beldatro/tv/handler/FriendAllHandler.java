/*
 * Lists users from getTUserList as FriendEntity objects, taking the user id, time, status,
 * nickname and head portrait from each datalist element, and saves data.pageTotal. Start posts the
 * parameters unsorted. onStart hands the list to the listener, or an empty list when errCode is
 * not "0".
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
public class FriendAllHandler extends BaseHandler {
	/**
	 * Set from data.pageTotal after each reply with errCode "0"; otherwise keeps its earlier
	 * value, starting at 1.
	 */
	public int PageTotal = 1;

	public FriendAllHandler(Context context, List<NameValuePair> params){
		super(context, App.WsMethod.getTUserList, params);
		this.Context = context;
		this.Params = params;
	}
	
	public void Start() {
		HttpPostThread thread = new HttpPostThread(this);
		// Passes Params as given, so the base class's sorting by name does not apply, and sends an
		// empty city.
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
					// Every element must carry each of these keys. A missing key throws
					// JSONException, which shows a toast and drops the whole page.
					item.setUserID(StringUtil.getString(json.getString("userID")));
					item.setAddTime(StringUtil.getString(json.getString("addTime")));
					item.setStatus(StringUtil.getString(json.getString("status")));
					item.setNickname(StringUtil.getString(json.getString("nickname")));
					item.setHeadPortrait(StringUtil.getString(json.getString("headPortrait")));	
					item.setStatus(StringUtil.getString(json.getString("isFriends")));
					list.add(item);					
				}
				dataObj = new JSONObject(jsonObj.getString("data"));
				// A pageTotal that is not an integer string throws NumberFormatException, which
				// the catch below does not handle.
				PageTotal = Integer.parseInt(dataObj.getString("pageTotal"));
			}
			onPushDataListener.onPushDataEvent(list);
		}catch (JSONException e) {
			UIHelper.shoToastMessage(Context, e.getMessage());
		}
	}
}
