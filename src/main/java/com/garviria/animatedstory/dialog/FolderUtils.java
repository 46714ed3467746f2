package com.garviria.animatedstory.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Tells where a project was saved: in My Works, or in the named works folder.
 */
public class FolderUtils {

    public static void showFolderTip(Activity activity, String folderName) {
        // No toast is shown for a null, finishing or destroyed activity.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // A null or empty folder name means My Works.
        String text = TextUtils.isEmpty(folderName) ? "Saved to My Works" : "Saved to " + folderName;
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
