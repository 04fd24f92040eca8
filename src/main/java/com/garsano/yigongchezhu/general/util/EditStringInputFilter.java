package com.garsano.yigongchezhu.general.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * For name fields: keeps Chinese characters, Latin letters, the middle dot of transliterated
 * names and spaces; drops digits, punctuation and emoji.
 */
public class EditStringInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (isNameChar(c)) {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        return changed ? kept.toString() : null;
    }

    private static boolean isNameChar(char c) {
        return (c >= 0x4E00 && c <= 0x9FA5)
                || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                || c == '\u00B7' || c == '\u2022' || c == ' ';
    }
}
