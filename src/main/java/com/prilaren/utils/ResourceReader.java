package com.prilaren.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads raw resources as text through AppHolder.context.
 */
public class ResourceReader {

    public static String readRawText(int resId) {
        try (InputStream in = AppHolder.context.getResources().openRawResource(resId)) {
            return FileUtil.readString(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
