/*
 * Fetches groups from getTGroupList and fills one GroupEntity per datalist element with the group
 * name, category, level, picture, member count, join status and its text, and user type, then
 * stores data.pageTotal. Start posts the parameters in the order the caller gave them. onStart
 * pushes the list, empty when errCode is not "0", or toasts a JSONException message and pushes
 * nothing.
 */
package com.beldatro.tv.handler;

import android.content.Context;
import android.os.Message;

import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.GroupEntity;
import com.beldatro.tv.net.HttpPostThread;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class GroupHandler extends BaseHandler {
	/**
	 * Starts at 1; updated only from a reply with errCode "0".
	 */
	public int PageTotal = 1;

	public GroupHandler(Context context, List<NameValuePair> params){
		super(context, App.WsMethod.getTGroupList, params);
		this.Context = context;
		this.Params = params;
	}
	
	public void Start() {
		HttpPostThread thread = new HttpPostThread(this);
		// Sends Params unsorted with an empty city argument.
		thread.doStart(Context, Method, Params, "", "", 0);
	}
	    
	public void onStart(Message msg) {
		try{
			List<GroupEntity> list = new ArrayList<GroupEntity>();
			JSONObject jsonObj = new JSONObject(msg.obj.toString());
			if(jsonObj.getString("errCode").equals("0")){
				JSONObject dataObj = new JSONObject(jsonObj.getString("data"));
				JSONArray jsonArray = new JSONArray(dataObj.getString("datalist"));
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject json = (JSONObject) jsonArray.opt(i);
					GroupEntity item = new GroupEntity();
					// Values come straight from getString with no further conversion; one missing
					// key ends parsing of the whole page.
					item.setId(json.getString("id"));
					item.setAddTime(json.getString("addTime"));
					item.setContents(json.getString("contents"));
					item.setUserID(json.getString("userID"));
					item.setLevel(json.getString("level"));
					item.setCategoryID(json.getString("categoryID"));
					item.setCategoryName(json.getString("categoryName"));
					item.setGroupName(json.getString("groupName"));
					item.setPicUrl(json.getString("picUrl"));
					item.setJoinNum(json.getString("joinNum"));
					item.setJoinStatus(json.getString("joinStatus"));
					item.setJoinStatusStr(json.getString("joinStatusStr"));					
					item.setUserType(json.getString("userType"));
					list.add(item);					
				}
				dataObj = new JSONObject(jsonObj.getString("data"));
				// parseInt needs an integer string. Any other value throws NumberFormatException,
				// which the JSONException catch does not handle.
				PageTotal = Integer.parseInt(dataObj.getString("pageTotal"));
			}
			// Called without a null check, so setOnPushDataListener must run before the reply
			// arrives.
			onPushDataListener.onPushDataEvent(list);
		}catch (JSONException e) {
			UIHelper.shoToastMessage(Context, e.getMessage());
		}
	}
}
