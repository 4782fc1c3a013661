/*
 * Loads message group summaries through getMessageGroupInfo, one MessageListEntity per reply item,
 * with title, latest contents, sender profile, count, type and icon. Start hands the handler to an
 * HttpPostThread. onStart parses msg.obj and pushes the resulting list to onPushDataListener.
 */
package com.beldatro.tv.handler;

import android.content.Context;
import android.os.Message;

import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.MessageListEntity;
import com.beldatro.tv.net.HttpPostThread;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListHandler extends BaseHandler {
	/**
	 * Never assigned in this class, because the reply's pageTotal is not read. It therefore stays
	 * 1 for every reply.
	 */
	public int PageTotal=1;
	
	public MessageListHandler(Context context ,List<NameValuePair> params){
		super(context,App.WsMethod.getMessageGroupInfo, params);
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
			List<MessageListEntity> list =new ArrayList<MessageListEntity>();
			JSONObject jsonObj = new JSONObject(msg.obj.toString());
			// Any errCode other than "0" leaves the list empty, but it is still pushed below.
			if(jsonObj.getString("errCode").equals("0")){
				JSONArray jsonArr=new JSONArray(new JSONObject(jsonObj.getString("data")).getString("datalist"));
				for(int j=0;j<jsonArr.length();j++){
					JSONObject item=(JSONObject)jsonArr.opt(j);
					MessageListEntity info=new MessageListEntity();
					info.setId(StringUtil.getString(item.getString("id")));
					info.setTitle(StringUtil.getString(item.getString("title")));
					info.setContents(StringUtil.getString(item.getString("contents")));
					info.setAddTime(StringUtil.getString(item.getString("addTime")));
					info.setNickname(StringUtil.getString(item.getString("nickname")));
					info.setHeadPortrait(StringUtil.getString(item.getString("headPortrait")));
					// count is kept as the reply's text and is not parsed into a number here.
					info.setCount(StringUtil.getString(item.getString("count")));
					info.setType(StringUtil.getString(item.getString("type")));
					info.setIcon(StringUtil.getString(item.getString("icon")));
					list.add(info);
				}
			}
			// Called for both successful and non-"0" replies, but skipped when any lookup threw a
			// JSONException.
			onPushDataListener.onPushDataEvent(list);
			}catch(JSONException e){
				UIHelper.shoToastMessage(this.Context,e.getMessage());
			}
	}
}
