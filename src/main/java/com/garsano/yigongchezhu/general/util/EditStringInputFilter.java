package com.garsano.yigongchezhu.general.util;

/**
 * For name fields: keeps Chinese characters, Latin letters, the middle dot of transliterated
 * names and spaces; drops digits, punctuation and emoji.
 */
public class EditStringInputFilter extends CharKeepingInputFilter {

    @Override
    protected boolean keeps(char c) {
        // Checked one char at a time, so characters beyond the basic plane never pass. Both U+00B7
        // and U+2022 are accepted as the name dot.
        return (c >= 0x4E00 && c <= 0x9FA5)
                || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                || c == '\u00B7' || c == '\u2022' || c == ' ';
    }
}
