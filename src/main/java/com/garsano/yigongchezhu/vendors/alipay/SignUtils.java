package com.garsano.yigongchezhu.vendors.alipay;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs Alipay order info with the merchant's RSA private key (SHA1withRSA), as the Alipay SDK
 * expects when sign_type is "RSA".
 */
public class SignUtils {

	private static final String TAG = "SignUtils";

	private static final String ALGORITHM = "RSA";

	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * privateKey is the Base64 text of a PKCS#8 RSA private key. The answer is the Base64 text of
	 * the signature of content, or null when the key cannot be read (e.g. a placeholder), in
	 * which case nothing can be paid.
	 */
	public static String sign(String content, String privateKey) {
		try {
			// A key that is not valid Base64 or not PKCS#8 throws here and ends in the null
			// answer.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);

			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(key);
			// Signed as UTF-8 bytes, so the signature only verifies against the same text in the
			// same encoding.
			signature.update(content.getBytes(DEFAULT_CHARSET));

			// NO_WRAP keeps the signature on one line with no line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e(TAG, "sign failed: " + e);
		}
		return null;
	}
}
