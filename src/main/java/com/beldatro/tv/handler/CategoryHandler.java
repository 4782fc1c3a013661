/*
 * Loads category records from getTCategoryList, maps each datalist element to a CategoryEntity
 * using the raw getString values, and records data.pageTotal in PageTotal. Start posts the
 * parameters unsorted. When parsing succeeds, onStart always pushes a list to the listener. For a
 * non-zero errCode it first shows the server's errMsg as a toast, then pushes an empty list.
 */
package com.beldatro.tv.handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;

import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.CategoryEntity;
import com.beldatro.tv.net.HttpPostThread;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class CategoryHandler extends BaseHandler {
	/**
	 * Keeps its earlier value, starting at 1, unless a reply with errCode "0" is parsed.
	 */
	public int PageTotal = 1;

	public CategoryHandler(Context context, List<NameValuePair> params){
		super(context, App.WsMethod.getTCategoryList, params);
		this.Context = context;
		this.Params = params;
	}
	
	public void Start() {
		HttpPostThread thread = new HttpPostThread(this);
		// Sends Params in the caller's order with an empty city, bypassing the base class's
		// sorting.
		thread.doStart(Context, Method, Params, "", "", 0);
	}
	
	@SuppressLint("CommitPrefEdits")
	public void onStart(Message msg) {  
		try{
			List<CategoryEntity> list = new ArrayList<CategoryEntity>();
			JSONObject jsonObj = new JSONObject(msg.obj.toString());
			if(jsonObj.getString("errCode").equals("0")){
				JSONObject dataObj = new JSONObject(jsonObj.getString("data"));
				JSONArray jsonArray = new JSONArray(dataObj.getString("datalist"));
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject json = (JSONObject) jsonArray.opt(i);
					CategoryEntity item = new CategoryEntity();
					// Values go straight from getString with no further conversion. A missing key
					// throws JSONException and drops the whole page.
					item.setId(json.getString("id"));
					item.setType(json.getString("type"));
					item.setParentID(json.getString("parentID"));
					item.setProductID(json.getString("productID"));
					item.setCategoryName(json.getString("categoryName"));
					item.setContents(json.getString("contents"));
					item.setPicUrl(json.getString("picUrl"));
					item.setLinkUrl(json.getString("linkUrl"));
					item.setSortID(json.getString("sortID"));
					item.setStatus(json.getString("status"));
					item.setAddTime(json.getString("addTime"));
					// This key is spelled "OutsideLink", with a capital O, unlike the other keys.
					item.setOutsideLink(json.getString("OutsideLink"));
					list.add(item);					
				}
				dataObj = new JSONObject(jsonObj.getString("data"));
				PageTotal = Integer.parseInt(dataObj.getString("pageTotal"));
			}else{
				// If errMsg is absent, getString throws, and the catch toasts the exception text
				// instead, so the empty list below is not pushed.
				UIHelper.shoToastMessage(Context, jsonObj.getString("errMsg"));					
			}
			onPushDataListener.onPushDataEvent(list);
		}catch (JSONException e) {
			UIHelper.shoToastMessage(Context, e.getMessage());
		}
	}
}
