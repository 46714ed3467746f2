package app.lib.share;

import android.app.Activity;

import com.garviria.animatedstory.util.ShareHelper;

/**
 * Shares the app: the system share sheet with the app's Play Store link.
 */
public class SharePopup {

    private final Activity activity;

    public SharePopup(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // The link uses the running package name, so it always points at the installed app's own
        // listing.
        new ShareHelper(activity).shareText("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
    }
}
