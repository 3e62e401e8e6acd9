/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns the digest as hex text through
 * HexCodec.encodeHex, or null when the input is null.
 */
package cn.com.lordavo.plugin.unionpay.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
    /**
     * @param str
     *            加密内容
     * @return 16进制密文
     */

    public static String md5Hex(String str)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        if (str == null) {
            return null;
        }

        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        // The bytes are taken as UTF-8 and not in the platform charset, so the same text gives the
        // same digest on every device.
        messageDigest.update(str.getBytes("utf-8"));
        byte[] buf = messageDigest.digest();
        return HexCodec.encodeHex(buf);
    }
}
