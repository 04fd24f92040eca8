package com.garsano.yigongchezhu.general.util;

/**
 * Drops emoji (and other symbols outside the basic plane) from what is typed or pasted.
 */
public class EditEmojiInputFilter extends CharKeepingInputFilter {

    @Override
    protected boolean keeps(char c) {
        return !isEmoji(c);
    }

    private static boolean isEmoji(char c) {
        // A surrogate char is one half of a code point above U+FFFF, so each half is dropped on
        // its own.
        return Character.isSurrogate(c)
                || (c >= 0x2600 && c <= 0x27BF)
                || (c >= 0x2B00 && c <= 0x2BFF)
                || c == 0xFE0F || c == 0x200D || c == 0x20E3;
    }
}
