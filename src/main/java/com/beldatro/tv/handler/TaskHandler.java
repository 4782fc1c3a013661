/*
 * Loads a page of group tasks through getTGrouptaskList and pushes them to onPushDataListener as
 * TaskEntity objects. Start sends Method and Params on a new HttpPostThread bound to this handler.
 * onStart parses the JSON text in the Message, maps each datalist entry to an entity with its four
 * question options and answer, then sets PageTotal before pushing the list.
 */
package com.beldatro.tv.handler;

import android.content.Context;
import android.os.Message;

import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.TaskEntity;
import com.beldatro.tv.net.HttpPostThread;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskHandler extends BaseHandler {

	/**
	 * 1 until a reply whose entries all parse sets it; unchanged after an error code or a parse
	 * failure.
	 */
	public int PageTotal = 1;

	public TaskHandler(Context context, List<NameValuePair> params) {
		super(context, App.WsMethod.getTGrouptaskList, params);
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
			List<TaskEntity> list = new ArrayList<TaskEntity>();
			jsonObj = new JSONObject(msg.obj.toString());

			// Only the text "0" is success; other codes push an empty list with no message.
			if (jsonObj.getString("errCode").equals("0")) {
				JSONObject jsonData = new JSONObject(jsonObj.getString("data"));
				JSONArray jsonArray = new JSONArray(jsonData.getString("datalist"));
				
				for (int i = 0; i < jsonArray.length(); i++) {
					// opt returns the element untyped, so a non-object element fails this cast
					// with ClassCastException rather than JSONException.
					JSONObject json = (JSONObject) jsonArray.opt(i);
					TaskEntity item = new TaskEntity();
					// All sixteen keys are required per entry; one missing key throws
					// JSONException, leaves PageTotal unset and skips the listener.
					item.setId(StringUtil.getString(json.getString("id")));
					item.setTitle(StringUtil.getString(json.getString("title")));
					item.setContents(StringUtil.getString(json.getString("contents")));
					item.setAddTime(StringUtil.getString(json.getString("addTime")));					
					item.setGroupID(StringUtil.getString(json.getString("groupID")));
					item.setUserID(StringUtil.getString(json.getString("userID")));
					item.setTaskType(StringUtil.getString(json.getString("taskType")));
					item.setTaskTypeStr(StringUtil.getString(json.getString("taskTypeStr")));
					item.setAnswer(StringUtil.getString(json.getString("answer")));
					item.setQuestionA(StringUtil.getString(json.getString("questionA")));
					item.setQuestionB(StringUtil.getString(json.getString("questionB")));
					item.setQuestionC(StringUtil.getString(json.getString("questionC")));
					item.setQuestionD(StringUtil.getString(json.getString("questionD")));					
					item.setStatus(StringUtil.getString(json.getString("status")));
					item.setNickname(StringUtil.getString(json.getString("nickname")));
					item.setIsOK(StringUtil.getString(json.getString("isOK")));	
					list.add(item);

				}
				jsonData = new JSONObject(jsonObj.getString("data"));
				// Example: pageTotal "2" gives PageTotal 2; text that is not a whole number throws
				// NumberFormatException here.
				this.PageTotal = Integer.parseInt(jsonData.getString("pageTotal"));
			}
			// Reached on both success and error codes.
			this.onPushDataListener.onPushDataEvent(list);

		} catch (JSONException e) {
			// Only a toast of the parser message results; the caller receives no list.
			UIHelper.shoToastMessage(Context, e.getMessage());
		}

	}
}
