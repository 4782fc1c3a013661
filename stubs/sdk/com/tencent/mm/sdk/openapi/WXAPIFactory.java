/*
 * Stand-in for the WeChat SDK's factory. WeChat pay is not rebuilt and WeChat is treated as
 * absent: registering succeeds, sending a request fails, and no payment result ever arrives.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
