/*
 * Retrieves the user's friends through getMyFriendsList and maps each reply item to a FriendEntity
 * with IDs, grouping, status and profile fields. Start hands the handler to an HttpPostThread.
 * onStart parses the text in msg.obj, sets PageTotal from the reply and pushes the list to
 * onPushDataListener.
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

public class MeFriendHandler extends BaseHandler {
	/**
	 * Starts at 1 and keeps its last value when a reply has an errCode other than "0" or fails to
	 * parse.
	 */
	public int PageTotal=1;
	
	public MeFriendHandler(Context context ,List<NameValuePair> params){
		super(context,App.WsMethod.getMyFriendsList, params);
		this.Context=context;this.Params=params;
	}
	@Override
	public void Start() {
		HttpPostThread mThread=new HttpPostThread(this);
		mThread.doStart(this.Context,this.Method, this.Params, "","", 0);
	}
	@Override
	public void onStart(Message msg) {
		try{   
			List<FriendEntity> list =new ArrayList<FriendEntity>();
			JSONObject jsonObj = new JSONObject(msg.obj.toString());
			if(jsonObj.getString("errCode").equals("0")){
				// The data value is read as text and parsed as an object here, and again for
				// pageTotal, so it must hold JSON object text.
				JSONArray jsonArr=new JSONArray(new JSONObject(jsonObj.getString("data")).getString("datalist"));
				for(int j=0;j<jsonArr.length();j++){
					JSONObject item=(JSONObject)jsonArr.opt(j);
					FriendEntity info=new FriendEntity();
					info.setId(StringUtil.getString(item.getString("id")));
					info.setUserID(StringUtil.getString(item.getString("userID")));
					info.setFriendUserID(StringUtil.getString(item.getString("friendUserID")));
					info.setAddTime(StringUtil.getString(item.getString("addTime")));
					info.setIsSpecific(StringUtil.getString(item.getString("isSpecific")));
					info.setGroupID(StringUtil.getString(item.getString("groupID")));
					info.setStatus(StringUtil.getString(item.getString("status")));
					info.setNickname(StringUtil.getString(item.getString("nickname")));
					info.setHeadPortrait(StringUtil.getString(item.getString("headPortrait")));
					info.setStatusStr(StringUtil.getString(item.getString("statusStr")));
					list.add(info);
				}
				// Set before the listener call, so a listener can compare its page index with
				// PageTotal. For example, "3" gives 3, while non-numeric text throws
				// NumberFormatException, which this catch does not handle.
				PageTotal=Integer.parseInt(new JSONObject(jsonObj.getString("data")).getString("pageTotal"));
			}
			onPushDataListener.onPushDataEvent(list);
			}catch(JSONException e){
				// A missing key in any single item discards the whole page; only the exception
				// message reaches the user as a toast.
				UIHelper.shoToastMessage(this.Context,e.getMessage());
			}
	}
}
