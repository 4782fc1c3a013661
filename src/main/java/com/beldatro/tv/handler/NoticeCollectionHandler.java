/*
 * Fetches a page of notice items and hands them to a listener as NoticeEntity objects. The
 * constructor stores the context, web-service method and request parameters. Start passes them to
 * a new HttpPostThread with this handler attached. onStart takes a Message whose obj text is the
 * JSON reply, builds the list, updates PageTotal and then pushes the list through
 * onPushDataListener, which must not be null by then.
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

public class NoticeCollectionHandler extends BaseHandler{

	/**
	 * Page count from the last reply whose items all parsed. It is 1 until then, and it keeps its
	 * previous value when errCode is not "0" or parsing fails.
	 */
	public int PageTotal =1;

	/**
	 * The web-service method comes from the caller, so this parsing serves any endpoint whose
	 * datalist items carry these notice keys.
	 */
	public NoticeCollectionHandler(Context context,
			List<NameValuePair> params, App.WsMethod method) {
		super(context, method, params);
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
			List<NoticeEntity> list=new ArrayList<NoticeEntity>();
			// msg.obj is turned into text and parsed; text that is not valid JSON throws
			// JSONException, which skips the listener call and shows the parser message as a
			// toast.
			jsonObj = new JSONObject(msg.obj.toString());

			// errCode is compared as text, so only "0" is success. Any other code leaves the list
			// empty and PageTotal unchanged, but the empty list is still pushed below.
			if(jsonObj.getString("errCode").equals("0")){
				// data is fetched with getString and parsed again, so it must be JSON object text
				// (a nested object is rendered back to text by getString); datalist is handled the
				// same way as an array.
				JSONObject jsonData=new JSONObject(jsonObj.getString("data"));
				JSONArray jsonArray = new JSONArray(jsonData.getString("datalist"));
				for (int i = 0; i < jsonArray.length(); i++)
				{
					// opt returns the element untyped; an element that is not a JSON object makes
					// this cast throw ClassCastException, which the JSONException catch does not
					// cover.
					JSONObject json = (JSONObject)jsonArray.opt(i);
					NoticeEntity  item=new NoticeEntity();
					// Every key below is read with getString, which throws JSONException when the
					// key is absent, so one missing key in any item drops the whole page, leaves
					// PageTotal unset and skips the listener.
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
					item.setCover(StringUtil.getString(json.getString("cover")));
					item.setLikeCount(StringUtil.getString(json.getString("likeCount")));
					item.setCollectCount(StringUtil.getString(json.getString("collectCount")));
					item.setCommentCount(StringUtil.getString(json.getString("commentCount")));
					item.setIsLike(StringUtil.getString(json.getString("isLike")));
					item.setIsCollect(StringUtil.getString(json.getString("isCollect")));
					item.setCoverWidth(StringUtil.getString(json.getString("coverWidth")));
					item.setCoverHeight(StringUtil.getString(json.getString("coverHeight")));
					item.setForwardNickname(StringUtil.getString(json.getString("forwardNickname")));
					item.setUrl(StringUtil.getString(json.getString("url")));
					list.add(item);

				}
				jsonData=new JSONObject(jsonObj.getString("data"));
				// Example: pageTotal 4 or "4" gives PageTotal 4, while "4.5" throws
				// NumberFormatException, which this method does not catch.
				this.PageTotal = Integer.parseInt(jsonData.getString("pageTotal"));
			}
			// Reached for both success and error codes, so the listener must accept an empty list.
			this.onPushDataListener.onPushDataEvent(list);

		} catch (JSONException e) {

			UIHelper.shoToastMessage(Context, e.getMessage());
		}
	}
}
