/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS7 padding through the Bouncy Castle
 * provider, and passes the ciphertext around as unwrapped Base64 text. The one-argument methods
 * take their key from CryptoConfig and pass it to the two-argument forms. Those forms convert
 * between strings and bytes and hand off to the private byte routines. Each byte routine builds a
 * DES key from the secret's bytes, registers the provider and initializes the cipher with an IV
 * read from CryptoConfig, so CryptoConfig must supply a non-null IV before any call gives a
 * result.
 */
package com.prilaren.feedback.crypto;

import android.util.Base64;

import common.security.CryptoConfig;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.UnsupportedEncodingException;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {
    /**
     * Requested from the "BC" provider by name, which is why the byte routines register Bouncy
     * Castle before calling Cipher.getInstance.
     */
    private static final String TRANSFORMATION = "DES/CBC/PKCS7Padding";

    public static String encrypt(String src) {
        return encrypt(src, CryptoConfig.getSecretKey());
    }

    public static String decrypt(String dest) {
        return decrypt(dest, CryptoConfig.getSecretKey());
    }


    /**
     * Returns null when the text, the key or the configured IV is null; otherwise the UTF-8 bytes
     * are encrypted and Base64-encoded with NO_WRAP, so the result has no line breaks.
     */
    public static String encrypt(String src, String secrect) {
        if (src == null || secrect == null || CryptoConfig.getIv() == null) {
            return null;
        }
        byte[] r = null;
        try {
            r = encryptBytes(src.getBytes("utf-8"), secrect.getBytes("utf-8"));
        } catch (Exception e) {
        }
        return Base64.encodeToString(r, Base64.NO_WRAP);
    }

    /**
     * Null input, key or IV gives null, while a failure in Base64 decoding or decryption leaves r
     * null and is reported as an empty string rather than null.
     */
    public static String decrypt(String dest, String secrect) {
        if (dest == null || secrect == null || CryptoConfig.getIv() == null) {
            return null;
        }

        byte[] r = null;
        try {
            r = decryptBytes(Base64.decode(dest.getBytes("utf-8"), Base64.NO_WRAP), secrect.getBytes());
        } catch (Exception e) {
        }
        if (r == null) {
            return "";
        }
        try {
            return new String(r, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            return null;
        }
    }

    /**
     * DESKeySpec uses the first 8 bytes of the secret and throws if fewer than 8 are supplied;
     * decrypt catches that exception.
     */
    private static byte[] decryptBytes(byte[] src, byte[] secret) throws Exception {
        DESKeySpec dks = new DESKeySpec(secret);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);
        // Runs on every call; Security.addProvider returns -1 and leaves the provider list
        // unchanged when a provider with the same name is already installed, so repeated calls do
        // not add copies.
        Security.addProvider(new BouncyCastleProvider());
        Cipher cipher = Cipher.getInstance(TRANSFORMATION, "BC");
        String iv = CryptoConfig.getIv();
        if (iv != null) {
            // DES in CBC mode needs an 8-byte IV, so cipher.init rejects a configured IV string
            // whose bytes have any other length.
            IvParameterSpec param = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, key, param);

        } else {
            throw new RuntimeException("IvParameterSpec init error!");
        }

        // doFinal removes the PKCS7 padding and throws on a wrong key or damaged input, which
        // decrypt turns into an empty string.
        byte[] buf = cipher.doFinal(src);
        return buf;
    }

    /**
     * Mirrors decryptBytes in ENCRYPT_MODE; PKCS7 always adds at least one byte, so 5 input bytes
     * become 8 and 8 input bytes become 16.
     */
    private static byte[] encryptBytes(byte[] src, byte[] secret) throws Exception {
        DESKeySpec dks = new DESKeySpec(secret);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);
        Security.addProvider(new BouncyCastleProvider());
        Cipher cipher = Cipher.getInstance(TRANSFORMATION, "BC");
        String iv = CryptoConfig.getIv();
        if (iv != null) {
            IvParameterSpec param = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, key, param);
        } else {
            throw new RuntimeException("IvParameterSpec init error!");
        }

        byte[] buf = cipher.doFinal(src);
        return buf;
    }
}
