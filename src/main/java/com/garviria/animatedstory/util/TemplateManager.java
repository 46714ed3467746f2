package com.garviria.animatedstory.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the system file picker; the chosen file comes back in onActivityResult with requestCode.
 */
public class TemplateManager {

    public static void pickFile(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
