/*
 * Loads data from app assets, raw resources or filesystem paths, optionally passes it through a
 * native decryption routine, and returns it as raw bytes, a decoded Bitmap or a UTF-8 string. The
 * shared instance needs init called first, because asset and raw reads use the stored Context and
 * every public getter reads the stored isEncrypt flag. Each public getter forwards to a private
 * method that reads the whole stream into memory, decrypts it when the flag is set, and then
 * converts it. Failures on the byte and bitmap paths come back as null, and failures on the shader
 * text paths mostly come back as an empty string.
 */
package com.prilaren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class EncryptShaderUtil {
    /**
     * Created eagerly, and the constructor is private, so callers reach the class through this
     * field and call init on it before using any getter.
     */
    public static EncryptShaderUtil instance = new EncryptShaderUtil();
    /**
     * Set by init and used only to open assets and raw resources; reads from filesystem paths do
     * not touch it.
     */
    private Context context;
    /**
     * Stays false until init runs; init(Context) sets it to true, and each public getter passes
     * its current value down.
     */
    private boolean isEncrypt;

    static {
        // Loads the native library behind decryptPictureData when the class is first initialised,
        // so a missing library makes loading this class fail.
        System.loadLibrary("ArmArchNewEncrypt");
    }

    private EncryptShaderUtil() {
    }

    /**
     * Static, native and synchronized on the class, so decryptions from different threads run one
     * at a time; it receives the whole encrypted file and returns the bytes the callers convert.
     */
    private static synchronized native byte[] decryptPictureData(byte[] picDataEncrypt);

    /**
     * Opens path relative to the assets folder; any exception, including a missing asset or an
     * unset context, is caught and yields null.
     */
    private byte[] privateGetBinFromAsset(String path, boolean isEncrypt) {
        try {
            InputStream inputStream = context.getAssets().open(path);
            // The output buffer grows as needed: for a 2500-byte file the loop writes 1000, 1000
            // and then 500 bytes before read returns -1.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1000);
            byte[] tempBytes = new byte[1000];
            int len = 0;
            while ((len = inputStream.read(tempBytes)) != -1) {
                byteArrayOutputStream.write(tempBytes, 0, len);
            }
            inputStream.close();
            byteArrayOutputStream.close();
            byte[] bytes = byteArrayOutputStream.toByteArray();
            // Decryption runs once on the complete file contents, not on each 1000-byte chunk.
            if (isEncrypt) {
                bytes = decryptPictureData(bytes);
            }
            return bytes;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Follows the same read-then-decrypt sequence as privateGetBinFromAsset, but opens fullPath on
     * the filesystem, so it does not need context.
     */
    private byte[] privateGetBinFromDynamicAsset(String fullPath, boolean isEncrypt) {
        try {
            InputStream inputStream = new FileInputStream(fullPath);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1000);
            byte[] tempBytes = new byte[1000];
            int len = 0;
            while ((len = inputStream.read(tempBytes)) != -1) {
                byteArrayOutputStream.write(tempBytes, 0, len);
            }
            inputStream.close();
            byteArrayOutputStream.close();
            byte[] bytes = byteArrayOutputStream.toByteArray();
            if (isEncrypt) {
                bytes = decryptPictureData(bytes);
            }
            return bytes;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Backs getBinFromFullPath; a null or nonexistent path throws inside the try and returns null.
     */
    private byte[] privateGetBinFromFullPath(String fullPath, boolean isEncrypt) {
        if (!TextUtils.isEmpty(fullPath)) {
            String message = "privateGetBinFromFullPath: " + fullPath;
        }
        try {
            InputStream inputStream = new FileInputStream(fullPath);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1000);
            byte[] tempBytes = new byte[1000];
            int len = 0;
            while ((len = inputStream.read(tempBytes)) != -1) {
                byteArrayOutputStream.write(tempBytes, 0, len);
            }
            inputStream.close();
            byteArrayOutputStream.close();
            byte[] bytes = byteArrayOutputStream.toByteArray();
            if (isEncrypt) {
                bytes = decryptPictureData(bytes);
            }
            return bytes;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decodes the optionally decrypted bytes with BitmapFactory, which gives null when the bytes
     * are not a supported image; exceptions also give null.
     */
    private Bitmap privateGetImageFromAsset(String path, boolean isEncrypt) {
        try {
            InputStream inputStream = context.getAssets().open(path);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1000);
            byte[] tempBytes = new byte[1000];
            int len = 0;
            while ((len = inputStream.read(tempBytes)) != -1) {
                byteArrayOutputStream.write(tempBytes, 0, len);
            }
            inputStream.close();
            byteArrayOutputStream.close();
            byte[] bytes = byteArrayOutputStream.toByteArray();
            if (isEncrypt) {
                bytes = decryptPictureData(bytes);
            }
            // If decryption returned null, bytes.length throws here and the catch turns that into
            // a null result.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Filesystem counterpart of privateGetImageFromAsset, with the same null-on-failure results.
     */
    private Bitmap privateGetImageFromFullPath(String path, boolean isEncrypt) {
        try {
            InputStream inputStream = new FileInputStream(path);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1000);
            byte[] tempBytes = new byte[1000];
            int len = 0;
            while ((len = inputStream.read(tempBytes)) != -1) {
                byteArrayOutputStream.write(tempBytes, 0, len);
            }
            inputStream.close();
            byteArrayOutputStream.close();
            byte[] bytes = byteArrayOutputStream.toByteArray();
            if (isEncrypt) {
                bytes = decryptPictureData(bytes);
            }
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds on privateGetBinFromAsset, so a failed read (null) and an empty file both end as an
     * empty string; otherwise the bytes are decoded as UTF-8.
     */
    private String privateGetShaderStringFromAsset(String path, boolean isEncrypt) {
        try {
            byte[] bytes = privateGetBinFromAsset(path, isEncrypt);
            if (bytes != null && bytes.length != 0) {
                return new String(bytes, "utf-8");
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Only IOException is caught here, so an unknown resource id (Resources.NotFoundException) or
     * a null decryption result reaches the caller instead of becoming an empty string.
     */
    private String privateGetShaderStringFromRaw(int resId, boolean isEncrypt) {
        try {
            InputStream inputStream = context.getResources().openRawResource(resId);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1000);
            byte[] tempBytes = new byte[1000];
            int len = 0;
            while ((len = inputStream.read(tempBytes)) != -1) {
                byteArrayOutputStream.write(tempBytes, 0, len);
            }
            inputStream.close();
            byteArrayOutputStream.close();
            byte[] bytes = byteArrayOutputStream.toByteArray();
            if (isEncrypt) {
                bytes = decryptPictureData(bytes);
            }

            return new String(bytes, "utf-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The public getters take the flag from the latest init call, so whether content is decrypted
     * is chosen per init, not per request.
     */
    public byte[] getBinFromAsset(String path) {
        return privateGetBinFromAsset(path, isEncrypt);
    }

    public byte[] getBinFromFullPath(String fullPath) {
        return privateGetBinFromFullPath(fullPath, isEncrypt);
    }

    public Bitmap getImageFromAsset(String path) {
        return privateGetImageFromAsset(path, isEncrypt);
    }

    public Bitmap getImageFromFullPath(String fullPath) {
        return privateGetImageFromFullPath(fullPath, isEncrypt);
    }

    public String getShaderStringFromAsset(String path) {
        return privateGetShaderStringFromAsset(path, isEncrypt);
    }

    public String getShaderStringFromRaw(int resId) {
        return privateGetShaderStringFromRaw(resId, isEncrypt);
    }

    /**
     * Treats all content as encrypted; call this once before using any getter.
     */
    public void init(Context context) {
        this.context = context;
        this.isEncrypt = true;
    }

    /**
     * Passing false loads plain files; calling it again replaces both context and flag for every
     * later read.
     */
    public void init(Context context, boolean isEncrypt) {
        this.context = context;
        this.isEncrypt = isEncrypt;
    }
}
