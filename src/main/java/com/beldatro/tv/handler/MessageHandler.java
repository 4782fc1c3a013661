/*
 * Fetches the user's messages through getTMessageList and converts each item into a MessageEntity
 * holding type, read flag, linked IDs and a URL. Start hands the handler to an HttpPostThread.
 * onStart parses msg.obj, records pageTotal and passes the list to onPushDataListener.
 */
package com.beldatro.tv.handler;

import android.content.Context;
import android.os.Message;

import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.MessageEntity;
import com.beldatro.tv.net.HttpPostThread;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageHandler  extends BaseHandler {
	/**
	 * Remains 1 until a successful reply supplies pageTotal. Failed replies do not reset it.
	 */
	public int PageTotal=1;
	public MessageHandler(Context context ,List<NameValuePair> params){
		super(context,App.WsMethod.getTMessageList, params);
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
			List<MessageEntity> list =new ArrayList<MessageEntity>();
			JSONObject jsonObj = new JSONObject(msg.obj.toString());
			// errCode is compared as text, so success requires its string form to be exactly "0".
			// A reply without errCode throws and is shown as a toast.
			if(jsonObj.getString("errCode").equals("0")){
				JSONObject jsonResObj = new JSONObject(jsonObj.getString("data"));
				JSONArray jsonArr=new JSONArray(jsonResObj.getString("datalist"));
				for(int j=0;j<jsonArr.length();j++){
					JSONObject item=(JSONObject)jsonArr.opt(j);
					MessageEntity info=new MessageEntity();
					// Every item must carry all eleven keys read below. One missing key throws and
					// drops the entire page, not just that item.
					info.setId(StringUtil.getString(item.getString("id")));
					info.setType(StringUtil.getString(item.getString("type")));
					info.setUserID(StringUtil.getString(item.getString("userID")));
					info.setTitle(StringUtil.getString(item.getString("title")));
					info.setMid(StringUtil.getString(item.getString("mid")));
					info.setContents(StringUtil.getString(item.getString("contents")));
					info.setIsRead(StringUtil.getString(item.getString("isRead")));
					info.setAddTime(StringUtil.getString(item.getString("addTime")));
					info.setOtherID(StringUtil.getString(item.getString("otherID")));
					info.setPostUserID(StringUtil.getString(item.getString("postUserID")));
					info.setUrl(StringUtil.getString(item.getString("url")));
					list.add(info);
				}
				// Reparses the data text only to read pageTotal. For example, "2" sets PageTotal
				// to 2 before the listener runs.
				jsonResObj = new JSONObject(jsonObj.getString("data")); 
				PageTotal=Integer.parseInt(jsonResObj.getString("pageTotal"));
			}
			onPushDataListener.onPushDataEvent(list);
			}catch(JSONException e){
				// Reports JSON errors as a toast, and the listener is not called.
				UIHelper.shoToastMessage(this.Context,e.getMessage());
			}
	}
}
