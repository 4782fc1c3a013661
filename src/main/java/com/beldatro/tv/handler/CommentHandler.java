/*
 * Requests comment records through getTvCommentList and builds CommentEntity objects from
 * data.datalist, copying the id, time, text, author details and reply text with plain getString
 * calls. Start sends the parameters in the caller's order. onStart pushes the list to the
 * listener, empty when errCode is not "0", and on success stores data.pageTotal in PageTotal.
 */
package com.beldatro.tv.handler;

import android.content.Context;
import android.os.Message;

import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.CommentEntity;
import com.beldatro.tv.net.HttpPostThread;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class CommentHandler extends BaseHandler {
	/**
	 * Holds 1 until the first successful reply. A failed reply leaves the last value in place.
	 */
	public int PageTotal = 1;

	public CommentHandler(Context context, List<NameValuePair> params){
		super(context, App.WsMethod.getTvCommentList, params);
		this.Context = context;
		this.Params = params;
	}
	
	public void Start() {
		HttpPostThread thread = new HttpPostThread(this);
		// Params are passed unsorted and the city argument is empty.
		thread.doStart(Context, Method, Params, "", "", 0);
	}
	    
	public void onStart(Message msg) {
		try{
			List<CommentEntity> list = new ArrayList<CommentEntity>();
			JSONObject jsonObj = new JSONObject(msg.obj.toString());
			if(jsonObj.getString("errCode").equals("0")){
				JSONObject dataObj = new JSONObject(jsonObj.getString("data"));
				JSONArray jsonArray = new JSONArray(dataObj.getString("datalist"));
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject json = (JSONObject) jsonArray.opt(i);
					CommentEntity item = new CommentEntity();
					item.setId(json.getString("id"));
					item.setAddTime(json.getString("addTime"));
					item.setContents(json.getString("contents"));
					item.setUserID(json.getString("userID"));
					item.setHeadPortrait(json.getString("headPortrait"));
					item.setNickname(json.getString("nickname"));
					// replyUserContents is required like every other key here; if it is missing,
					// the whole page is aborted with a toast.
					item.setReplyUserContents(json.getString("replyUserContents"));
					list.add(item);					
				}
				dataObj = new JSONObject(jsonObj.getString("data"));
				PageTotal = Integer.parseInt(dataObj.getString("pageTotal"));
			}
			// Called without a null check, so a listener must already be set.
			onPushDataListener.onPushDataEvent(list);
		}catch (JSONException e) {
			UIHelper.shoToastMessage(Context, e.getMessage());
		}
	}
}
