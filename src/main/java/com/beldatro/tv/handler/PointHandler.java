/*
 * Loads a page of point records through getTPointList, together with a point value for the whole
 * reply, and pushes the records to onPushDataListener as PointEntity objects. Start sends Method
 * and Params on a new HttpPostThread. onStart parses the JSON text in the Message, stores
 * data.point in Point, then maps each datalist entry and sets PageTotal.
 */
package com.beldatro.tv.handler;

import android.content.Context;
import android.os.Message;

import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.PointEntity;
import com.beldatro.tv.net.HttpPostThread;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointHandler extends BaseHandler{

	public int PageTotal =1;
	/**
	 * Raw text of data.point, kept as a string and never parsed as a number; "0.0" until a
	 * successful reply.
	 */
	public String Point = "0.0";

	public PointHandler(Context context, List<NameValuePair> params) {
		super(context, App.WsMethod.getTPointList, params);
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
			List<PointEntity> list=new ArrayList<PointEntity>();
			jsonObj = new JSONObject(msg.obj.toString());

			if(jsonObj.getString("errCode").equals("0")){
				JSONObject jsonData=new JSONObject(jsonObj.getString("data"));
				// Point is assigned before the list is parsed, so it keeps the new value even if a
				// later entry lacks a key and the page is dropped.
				Point = jsonData.getString("point");
				jsonData=new JSONObject(jsonObj.getString("data"));
				JSONArray jsonArray = new JSONArray(jsonData.getString("datalist"));
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject json = (JSONObject)jsonArray.opt(i);
					PointEntity  item=new PointEntity();
					// Stored exactly as getString returns them, without StringUtil.getString; all
					// eight keys are required in each entry.
					item.setId(json.getString("id"));
					item.setType(json.getString("type"));
					item.setUserID(json.getString("userID"));
					item.setTitle(json.getString("title"));
					item.setPoint(json.getString("point"));					
					item.setAddTime(json.getString("addTime"));
					item.setRuleID(json.getString("ruleID"));
					item.setOtherID(json.getString("otherID"));
					list.add(item);

				}
				jsonData=new JSONObject(jsonObj.getString("data"));
				// Reached only when every entry parsed; for example "3" sets PageTotal to 3.
				this.PageTotal = Integer.parseInt(jsonData.getString("pageTotal"));
			}
			// Also receives the empty list when errCode is not "0".
			this.onPushDataListener.onPushDataEvent(list);

		} catch (JSONException e) {

			UIHelper.shoToastMessage(Context, e.getMessage());
		}

	}
}
