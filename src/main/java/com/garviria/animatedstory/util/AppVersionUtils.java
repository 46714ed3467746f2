package com.garviria.animatedstory.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.garviria.animatedstory.BuildConfig;
import com.prilaren.utils.AppHolder;

/**
 * Version facts of the installed app.
 */
public class AppVersionUtils {

    /**
     * Major.minor of the version name as a number, e.g. "3.1.9" gives 3.1.
     */
    public static float getVersion() {
        String[] parts = BuildConfig.VERSION_NAME.split("\\.");
        try {
            return Float.parseFloat(parts.length > 1 ? parts[0] + "." + parts[1] : parts[0]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * True when this version was installed fresh rather than as an update of an older one.
     */
    public static boolean isNewUser() {
        try {
            PackageInfo info = AppHolder.context.getPackageManager().getPackageInfo(AppHolder.context.getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Remote (server side) settings are used in release builds only.
     */
    public static boolean isRemoteEnabled() {
        return !BuildConfig.DEBUG;
    }
}
