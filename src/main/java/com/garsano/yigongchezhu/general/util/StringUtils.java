/*
 * Static helpers that check form input with regular expressions, format amounts to two decimals
 * and style them as spans, mask phone numbers and pick entries from comma-separated picture lists.
 */
package com.garsano.yigongchezhu.general.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Eleven digits: 1, then 3 to 9, then nine more; isPhone trims spaces at the ends first.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
    private static final Pattern SIX_NUM = Pattern.compile("^\\d{6}$");
    private static final Pattern BANK_CARD = Pattern.compile("^\\d{16,19}$");

    /** true for a valid mobile number. */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /** true when the password is NOT 6-16 letters or digits (callers treat true as the error case). */
    public static boolean isPassWord(String password) {
        return password == null || !PASSWORD.matcher(password).matches();
    }

    /** true when the text is NOT a 6-digit pay password. */
    public static boolean isSixNum(String password) {
        return password == null || !SIX_NUM.matcher(password).matches();
    }

    public static boolean isBankCard(String cardNum) {
        // Spaces are removed first, so four groups of four digits separated by spaces count as 16
        // digits.
        return cardNum != null && BANK_CARD.matcher(cardNum.replace(" ", "")).matches();
    }

    public static boolean isEmpty(String text) {
        // The literal text "null" counts as empty too.
        return text == null || text.trim().length() == 0 || "null".equals(text);
    }

    public static boolean isEmojiCharacter(char c) {
        // True for any char outside the ranges allowed in XML text: each half of a surrogate pair,
        // so every emoji beyond the basic plane, control chars other than tab, LF and CR, and
        // 0xFFFE and 0xFFFF.
        return !((c == 0x0) || (c == 0x9) || (c == 0xA) || (c == 0xD)
                || ((c >= 0x20) && (c <= 0xD7FF))
                || ((c >= 0xE000) && (c <= 0xFFFD)));
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    /** Two decimals, half up. */
    public static String save2(double value) {
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String save2(String value) {
        // "" and "null" give "0.00"; other non-numeric text makes parseDouble throw
        // NumberFormatException.
        return save2(TextUtils.isEmpty(value) || "null".equals(value) ? 0 : Double.parseDouble(value));
    }

    public static String save2Money(double value) {
        return save2(value);
    }

    public static String save2Money(String value) {
        return save2(value);
    }

    /** 138****8000 */
    public static String savePhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Keeps the first three and last four chars, so a 12-char text also gets exactly four
        // stars; text shorter than 11 comes back unchanged.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** The first picture of a comma-separated list whose first entry may be empty. */
    public static String getImageUrl(String urls) {
        if (urls == null) {
            return "";
        }
        for (String url : urls.split(",")) {
            if (url.trim().length() > 0) {
                return url.trim();
            }
        }
        return "";
    }

    /** Entry 0 of a comma-separated list. */
    public static String getImageUrlByZero(String urls) {
        if (urls == null) {
            return null;
        }
        // split drops trailing empty entries, so ",,," gives no entries and returns "", while
        // ",a.jpg" gives "" as entry 0.
        String[] parts = urls.split(",");
        return parts.length == 0 ? "" : parts[0];
    }

    /** "¥12.50" in red, the decimals smaller. */
    public static CharSequence getMoneyStyle(Context context, double money) {
        return money("¥" + save2(money), Color.parseColor("#F23030"));
    }

    public static CharSequence getMoneyGrayStyle(Context context, String money) {
        return money("¥" + save2(money), Color.parseColor("#999999"));
    }

    public static CharSequence getMoneyGrayStyle(Context context, double money) {
        return money("¥" + save2(money), Color.parseColor("#999999"));
    }

    private static CharSequence money(String text, int color) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The dot follows "¥", so it is never at 0; for "¥12.50" the 12 dp span covers ".50".
        int dot = text.indexOf('.');
        if (dot > 0) {
            span.setSpan(new AbsoluteSizeSpan(12, true), dot, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
