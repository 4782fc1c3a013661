/*
 * Turns every broadcast it receives into a JpushMessageActivity launch, without checking the
 * intent's action. The launch uses FLAG_ACTIVITY_NEW_TASK because a receiver's context is not an
 * Activity.
 */
package com.beldatro.tv.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.beldatro.tv.activity.JpushMessageActivity;
import com.beldatro.tv.tool.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JPush's custom message: JpushMessageActivity shows its text as "content", with "orderNo" and
 * "orderType" from the message's extras.
 */
public class JpushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Intent dialog = new Intent(context, JpushMessageActivity.class);
		dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialog.putExtra("content", bundle.getString(JPushInterface.EXTRA_MESSAGE));
		try {
			// If the extras do not parse as JSON, the empty catch skips orderNo and orderType, and
			// the activity still starts with only content. A missing key gives an empty string
			// through optString.
			JSONObject extras = new JSONObject(StringUtil.getString(bundle.getString(JPushInterface.EXTRA_EXTRA)));
			dialog.putExtra("orderNo", extras.optString("orderNo"));
			dialog.putExtra("orderType", extras.optString("orderType"));
		} catch (JSONException e) {
		}
		context.startActivity(dialog);
	}
}
