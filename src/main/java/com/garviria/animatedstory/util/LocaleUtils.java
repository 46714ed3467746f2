/*
 * Reads the app's current locale from AppHolder.context and derives its language code and English
 * display names. The country name is cached in KvStore under "userLocation". It is then matched
 * against a comma-separated "highPriceArea" list, also kept in KvStore.
 */
package com.garviria.animatedstory.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.prilaren.utils.AppHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LocaleUtils {
    private static final String localePrefFile = "LOCALE_FILE";
    private static final String localeKey = "LOCALE_KEY";

    public static final Locale LOCALE_CHINESE = Locale.CHINESE;

    public static final Locale LOCALE_ENGLISH = Locale.ENGLISH;

    public static final Locale LOCALE_RUSSIAN = new Locale("ru");

    public static final Locale LOCALE_SPANISH = new Locale("es");

    public static final Locale LOCALE_PORTUGUESE = new Locale("pt");

    /**
     * Returns a language code such as "ru" or "pt", or null when no locale is found. Returns "en"
     * only when reading the locale throws.
     */
    public static String getCurrentLanguage() {
        try {
            Locale locale = getAppLocale(AppHolder.context);
            if (locale != null) {
                return locale.getLanguage();
            }
        } catch (Exception e) {
            return "en";
        }
        return null;
    }

    public static Locale getAppLocale(Context context) {
        // From API 24 the configuration holds a locale list, and its first entry is the primary
        // locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    public static String getDisplayLanguageName() {
        Locale locale = getAppLocale(AppHolder.context);
        if (locale != null) {
            return locale.getDisplayLanguage(Locale.US);
        }
        return null;
    }

    /**
     * Returns the country name in English, such as "United States". A locale with no country gives
     * an empty string. "unknow" is returned only when no locale is found.
     */
    public static String getDisplayCountryName() {
        Locale locale = getAppLocale(AppHolder.context);
        if (locale != null) {
            return locale.getDisplayCountry(Locale.US);
        }
        return "unknow";
    }

    /**
     * The stored value is recomputed and written back when it is empty or equals "unkown" in any
     * letter case. Otherwise the cached country is returned, even if the system locale has changed
     * since.
     */
    public static String resolveUserLocation(){
        String userLocation = KvStore.getInstance().getString("userLocation", "");
        if (TextUtils.isEmpty(userLocation) || userLocation.equalsIgnoreCase("unkown")) {
            userLocation = LocaleUtils.getDisplayCountryName();
            KvStore.getInstance().putString("userLocation", userLocation);
        }

        return userLocation;
    }

    /**
     * Quotes are stripped and the list is split on commas without trimming. So the stored text
     * "United States","Japan" yields United States and Japan, but a space after a comma would stop
     * that entry from matching. Matching ignores case, and an empty or missing list gives false.
     */
    public static boolean isHighPriceArea(){
        boolean result = false;
        String areaList = KvStore.getInstance().getString("highPriceArea", "") ;
        if (!TextUtils.isEmpty(areaList)) {
            areaList = areaList.replace("\"" , "");
            String[] array = areaList.split(",");
            List<String> areas = new ArrayList<>(Arrays.asList(array));
            if (areas.size() > 0) {
                for (String area:areas) {
                    if (area.equalsIgnoreCase(resolveUserLocation())) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }
}
