/*
 * Loads a page of comments through the fixed getTNotesCommentList method and passes them to a
 * listener as CommentEntity objects. Start sends Method and Params through a new HttpPostThread
 * bound to this handler. onStart parses the JSON text in the Message, maps each datalist entry to
 * an entity, records pageTotal and then calls onPushDataListener.
 */
package com.beldatro.tv.handler;

import android.content.Context;
import android.os.Message;

import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.CommentEntity;
import com.beldatro.tv.net.HttpPostThread;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeCommentHandler extends BaseHandler{

	/**
	 * Set from pageTotal only after every entry has parsed; it otherwise stays 1 or keeps its
	 * value from an earlier reply.
	 */
	public int PageTotal =1;

	public NoticeCommentHandler(Context context,
			List<NameValuePair> params) {
		super(context, App.WsMethod.getTNotesCommentList, params);
		this.Context=context;
		this.Params=params;

	}

	@Override
	public void Start() {
		HttpPostThread thread=new HttpPostThread(this);
		thread.doStart(Context, Method, Params, "", "", 0);
	}

	@Override
	public void onStart(Message msg) {
		JSONObject jsonObj;
		try {
			List<CommentEntity> list=new ArrayList<CommentEntity>();
			jsonObj = new JSONObject(msg.obj.toString());

			// Only the text "0" is success. Any other code pushes an empty list and shows no
			// message.
			if(jsonObj.getString("errCode").equals("0")){
				JSONObject jsonData=new JSONObject(jsonObj.getString("data"));
				// data is read as text and re-parsed, then datalist is parsed as an array; an
				// absent key at either level throws JSONException.
				JSONArray jsonArray = new JSONArray(jsonData.getString("datalist"));
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject json = (JSONObject)jsonArray.opt(i);
					CommentEntity  item=new CommentEntity();
					// All fifteen keys are required in each entry: a missing one throws
					// JSONException, which drops the whole page and shows only a toast with the
					// parser message.
					item.setId(StringUtil.getString(json.getString("id")));
					item.setCType(StringUtil.getString(json.getString("cType")));
					item.setUserID(StringUtil.getString(json.getString("userID")));
					item.setcID(StringUtil.getString(json.getString("cID")));
					item.setrID(StringUtil.getString(json.getString("rID")));
					item.setContents(StringUtil.getString(json.getString("contents")));
					item.setScore(StringUtil.getString(json.getString("score")));	
					item.setPicUrl(StringUtil.getString(json.getString("picUrl")));	
					item.setAddTime(StringUtil.getString(json.getString("addTime")));
					item.setStatus(StringUtil.getString(json.getString("status")));	
					item.setNickname(StringUtil.getString(json.getString("nickname")));
					item.setHeadPortrait(StringUtil.getString(json.getString("headPortrait")));
					item.setReplyUserID(StringUtil.getString(json.getString("replyUserID")));
					item.setReplyUserNickname(StringUtil.getString(json.getString("replyUserNickname")));
					item.setReplyUserContents(StringUtil.getString(json.getString("replyUserContents")));
					list.add(item);

				}
				jsonData=new JSONObject(jsonObj.getString("data"));
				// Integer.parseInt needs a whole number: "3" gives 3, while an empty value throws
				// NumberFormatException outside the JSONException catch.
				this.PageTotal = Integer.parseInt(jsonData.getString("pageTotal"));
			}
			// The listener gets the empty list when errCode is not "0", but is never called after
			// a JSONException.
			this.onPushDataListener.onPushDataEvent(list);

		} catch (JSONException e) {

			UIHelper.shoToastMessage(Context, e.getMessage());
		}

	}
}
