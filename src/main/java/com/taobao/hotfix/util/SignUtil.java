/*
 * Computes HMAC-SHA1 signatures and returns them as lowercase hex. The key is encoded as UTF-8,
 * and so is the message in the String overload. The 20-byte digest becomes 40 hex characters.
 * Empty or null input, or any exception thrown while signing, gives null instead of an exception.
 */
package com.taobao.hotfix.util;

import android.text.TextUtils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 签名工具类
 */
public class SignUtil {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Process HMAC-SHA1 signature
     *
     * @param str  the content you want to sign
     * @param key  the key you use
     * @return the signed result
     */
    public static String hmacSha1Hex(String str, String key) {

        char[] result;
        //verify the params
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(key)) {
            return null;
        }

        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            SecretKeySpec secret = new SecretKeySpec(key.getBytes("UTF-8"), mac.getAlgorithm());
            mac.init(secret);
            byte[] digest = mac.doFinal(str.getBytes("UTF-8"));
            result = toHex(digest);
            if (result == null) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

        return new String(result);

    }

    /**
     * Unlike the string overload, this one accepts an empty array and signs the empty message;
     * only a null array is rejected.
     */
    public static String hmacSha1Hex(byte[] bytes, String key) {

        char[] result;
        //verify the params
        if (bytes == null || TextUtils.isEmpty(key)) {
            return null;
        }

        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            SecretKeySpec secret = new SecretKeySpec(key.getBytes("UTF-8"), mac.getAlgorithm());
            mac.init(secret);
            byte[] digest = mac.doFinal(bytes);
            result = toHex(digest);
            if (result == null) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

        return new String(result);

    }

    /**
     * Writes two characters per byte, high nibble first, so the buffer is twice the input length.
     */
    private static char[] toHex(final byte[] bytes) {
        final int size = bytes.length;
        final char[] buf = new char[size << 1];
        int j = 0;
        for (int i = 0; i < size; i++) {
            // Masking turns the signed byte into an int from 0 to 255 before shifting, so the
            // index stays within 0 to 15. For example, byte 0xA7 (-89) gives 0xA0 >>> 4 = 10,
            // which is 'a', and 0x07 gives '7', producing "a7".
            buf[j++] = HEX_DIGITS[(bytes[i] & 0xf0) >>> 4];
            buf[j++] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return buf;
    }
}
