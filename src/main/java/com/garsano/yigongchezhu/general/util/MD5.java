/*
 * Hashes text as MD5 of its UTF-8 bytes, returned as hex.
 */
package com.garsano.yigongchezhu.general.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    /**
     * Upper-case hex MD5 of the UTF-8 text; callers lower-case it where the server wants that.
     */
    public static String getMD5ofStr(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0-255, so -1 prints as FF; two
                // digits per byte give 32 characters.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must supply MD5 and UTF-8.
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
