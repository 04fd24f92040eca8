/*
 * Limits typed numbers in an edit field to two digits after the decimal point, counted up to the
 * cursor rather than to the end of the text.
 */
package com.garsano.yigongchezhu.general.util;

import android.text.InputFilter;
import android.text.Spanned;

import com.garsano.yigongchezhu.general.helper.log.AppLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditInputFilter implements InputFilter {
	protected Pattern p = Pattern.compile("[0-9]*");
	public static final int PONTINT_LENGTH = 2;

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		CharSequence result = null;
		String oldtext = dest.toString();
		System.out.println(oldtext);
		// An empty source is a deletion, and returning null keeps it unchanged.
		if ("".equals(source.toString())) {
			return null;
		}
		Matcher m = p.matcher(source);
		if (oldtext.contains(".") ? m.matches() : (m.matches() || source
				.equals("."))) {
			AppLog.debug("", "oldtext:" + oldtext);
			// 小数点后最多保留两位
			if (oldtext.contains(".")) {
				int index = oldtext.indexOf(".");
				int cha = dend - index;
				// With "12.34" and the cursor at the end, dend 5 minus index 2 gives 3, so the
				// keystroke is replaced by the empty selection and dropped.
				if (cha > PONTINT_LENGTH) {
					return dest.subSequence(dstart, dend);
				}
			}
			result = dest.subSequence(dstart, dend) + source.toString();
		}
		return result;
	}
}
