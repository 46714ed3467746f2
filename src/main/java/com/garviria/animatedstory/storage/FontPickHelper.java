package com.garviria.animatedstory.storage;

import android.app.Activity;
import android.content.Intent;

/**
 * Lets the user pick a font file with the system file picker; the result comes back to the
 * activity under the request code.
 */
public class FontPickHelper {

    public static void pickFont(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
