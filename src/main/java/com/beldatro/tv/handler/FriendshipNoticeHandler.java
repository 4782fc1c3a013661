/*
 * Turns a list of notice posts into NoticeEntity objects. Each datalist element supplies the text,
 * media links, forwarding details, author, month and day parts, the like, collect and comment
 * counts, the user's like and collect flags, and the cover size. The caller passes in the service
 * method, so the same parser serves any method whose reply has this shape. Start posts the
 * parameters unsorted with an empty city. onStart pushes the list, empty when errCode is not "0",
 * and saves data.pageTotal on success.
 */
package com.beldatro.tv.handler;

import android.content.Context;
import android.os.Message;

import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.NoticeEntity;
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
public class FriendshipNoticeHandler extends BaseHandler {
	/**
	 * Default of 1 until a reply with errCode "0" supplies data.pageTotal.
	 */
	public int PageTotal = 1;

	/**
	 * The method comes last here, but second in the BaseHandler constructor it is passed to.
	 */
	public FriendshipNoticeHandler(Context context, List<NameValuePair> params, App.WsMethod method){
		super(context, method, params);
		this.Context = context;
		this.Params = params;
	}
	
	public void Start() {
		HttpPostThread thread = new HttpPostThread(this);
		// Params go out in the caller's order; the base class's sorting by name is not applied.
		thread.doStart(Context, Method, Params, "", "", 0);
	}
	    
	public void onStart(Message msg) {
		try{
			List<NoticeEntity> list = new ArrayList<NoticeEntity>();
			JSONObject jsonObj = new JSONObject(msg.obj.toString());
			if(jsonObj.getString("errCode").equals("0")){
				JSONObject dataObj = new JSONObject(jsonObj.getString("data"));
				JSONArray jsonArray = new JSONArray(dataObj.getString("datalist"));
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject json = (JSONObject) jsonArray.opt(i);
					NoticeEntity item = new NoticeEntity();
					// Every key below is required. One missing key throws JSONException, shows a
					// toast instead, and skips the listener for the whole page.
					item.setId(StringUtil.getString(json.getString("id")));
					item.setUserID(StringUtil.getString(json.getString("userID")));	
					item.setContents(StringUtil.getString(json.getString("contents")));					
					item.setStatus(StringUtil.getString(json.getString("status")));	
					item.setIsEssence(StringUtil.getString(json.getString("isEssence")));	
					item.setType(StringUtil.getString(json.getString("type")));	
					item.setAddTime(StringUtil.getString(json.getString("addTime")));		
					item.setPicUrl(StringUtil.getString(json.getString("picUrl")));                   
					item.setVideoUrl(StringUtil.getString(json.getString("videoUrl"))); 
					item.setSortID(StringUtil.getString(json.getString("sortID")));	  
					item.setForwardID(StringUtil.getString(json.getString("forwardID")));
					item.setForwardTxt(StringUtil.getString(json.getString("forwardTxt"))); 
					item.setForwardHistory(StringUtil.getString(json.getString("forwardHistory")));
					item.setUpNum(StringUtil.getString(json.getString("upNum")));    					
					item.setNickname(StringUtil.getString(json.getString("nickname")));
					item.setHeadPortrait(StringUtil.getString(json.getString("headPortrait")));	
		
					// Month and day are taken as separate strings from the reply, not derived from
					// addTime here.
					item.setMonth(StringUtil.getString(json.getString("month")));
					item.setDay(StringUtil.getString(json.getString("day")));	
					
					// Counts and flags are stored as the strings returned; nothing here converts
					// them to numbers or booleans.
					item.setLikeCount(StringUtil.getString(json.getString("likeCount")));
					item.setCollectCount(StringUtil.getString(json.getString("collectCount")));	
					item.setCommentCount(StringUtil.getString(json.getString("commentCount")));
					item.setIsLike(StringUtil.getString(json.getString("isLike")));
					item.setIsCollect(StringUtil.getString(json.getString("isCollect")));
					
					item.setCover(StringUtil.getString(json.getString("cover")));
					item.setCoverWidth(StringUtil.getString(json.getString("coverWidth")));
					item.setCoverHeight(StringUtil.getString(json.getString("coverHeight")));
					item.setForwardNickname(StringUtil.getString(json.getString("forwardNickname")));
					item.setUrl(StringUtil.getString(json.getString("url")));
					list.add(item);					
				}
				dataObj = new JSONObject(jsonObj.getString("data"));
				// A pageTotal that is not an integer string throws NumberFormatException, which
				// escapes the JSONException catch.
				PageTotal = Integer.parseInt(dataObj.getString("pageTotal"));
			}
			// A listener must be set, since it is called without a null check.
			onPushDataListener.onPushDataEvent(list);
		}catch (JSONException e) {
			UIHelper.shoToastMessage(Context, e.getMessage());
		}
	}  
}
