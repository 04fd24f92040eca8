package com.garsano.yigongchezhu.general.util;

import android.graphics.Paint;
import android.widget.TextView;

/**
 * Re-wraps a TextView's text by hand, breaking each line at the last character that still fits,
 * so mixed Chinese/Latin text fills every line instead of breaking early at word boundaries.
 */
public class TextViewAutoSplit {

    /**
     * The text with line breaks put in; "" when the view has no width yet (not laid out).
     */
    public static String autoSplitText(TextView tv) {
        String rawText = tv.getText().toString();
        Paint paint = tv.getPaint();
        float width = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        // An unmeasured view has no width, so nothing can be wrapped yet.
        if (width <= 0) {
            return "";
        }
        // \r is dropped so CRLF text splits on \n alone.
        String[] rawLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder newText = new StringBuilder();
        for (String rawLine : rawLines) {
            if (paint.measureText(rawLine) <= width) {
                newText.append(rawLine);
            } else {
                float lineWidth = 0;
                for (int i = 0; i < rawLine.length(); i++) {
                    char ch = rawLine.charAt(i);
                    float chWidth = paint.measureText(String.valueOf(ch));
                    // A character wider than the whole line goes on a line of its own.
                    if (lineWidth > 0 && lineWidth + chWidth > width) {
                        newText.append("\n");
                        lineWidth = 0;
                    }
                    newText.append(ch);
                    lineWidth += chWidth;
                }
            }
            newText.append("\n");
        }
        // Every line got a \n above; the last is removed unless the raw text itself ended with
        // one.
        if (!rawText.endsWith("\n") && newText.length() > 0) {
            newText.deleteCharAt(newText.length() - 1);
        }
        return newText.toString();
    }
}
