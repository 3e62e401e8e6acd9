/*
 * Converts bytes to lowercase hex, two digits per byte, and back.
 */
package cn.com.lordavo.plugin.unionpay.crypto;

import java.io.UnsupportedEncodingException;

public final class HexCodec {
    public static String encodeHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // The high nibble comes first, then the low one; e.g. byte -1 gives 15 and 15, so
            // "ff".
            sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return sb.toString();
    }

    public static byte[] decodeHex(String hex) {
        // Each pair is parsed base 16, e.g. "ff" gives 255, cast to byte -1; an odd length drops
        // the last character.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    /** Hex of UTF-8 text back to the text. */
    public static String decodeHexString(String hex) throws UnsupportedEncodingException {
        return new String(decodeHex(hex), "utf-8");
    }
}
