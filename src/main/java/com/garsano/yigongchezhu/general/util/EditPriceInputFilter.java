/*
 * Works like the plain decimal filter, capping input at two digits after the point. It also blocks
 * a second leading zero and turns a point typed into an empty field into "0.".
 */
package com.garsano.yigongchezhu.general.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditPriceInputFilter implements InputFilter {
	Pattern p = Pattern.compile("[0-9]*");
	public static final int PONTINT_LENGTH = 2;
	public static final double MAX_VALUE = 99999999.99; // 限定最大数字，包括输入点之后的

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		CharSequence result = null;
		String oldtext = dest.toString();
		if ("".equals(source.toString())) {
			return null;
		}
		// Returning an empty string drops the keystroke, so "0" cannot become "00".
		if (oldtext.equals("0") && source.toString().equals("0")) { // 只有当当前值为0，且要输入的值为0才禁止输入
			return "";
		}
		Matcher m = p.matcher(source);
		if (oldtext.contains(".") ? m.matches() : (m.matches() || source
				.equals("."))) {
			// 首先输入小数点时补0
			if (source.toString().equals(".") && oldtext.length() == 0) {
				return "0.";
			}
			if (!source.toString().equals("")) {
			}
			// 小数点后最多保留两位
			if (oldtext.contains(".")) {
				int index = oldtext.indexOf(".");
				// Counts the digits between the point and the cursor. At the end of "9.99", dend 4
				// minus index 1 is 3, so the insertion is dropped.
				int cha = dend - index;
				if (cha > PONTINT_LENGTH) {
					return dest.subSequence(dstart, dend);
				}
			}
			result = dest.subSequence(dstart, dend) + source.toString();
		}
		return result;
	}
}
