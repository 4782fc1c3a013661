/*
 * Splits a raw payment result on semicolons and keeps the brace-wrapped values of resultStatus,
 * result and memo. Any key missing from the string leaves its field null, and so does an empty
 * input.
 */
package com.beldatro.tv.tool.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果，解析 resultStatus={…};memo={…};result={…}
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult))
			return;
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus=")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result=")) {
				result = gatValue(resultParam, "result");
			} else if (resultParam.startsWith("memo=")) {
				memo = gatValue(resultParam, "memo");
			}
		}
	}

	/** 取 key={value} 中的 value */
	private String gatValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		if (start < 0)
			return null;
		start += prefix.length();
		// lastIndexOf takes the final closing brace, so a value holding braces stays whole:
		// result={a={b}} gives a={b}. With no closing brace after the value, the rest of the
		// segment is returned.
		int end = content.lastIndexOf("}");
		return end >= start ? content.substring(start, end) : content.substring(start);
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	/** 9000 成功，8000 确认中 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
