package common.security;

/**
 * Stand-in for the holder of the DES key and IV of the partner-app code ("mostoryCode"). The key
 * material is not part of this tree and none is made up: both getters return null, so DesCipher
 * encrypts and decrypts nothing and the partner-code check never passes.
 */
public class CryptoConfig {

    /**
     * Always null, as is getIv(), whatever the caller.
     */
    public static String getSecretKey() {
        return null;
    }

    public static String getIv() {
        return null;
    }
}
