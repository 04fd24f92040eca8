package com.garsano.yigongchezhu.vendors.alipay;

import android.text.TextUtils;

/**
 * The answer of the Alipay SDK's PayTask.pay, split into its parts. The raw answer reads
 * resultStatus={9000};memo={...};result={...}. resultStatus 9000 means paid, 8000 still being
 * processed, anything else not paid (6001 cancelled by the user).
 */
public class Result {

	public String resultStatus;
	public String result;
	public String memo;

	public Result(String rawResult) {
		// A null or empty answer leaves all three fields null.
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		memo = getValue(rawResult, "memo");
		result = getValue(rawResult, "result");
	}

	/**
	 * The text between key={ and the } that closes it: the one followed by ; or by the end. The
	 * result part holds the order info, which may itself contain braces.
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		// For "resultStatus={9000};memo={};result={a={1}}" the memo ends at its "};" and gives "".
		// The result has no "};" after it, so the last "}" ends it and gives "a={1}".
		int end = content.indexOf("};", start);
		if (end < 0) {
			end = content.lastIndexOf("}");
		}
		// With no closing brace after the key, there is no value.
		if (end < start) {
			return null;
		}
		return content.substring(start, end);
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
