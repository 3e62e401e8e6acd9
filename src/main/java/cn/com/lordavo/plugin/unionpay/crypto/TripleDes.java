/*
 * Encrypts and decrypts strings with DESede in ECB mode with PKCS5 padding, carrying the
 * ciphertext as hex text through HexCodec. encrypt turns UTF-8 text into hex, and decrypt reverses
 * it, so a string round-trips when both calls get the same key bytes. Both methods return null
 * when the key or the input is null and do not throw in that case.
 */
package cn.com.lordavo.plugin.unionpay.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class TripleDes {
    public static String encrypt(byte key[], String str)
            throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        if (key == null || str == null) {
            return null;
        }

        // PKCS5 padding fills the UTF-8 bytes up to the next multiple of the 8-byte block, so a
        // 5-byte string becomes 8 bytes of ciphertext, which is 16 hex characters.
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        SecretKey k = new SecretKeySpec(key, "DESede");
        // init throws InvalidKeyException when the key bytes have a length that DESede does not
        // accept, and the exception reaches the caller.
        cipher.init(Cipher.ENCRYPT_MODE, k);
        byte[] ciphertext = cipher.doFinal(str.getBytes("utf-8"));
        String result = HexCodec.encodeHex(ciphertext);
        return result;
    }

    public static String decrypt(byte[] key, String hexCode)
            throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        if (key == null || hexCode == null) {
            return null;
        }
        StringBuffer buff = new StringBuffer();
        SecretKeySpec k = new SecretKeySpec(key, "DESede");
        // The hex text is turned back into the raw ciphertext bytes before the cipher sees it,
        // mirroring the encodeHex step in encrypt.
        byte[] enc = HexCodec.decodeHex(hexCode);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, k);
        // doFinal checks and strips the padding, so a wrong key or altered hex can throw
        // BadPaddingException or IllegalBlockSizeException to the caller.
        byte[] result = cipher.doFinal(enc);
        buff.append(new String(result, "utf-8"));
        return buff.toString();
    }

}
