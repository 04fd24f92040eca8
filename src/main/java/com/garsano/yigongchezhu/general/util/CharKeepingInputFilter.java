package com.garsano.yigongchezhu.general.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps from what is typed or pasted only the characters {@link #keeps} accepts.
 */
public abstract class CharKeepingInputFilter implements InputFilter {

    protected abstract boolean keeps(char c);

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Once anything is dropped, the replacement is plain text, and the typed text's spans are
        // lost. For example, "a1b" with only digits kept becomes "1".
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        // Only source[start, end) is new input. dest is what is already in the field and is left
        // as it is.
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (keeps(c)) {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        // null keeps the source as typed.
        return changed ? kept.toString() : null;
    }
}
