/*
 * Loads a page of notice items from a caller-chosen web-service method and pushes them as
 * NoticeEntity objects to onPushDataListener. Start hands Method and Params to a new
 * HttpPostThread with this handler attached. onStart parses the JSON text carried in the Message,
 * builds one entity per datalist entry, then sets PageTotal before pushing the list. Unlike
 * NoticeCollectionHandler, it reads month, day and four share keys and does not read upNum.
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

public class NoticeHandler extends BaseHandler {

	/**
	 * Stays 1 until a reply whose items all parse sets it; it is unchanged after a non-"0" errCode
	 * or a parse failure.
	 */
	public int PageTotal = 1;

	public NoticeHandler(Context context, List<NameValuePair> params,
			App.WsMethod method) {
		super(context, method, params);
		this.Context = context;
		this.Params = params;
	}

	@Override
	public void Start() {
		HttpPostThread thread = new HttpPostThread(this);
		thread.doStart(Context, Method, Params, "", "", 0);
	}

	@Override
	public void onStart(Message msg) {
		JSONObject jsonObj;
		try {
			List<NoticeEntity> list = new ArrayList<NoticeEntity>();
			jsonObj = new JSONObject(msg.obj.toString());

			// Success is only the text "0"; any other code pushes an empty list without a message.
			if (jsonObj.getString("errCode").equals("0")) {
				// data is fetched as text and parsed again, so it has to hold JSON object text,
				// and datalist has to hold JSON array text.
				JSONObject jsonData = new JSONObject(
						jsonObj.getString("data"));
				JSONArray jsonArray = new JSONArray(jsonData
						.getString("datalist"));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = (JSONObject) jsonArray.opt(i);
					NoticeEntity item = new NoticeEntity();
					// These values are stored as getString returns them, while the share keys
					// further down pass through StringUtil.getString first. Every key is still
					// required: a missing one throws JSONException and drops the page.
					item.setId(json.getString("id"));
					item.setAddTime(json.getString("addTime"));
					item.setContents(json.getString("contents"));
					item.setUserID(json.getString("userID"));
					item.setStatus(json.getString("status"));
					item.setIsEssence(json.getString("isEssence"));
					item.setType(json.getString("type"));
					item.setPicUrl(json.getString("picUrl"));
					item.setVideoUrl(json.getString("videoUrl"));
					item.setUrl(json.getString("url"));
					item.setSortID(json.getString("sortID"));
					item.setNickname(json.getString("nickname"));
					item.setHeadPortrait(json.getString("headPortrait"));
					item.setMonth(json.getString("month"));
					item.setDay(json.getString("day"));
					item.setLikeCount(json.getString("likeCount"));
					item.setCollectCount(json.getString("collectCount"));
					item.setCommentCount(json.getString("commentCount"));
					item.setIsLike(json.getString("isLike"));
					item.setIsCollect(json.getString("isCollect"));
					item.setCover(json.getString("cover"));
					item.setCoverWidth(json.getString("coverWidth"));
					item.setCoverHeight(json.getString("coverHeight"));
					item.setForwardID(json.getString("forwardID"));
					item.setForwardTxt(json.getString("forwardTxt"));
					item.setForwardHistory(json.getString("forwardHistory"));
					item.setForwardNickname(json.getString("forwardNickname"));
					item.setShareTitle(StringUtil.getString(json.getString("shareTitle")));
					item.setShareCover(StringUtil.getString(json.getString("shareCover")));
					item.setShareDesc(StringUtil.getString(json.getString("shareDesc")));
					item.setShareUrl(StringUtil.getString(json.getString("shareUrl")));
					list.add(item);

				}
				jsonData = new JSONObject(jsonObj.getString("data"));
				// pageTotal is read after the loop, so PageTotal changes only when every item
				// parsed; for example "2" makes PageTotal 2, and non-integer text throws
				// NumberFormatException.
				this.PageTotal = Integer.parseInt(jsonData
						.getString("pageTotal"));
			}
			// Also called after a failed errCode, with the empty list built above.
			this.onPushDataListener.onPushDataEvent(list);

		} catch (JSONException e) {

			// After a JSONException the caller receives no list, only a toast of the parser
			// message.
			UIHelper.shoToastMessage(Context, e.getMessage());
		}

	}
}
