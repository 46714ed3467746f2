/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, using a fixed key and IV
 * from the static block. The mode chosen at construction sets how ciphertext travels as text: 1
 * uses Base64Codec, and 0 or any other value maps raw bytes through ISO-8859-1. A new key and
 * cipher are built on every call, and any failure prints a stack trace and returns null.
 */
package app.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {
	private static final byte[] keyBytes, ivBytes;

	private static final String algorithm = "DES";
	private static final String transformation = "DES/CBC/PKCS5Padding";
	/**
	 * Any value other than 1 behaves like 0, so unknown modes fall back to the ISO-8859-1 byte
	 * mapping.
	 */
	private int mode = 0;

	static {
		keyBytes = "".getBytes();
        ivBytes = "".getBytes();
	}

	public DesCipher() {}

	public DesCipher(int byteDecodeFormat) {
		this.mode = byteDecodeFormat;
	}

	public String decrypt(String string) {
		try {
			DESKeySpec keySpec = new DESKeySpec(keyBytes);
			SecretKey secretKey = SecretKeyFactory.getInstance(algorithm).generateSecret(keySpec);
			IvParameterSpec ivParams = new IvParameterSpec(ivBytes);
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParams);
			// Plaintext bytes are decoded as UTF-8 after decryption.
			byte[] decryptedDataBytes = cipher.doFinal(mode == 0 ? string.getBytes("ISO-8859-1"):(mode == 1 ? Base64Codec.decodeToBytes(string) : string.getBytes("ISO-8859-1")));
			return new String(decryptedDataBytes, "utf-8");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public String encrypt(String string) {
		try {
			DESKeySpec keySpec = new DESKeySpec(keyBytes);
			SecretKey secretKey = SecretKeyFactory.getInstance(algorithm).generateSecret(keySpec);
			IvParameterSpec ivParams = new IvParameterSpec(ivBytes);
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParams);
			byte[] encryptedDataBytes = cipher.doFinal(string.getBytes());
			// ISO-8859-1 maps each byte 0 to 255 to one char, so decrypt in mode 0 can recover the
			// same ciphertext bytes.
			return mode == 0 ? new String(encryptedDataBytes, "ISO-8859-1") : (mode == 1 ? Base64Codec.encodeToString(encryptedDataBytes, false) : new String(encryptedDataBytes, "ISO-8859-1"));			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
