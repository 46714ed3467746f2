/*
 * Decides whether the retention purchase prompt may be shown: it requires the stored CAN_SHOW
 * flag, allows at most one showing per nextDayEdge window, and records that window on every true
 * result.
 */
package com.garviria.animatedstory.billing;

import com.garviria.animatedstory.util.AppVersionUtils;
import com.garviria.animatedstory.util.DateUtils;
import com.garviria.animatedstory.util.KvStore;

public class RetainPurchaseHelper {
    public static String CAN_SHOW_KEY = "can_show_retain_purchase";
    public static String SHOW_TIME_KEY = "show_retain_purchase";
    public static String NEW_USER_KEY = "show_retain_purchase_new_user";

    public static boolean tryShowRetainPurchase(boolean newUserOnly) {
        if (!KvStore.getInstance().getBool(CAN_SHOW_KEY)) {
            return false;
        }

        long lastTime = KvStore.getInstance().getLong(SHOW_TIME_KEY);
        // The same value is compared and stored, so once stored it blocks showing until
        // nextDayEdge() returns a larger value.
        long curTime = DateUtils.nextDayEdge();
        if (newUserOnly || lastTime >= curTime) {
            return false;
        }

        // Existing users, or new users already flagged, only record the time; a new user's first
        // showing also sets NEW_USER_KEY.
        if (!AppVersionUtils.isNewUser() || KvStore.getInstance().getBool(NEW_USER_KEY)) {
            KvStore.getInstance().putLong(SHOW_TIME_KEY, curTime);
            return true;
        }

        KvStore.getInstance().putLong(SHOW_TIME_KEY, curTime);
        KvStore.getInstance().putBool(NEW_USER_KEY, true);

        return true;
    }
}
