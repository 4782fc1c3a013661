/*
 * Posts the App.WsMethod.getAndroid request and hands the whole top-level reply object to
 * onPushDataListener as a one-element list, leaving field parsing to the listener.
 */
package com.beldatro.tv.handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;

import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.net.HttpPostThread;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 版本更新解析类
 */
public class UpdateApkHandler extends BaseHandler {

	public UpdateApkHandler(Context context, List<NameValuePair> params) {
		super(context, App.WsMethod.getAndroid, params);
		Context = context;
		Params = params;
	}

	@Override
	public void Start() {
		HttpPostThread thread = new HttpPostThread(UpdateApkHandler.this);
		thread.doStart(Context, Method, Params, "", "", 0);
	}

	@Override
	@SuppressLint("CommitPrefEdits")
	public void onStart(Message msg) {
		try {
			JSONObject object = new JSONObject(msg.obj.toString());
			if (object != null) {
				// The listener takes a list, so the single reply object is wrapped as its only
				// element.
				List<JSONObject> Listversion = new ArrayList<JSONObject>();
				Listversion.add(object);
				onPushDataListener.onPushDataEvent(Listversion);
			} else {
				UIHelper.shoToastMessage(Context, Context.getResources().getString(R.string.process_error));
			}
		} catch (JSONException e) {
			// A reply that is not a JSON object is only logged; the listener is not called and no
			// toast is shown.
			e.printStackTrace();
		}
	}

}
