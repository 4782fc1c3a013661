/*
 * Stand-in for the Alipay SDK's PayTask. Billing is not rebuilt: every payment answers unpaid
 * (the user-cancelled status 6001), so nothing is ever granted.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
