/*
 * Fetches new comments on notes through getNewNotesCommentList and packs each reply item into a
 * generic PublicEntity. Start hands the handler to an HttpPostThread. onStart parses msg.obj, sets
 * PageTotal and passes the list to onPushDataListener.
 */
package com.beldatro.tv.handler;

import android.content.Context;
import android.os.Message;

import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.PublicEntity;
import com.beldatro.tv.net.HttpPostThread;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageNewNotesHandler  extends BaseHandler {
	/**
	 * Defaults to 1 and changes only when a successful reply is parsed.
	 */
	public int PageTotal=1;
	public MessageNewNotesHandler(Context context ,List<NameValuePair> params){
		super(context,App.WsMethod.getNewNotesCommentList, params);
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
			List<PublicEntity> list =new ArrayList<PublicEntity>();
			JSONObject jsonObj = new JSONObject(msg.obj.toString());
			if(jsonObj.getString("errCode").equals("0")){
				JSONArray jsonArr=new JSONArray(new JSONObject(jsonObj.getString("data")).getString("datalist"));
				for(int j=0;j<jsonArr.length();j++){
					JSONObject item=(JSONObject)jsonArr.opt(j);
					// PublicEntity carries no named fields here, so meaning lies in position: Str1
					// is id, Str2 nickname, Str3 contents, Str4 headPortrait and Str5 cover. Code
					// reading this list must use the same order.
					PublicEntity pe=new PublicEntity();
					pe.setStr1(StringUtil.getString(item.getString("id")));
					pe.setStr2(StringUtil.getString(item.getString("nickname")));
					pe.setStr3(StringUtil.getString(item.getString("contents")));
					pe.setStr4(StringUtil.getString(item.getString("headPortrait")));
					pe.setStr5(StringUtil.getString(item.getString("cover")));
					list.add(pe);
				}
				// For example, pageTotal "5" sets PageTotal to 5 before the listener runs.
				// Non-numeric text throws NumberFormatException, which this catch does not handle.
				PageTotal=Integer.parseInt(new JSONObject(jsonObj.getString("data")).getString("pageTotal"));
			}
			onPushDataListener.onPushDataEvent(list);
			}catch(JSONException e){
				// Malformed JSON or a missing key stops the whole reply, and its message is shown
				// as a toast.
				UIHelper.shoToastMessage(this.Context,e.getMessage());
			}
	}
}
