/*
 * Retrieves news articles through getTNewsList and maps each reply item to a NewsEntity with text,
 * media, link and sharing fields. Start hands the handler to an HttpPostThread. onStart parses the
 * text in msg.obj, sets PageTotal and hands the list to onPushDataListener.
 */
package com.beldatro.tv.handler;

import android.content.Context;
import android.os.Message;

import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.NewsEntity;
import com.beldatro.tv.net.HttpPostThread;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsHandler  extends BaseHandler {
	/**
	 * Starts at 1 and keeps its previous value whenever a reply is not successful.
	 */
	public int PageTotal=1;
	
	public NewsHandler(Context context ,List<NameValuePair> params){
		super(context,App.WsMethod.getTNewsList, params);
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
			List<NewsEntity> list =new ArrayList<NewsEntity>();
			JSONObject jsonObj = new JSONObject(msg.obj.toString());
			if(jsonObj.getString("errCode").equals("0")){
				// The data value is read as text and parsed into an object here, and again for
				// pageTotal, so it must hold JSON object text.
				JSONArray jsonArr=new JSONArray(new JSONObject(jsonObj.getString("data")).getString("datalist"));
				for(int j=0;j<jsonArr.length();j++){
					// A non-object element in datalist makes this cast throw ClassCastException,
					// which the JSONException catch does not handle.
					JSONObject item=(JSONObject)jsonArr.opt(j);
					NewsEntity ne=new NewsEntity();
					ne.setId(StringUtil.getString(item.getString("id")));
					ne.setTitle(StringUtil.getString(item.getString("title")));
					ne.setPicUrl(StringUtil.getString(item.getString("picUrl")));
					ne.setAbstractStr(StringUtil.getString(item.getString("abstractStr")));
					ne.setContents(StringUtil.getString(item.getString("contents")));
					ne.setStatus(StringUtil.getString(item.getString("status")));
					ne.setAddTime(StringUtil.getString(item.getString("addTime")));
					ne.setSortID(StringUtil.getString(item.getString("sortID")));
					ne.setType(StringUtil.getString(item.getString("type")));
					ne.setVideoUrl(StringUtil.getString(item.getString("videoUrl")));
					ne.setCover(StringUtil.getString(item.getString("cover")));
					ne.setUpdateTime(StringUtil.getString(item.getString("updateTime")));
					ne.setLinkUrl(StringUtil.getString(item.getString("linkUrl")));
					// Each item must carry all seventeen keys, including the four share fields.
					// One missing key throws and discards the whole page.
					ne.setShareTitle(StringUtil.getString(item.getString("shareTitle")));
					ne.setShareDesc(StringUtil.getString(item.getString("shareDesc")));
					ne.setShareImage(StringUtil.getString(item.getString("shareImage")));
					ne.setShareLink(StringUtil.getString(item.getString("shareLink")));
					list.add(ne);
				}
				// Example: a reply with ten articles and pageTotal "8" pushes a list of ten and
				// sets PageTotal to 8 before the listener runs.
				PageTotal=Integer.parseInt(new JSONObject(jsonObj.getString("data")).getString("pageTotal"));
			}
			onPushDataListener.onPushDataEvent(list);
			}catch(JSONException e){
				// Shows the JSON error message as a toast, and the listener is not called.
				UIHelper.shoToastMessage(this.Context,e.getMessage());
			}
	}
}
