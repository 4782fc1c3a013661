/*
 * Loads the members of a group through getTGroupUserList and maps each reply item to a
 * GroupUserEntity with user ID, type, avatar and nickname. Start passes the handler to an
 * HttpPostThread. onStart parses msg.obj, records pageTotal and hands the list to
 * onPushDataListener.
 */
package com.beldatro.tv.handler;

import android.content.Context;
import android.os.Message;

import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.GroupUserEntity;
import com.beldatro.tv.net.HttpPostThread;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupUserHandler  extends BaseHandler {
	/**
	 * Defaults to 1 and is overwritten only by a successful reply's pageTotal.
	 */
	public int PageTotal=1;
	public GroupUserHandler(Context context ,List<NameValuePair> params){
		super(context,App.WsMethod.getTGroupUserList, params);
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
			List<GroupUserEntity> list =new ArrayList<GroupUserEntity>();
			JSONObject jsonObj = new JSONObject(msg.obj.toString());
			if(jsonObj.getString("errCode").equals("0")){
				JSONObject jsonResObj = new JSONObject(jsonObj.getString("data"));
				JSONArray jsonArr=new JSONArray(jsonResObj.getString("datalist"));
				for(int j=0;j<jsonArr.length();j++){
					// The cast expects every array element to be a JSON object. Any other element
					// throws ClassCastException, which the JSONException catch does not handle.
					JSONObject item=(JSONObject)jsonArr.opt(j);
					GroupUserEntity info=new GroupUserEntity();
					info.setUserID(item.getString("userID"));
					info.setUserType(item.getString("userType"));
					info.setHeadPortrait(item.getString("headPortrait"));
					info.setNickname(item.getString("nickname"));
					list.add(info);
				}
				jsonResObj = new JSONObject(jsonObj.getString("data")); 
				PageTotal=Integer.parseInt(jsonResObj.getString("pageTotal"));
			}
			// Reached with an empty list when errCode is not "0". Skipped entirely if any lookup
			// above threw.
			onPushDataListener.onPushDataEvent(list);
			}catch(JSONException e){
				UIHelper.shoToastMessage(this.Context,e.getMessage());
			}
	}
}
