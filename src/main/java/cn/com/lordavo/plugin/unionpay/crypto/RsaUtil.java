/*
 * Builds an RSA public key from hex modulus and exponent and encrypts bytes with it under PKCS#1
 * v1.5 padding, returning the ciphertext as hex through HexCodec.
 */
package cn.com.lordavo.plugin.unionpay.crypto;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class RsaUtil {
    /** Key from hex modulus and exponent. */
    public static PublicKey getPublicKey(String modulus, String exponent)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Both strings are parsed as base-16 numbers, so they must be bare hex digits; anything
        // else throws NumberFormatException.
        return KeyFactory.getInstance("RSA").generatePublic(
                new RSAPublicKeySpec(new BigInteger(modulus, 16), new BigInteger(exponent, 16)));
    }

    /** @return hex ciphertext */
    public static String encrypt(PublicKey key, byte[] data)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {
        // PKCS#1 v1.5 padding limits one call to the modulus length minus 11 bytes, e.g. 117 bytes
        // for a 1024-bit key; longer input throws.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // The ciphertext is as long as the modulus, so its hex is twice that: 256 characters for a
        // 1024-bit key.
        return HexCodec.encodeHex(cipher.doFinal(data));
    }
}
