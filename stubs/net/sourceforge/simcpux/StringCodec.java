/*
 * Replacement for the WeChat sample helper StringCodec: encode(text, charset) is the MD5 digest of
 * the text's bytes in that charset, as 32 lowercase hex digits. The app signs its Basic
 * authorization with it (the password is the digest of a digest), so the server side must compute
 * the same.
 */
package net.sourceforge.simcpux;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringCodec {

    private StringCodec() {
    }

    public static String encode(String text, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
