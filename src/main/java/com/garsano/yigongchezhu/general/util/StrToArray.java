package com.garsano.yigongchezhu.general.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the server's comma separated lists (e.g. picture paths "a.jpg,b.jpg,").
 */
public class StrToArray {

    /**
     * The non-empty items, trimmed; an empty array for null or "".
     */
    public static String[] convertStrToArray(String str) {
        List<String> items = new ArrayList<String>();
        if (str != null) {
            for (String item : str.split(",")) {
                // Blank entries are dropped and the rest trimmed, so " a ,,b," gives {"a", "b"}
                // and a trailing comma adds nothing.
                if (item.trim().length() > 0) {
                    items.add(item.trim());
                }
            }
        }
        return items.toArray(new String[items.size()]);
    }
}
