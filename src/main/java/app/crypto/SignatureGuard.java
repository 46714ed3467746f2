/*
 * Before encrypting or decrypting a string, checks at run time that the app is not debuggable and
 * that its signing certificate hash is in a fixed list, and ends the process if either check
 * fails. Loading the class also throws if a debugger is attached. The actual work is done by the
 * nested AesCipher, a lazily created singleton that uses AES in ECB mode with PKCS5 padding. It
 * turns ciphertext into uppercase hex split into dash-separated pairs, and reverses that on
 * decrypt. Every public entry point runs the environment checks before touching the cipher.
 */
package app.crypto;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Process;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SignatureGuard {

	/**
	 * Accepted Base64 SHA-1 certificate hashes; checkSignature compares against these with exact
	 * string equality.
	 */
	private static final Collection<String> validSignatureHashes = new ArrayList<>(10);

	static {
		validSignatureHashes.add("");
		validSignatureHashes.add("");
		validSignatureHashes.add("");
		validSignatureHashes.add("");

        // Throwing from a static initializer makes class loading fail, so with a debugger attached
        // no method of this class can be used.
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeException();
        }
	}

	/**
	 * Runs the debuggable check before the signature check; both return at once on a null context,
	 * so null skips every check.
	 */
	private static void checkEnvironment(Context context) {
		checkDebuggable(context);
		checkSignature(context);
	}
	
	private static void checkDebuggable(Context context) {
		if (context == null) {
			return;
		}
		// FLAG_DEBUGGABLE is set in debuggable builds; the process is killed, and System.exit is
		// called as a second way to stop.
		if ((context.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			Process.killProcess(Process.myPid());
			System.exit(0);
		}
	}

	private static void checkSignature(Context context) {
		if (context == null) {
			return;
		}
		String currentSignatureHash = computeSignatureHash(context);
		// A failed hash computation returns null, which is not in the list, so that failure also
		// ends the process.
		if (!validSignatureHashes.contains(currentSignatureHash)) {
			Process.killProcess(Process.myPid());
			System.exit(0);
		}
	}

    private static String computeSignatureHash(Context context) {
        if (context == null) {
            return null;
        }
        try {
            PackageInfo info = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // "SHA" selects SHA-1, and only the first signer certificate is hashed.
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(info.signatures[0].toByteArray());
            // Base64.DEFAULT ends the output with a newline, so trim is needed for the string to
            // match the stored hashes.
            return Base64.encodeToString(md.digest(), Base64.DEFAULT).trim();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

	
	/**
	 * Calling with true runs the environment checks twice through the public methods; the null
	 * string means no cipher is created or used.
	 */
	public static void prepare(Context context, boolean toInstantiate) {
		if (toInstantiate) {
			encryptString(context, null);
			decryptString(context, null);
		}
	}

    /**
     * Returns null for a null input, and only after the checks pass does it create the cipher
     * singleton.
     */
    public static String encryptString(Context context, String string) {
        checkEnvironment(context);
        return string != null ? AesCipher.getInstance().encrypt(string) : null;
    }

    public static String decryptString(Context context, String string) {
        checkEnvironment(context);
        return string != null ? AesCipher.getInstance().decrypt(string) : null;
    }

    /**
     * On encrypt, the plaintext is encoded in charset, encrypted, turned into hex and split into
     * dash-separated pairs; decrypt reverses each step.
     */
    protected static class AesCipher {

        public static final String UTF8_NAME = "UTF-8";

        private static final String algorithm = "AES";
        private static final String separator = "-";

        private static final String seed, transformation;
        private static final String keyAlgorithm;

        static {
            seed = "";
            keyAlgorithm = "AES";
            transformation = "AES/ECB/PKCS5Padding";
        }

        /**
         * Created on the first getInstance call and kept for the life of the process; there is no
         * locking.
         */
        private static AesCipher instance;

        private SecretKeySpec keySpec;
        private Cipher cipher;
        private String charset = UTF8_NAME;

        private AesCipher() {

        }

        /**
         * Splits into two-char pairs: "0A1B2C" gives "0A-", then "1B-", then the last pair "2C",
         * which is "0A-1B-2C". An input shorter than 2 chars makes substring throw.
         */
        private String insertSeparators(String s) {
            if (s == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            int i = 0;
            int j = i + 2;
            while (j < s.length()) {
                sb.append(s.substring(i, j));
                sb.append(separator);
                i = j;
                j = i + 2;
            }
            int length = s.length();
            sb.append(s.substring(length - 2, length));
            return sb.toString();
        }

        /**
         * Strips every "-" by splitting and joining again; a string without one is returned as is.
         */
        private String removeSeparators(String str) {
            if (str != null) {
                if (-1 != str.indexOf(separator)) {
                    StringBuilder sb = new StringBuilder();
                    String[] firms = str.split(separator);
                    for (int i = 0; i < firms.length; i++) {
                        sb.append(firms[i]);
                    }
                    return sb.toString();
                }
                return str;
            }
            return null;
        }

        public static AesCipher getInstance() {
            if (instance == null) {
                instance = new AesCipher();
                instance.init(algorithm, seed, UTF8_NAME);
            }
            return instance;
        }

        private void init(String algorithm, String seed, String charset) {
            initCipher(algorithm, seed, charset);
        }

        /**
         * Each byte becomes two uppercase hex digits, with a zero added in front when needed, so
         * 0x0a gives "0A" and the output always has an even length.
         */
        private String toHex(byte[] buf) {
            if (buf == null) {
                return null;
            }
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < buf.length; i++) {
                String hex = Integer.toHexString(buf[i] & 0xFF);
                if (1 == hex.length()) {
                    hex = '0' + hex;
                }
                result.append(hex.toUpperCase(Locale.ENGLISH));
            }
            return result.toString();
        }

        /**
         * Reads two hex digits per byte; an odd final digit is dropped, and an empty string
         * returns null, which then makes doFinal fail inside decrypt.
         */
        private byte[] fromHex(String hexString) {
            if (hexString.length() == 0) {
                return null;
            }
            byte[] bytes = new byte[hexString.length() / 2];
            for (int i = 0; i < hexString.length() / 2; i++) {
                bytes[i] = (byte) (Integer.parseInt(hexString.substring(i * 2, i * 2 + 1), 16) * 16
                        + Integer.parseInt(hexString.substring(i * 2 + 1, i * 2 + 2), 16));
            }
            return bytes;
        }

        /**
         * Both branches build the same key and cipher. The key bytes use this.charset as it is at
         * init time, so a later setCharset changes only plaintext encoding, not the key. On an
         * exception the fields stay null and every later encrypt or decrypt falls back to
         * returning its input.
         */
        private void initCipher(String algorithm, String seed, String charset) {
            try {
                if ("AES".equalsIgnoreCase(algorithm)) {
                    keySpec = new SecretKeySpec(seed.getBytes(this.charset), keyAlgorithm);
                    cipher = Cipher.getInstance(transformation);

                } else {
                    keySpec = new SecretKeySpec(seed.getBytes(this.charset), keyAlgorithm);
                    cipher = Cipher.getInstance(transformation);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // on failure the input is returned unchanged
        public String decrypt(String str) {
            String decrypted = str;
            if (str != null) {
                try {
                    byte[] encrypted = fromHex(removeSeparators(str));
                    cipher.init(Cipher.DECRYPT_MODE, keySpec);
                    byte[] rawDecrypted = cipher.doFinal(encrypted);
                    decrypted = new String(rawDecrypted, this.charset);
                } catch (Exception e) {
                }
            }
            return decrypted;
        }

        // on failure the input is returned unchanged
        public String encrypt(String str) {
            String encryptedStr = str;
            if (str != null) {
                try {
                    byte[] rawStr = str.getBytes(charset);
                    cipher.init(Cipher.ENCRYPT_MODE, keySpec);
                    byte[] encrypted = cipher.doFinal(rawStr);
                    // The hex step gives a text form with no charset issues, and decrypt undoes it
                    // with removeSeparators and then fromHex.
                    encryptedStr = insertSeparators(toHex(encrypted));
                } catch (Exception e) {

                }
            }
            return encryptedStr;
        }

        public String getCharset() {
            return charset;
        }

        /**
         * A null charset falls back to UTF-8.
         */
        public void setCharset(String charset) {
            this.charset = charset == null ? UTF8_NAME : charset;
        }

    }

}
