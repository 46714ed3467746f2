package com.prilaren.utils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Guesses whether the user is in mainland China from the device locale and time zone.
 */
public class RegionUtil {

    public static boolean isChinaLanguage() {
        return "zh".equalsIgnoreCase(Locale.getDefault().getLanguage());
    }

    public static boolean isChinaRegion() {
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    public static boolean isChinaMainland() {
        return isChinaRegion();
    }

    public static boolean isChinaTimezone() {
        String id = TimeZone.getDefault().getID();
        return "Asia/Shanghai".equals(id) || "Asia/Chongqing".equals(id) || "Asia/Harbin".equals(id)
                || "Asia/Urumqi".equals(id) || "PRC".equals(id);
    }
}
