/*
 * Fetches sign-in status through getSignInfo: a point value, today's sign status and a per-day
 * list pushed to onPushDataListener as SigninEntity objects. Start sends Method and Params on a
 * new HttpPostThread. onStart parses the JSON text in the Message and sets the two status fields
 * before building the list.
 */
package com.beldatro.tv.handler;

import android.content.Context;
import android.os.Message;

import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.SigninEntity;
import com.beldatro.tv.net.HttpPostThread;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SigninHandler extends BaseHandler{

	public int PageTotal =1;
	/**
	 * Raw text from data.point; "0" until a successful reply.
	 */
	public String point = "0";
	/**
	 * Raw text from data.todaySignStatus; "0" until a successful reply.
	 */
	public String todaySignStatus = "0";

	public SigninHandler(Context context, List<NameValuePair> params) {
		super(context, App.WsMethod.getSignInfo, params);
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
			List<SigninEntity> list=new ArrayList<SigninEntity>();
			jsonObj = new JSONObject(msg.obj.toString());

			if(jsonObj.getString("errCode").equals("0")){
				JSONObject jsonData=new JSONObject(jsonObj.getString("data"));
				// point is assigned before todaySignStatus is read, so a reply lacking
				// todaySignStatus still updates point, and both update even when a later entry
				// fails.
				point = jsonData.getString("point");
				todaySignStatus = jsonData.getString("todaySignStatus");
				
				jsonData=new JSONObject(jsonObj.getString("data"));
				JSONArray jsonArray = new JSONArray(jsonData.getString("datalist"));
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject json = (JSONObject)jsonArray.opt(i);
					SigninEntity  item=new SigninEntity();
					// Each entry needs day, isSign and desc; a missing key throws and drops the
					// list.
					item.setDay(StringUtil.getString(json.getString("day")));
					item.setIsSign(StringUtil.getString(json.getString("isSign")));
					item.setDesc(StringUtil.getString(json.getString("desc")));
					list.add(item);

				}
				jsonData=new JSONObject(jsonObj.getString("data"));
				// pageTotal is required too, even though the status fields were already stored.
				this.PageTotal = Integer.parseInt(jsonData.getString("pageTotal"));
			}
			// Gets an empty list when errCode is not "0".
			this.onPushDataListener.onPushDataEvent(list);

		} catch (JSONException e) {

			UIHelper.shoToastMessage(Context, e.getMessage());
		}

	}
}
