/*
 * Fetches the current user's groups through getMyTGroupList and turns the JSON reply into
 * GroupEntity objects. Start hands this handler to an HttpPostThread along with the inherited
 * Context, Method and Params. onStart parses the text in msg.obj, fills PageTotal from the reply
 * and passes the list to onPushDataListener.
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

public class GroupMyHandler  extends BaseHandler {
	/**
	 * Starts at 1 and changes only when a reply with errCode "0" carries a pageTotal. A failed
	 * reply leaves the previous value in place.
	 */
	public int PageTotal=1;
	public GroupMyHandler(Context context ,List<NameValuePair> params){
		super(context,App.WsMethod.getMyTGroupList, params);
		this.Context=context;
		this.Params=params;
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
			List<GroupEntity> list =new ArrayList<GroupEntity>();
			JSONObject jsonObj = new JSONObject(msg.obj.toString());
			// Any other errCode skips parsing entirely, so the listener is still called, but with
			// an empty list.
			if(jsonObj.getString("errCode").equals("0")){
				JSONObject jsonResObj = new JSONObject(jsonObj.getString("data"));
				JSONArray jsonArr=new JSONArray(jsonResObj.getString("datalist"));
				for(int j=0;j<jsonArr.length();j++){
					JSONObject item=(JSONObject)jsonArr.opt(j);
					GroupEntity info=new GroupEntity();
					info.setId(item.getString("id"));
					info.setAddTime(item.getString("addTime"));
					info.setContents(item.getString("contents"));
					info.setUserID(item.getString("userID"));
					info.setLevel(item.getString("level"));
					info.setCategoryID(item.getString("categoryID"));
					info.setCategoryName(item.getString("categoryName"));
					info.setGroupName(item.getString("groupName"));
					info.setPicUrl(item.getString("picUrl"));
					info.setJoinNum(item.getString("joinNum"));
					info.setJoinStatus((item.getString("joinStatus")));
					info.setJoinStatusStr(item.getString("joinStatusStr"));
					info.setUserType(item.getString("userType"));
					list.add(info);
				}
				// Parses the same data text again to read pageTotal. For example, pageTotal "4"
				// sets PageTotal to 4 before the listener runs, so the listener can read the new
				// count. A non-numeric value throws NumberFormatException, which this catch does
				// not handle.
				jsonResObj = new JSONObject(jsonObj.getString("data")); 
				PageTotal=Integer.parseInt(jsonResObj.getString("pageTotal"));
			}
			onPushDataListener.onPushDataEvent(list);
			}catch(JSONException e){
				// A missing key or malformed JSON stops processing of the whole reply: no list is
				// pushed, and the exception message is shown as a toast.
				UIHelper.shoToastMessage(this.Context,e.getMessage());
			}
	}
}
