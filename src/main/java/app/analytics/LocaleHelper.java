/*
 * Reads the current UI locale from a Context's configuration and reports it as English display
 * names, or compares it with a given locale; the no-argument helpers read AppHolder.context.
 */
package app.analytics;

import android.content.Context;
import android.os.Build;

import com.prilaren.utils.AppHolder;

import java.util.Locale;

public class LocaleHelper {
    private static final String localeKeyName = "LOCALE_KEY";
    private static final String localeFileName = "LOCALE_FILE";
    public static final Locale chinese = Locale.CHINESE;
    public static final Locale english = Locale.ENGLISH;
    public static final Locale russian = new Locale("ru");
    public static final Locale spanish = new Locale("es");
    public static final Locale portuguese = new Locale("pt");

    public static Locale getLocale(Context context) {
        // From Android N the configuration holds a locale list, and its first entry is the primary
        // locale; older versions expose only the single field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    public static String getLanguageName() {
        // A null AppHolder.context throws from getLocale here, unlike isIndonesian, which catches
        // the failure and returns false.
        Locale locale = getLocale(AppHolder.context);
        String displayLanguage = null;
        if (locale != null) {
            // Names are given in US English, so a Spanish locale yields "Spanish" whatever the UI
            // language is.
            displayLanguage = locale.getDisplayLanguage(Locale.US);
        }
        return displayLanguage;
    }

    public static String getCountryName() {
        Locale locale = getLocale(AppHolder.context);
        String displayCountry = null;
        if (locale != null) {
            displayCountry = locale.getDisplayCountry(Locale.US);
        }
        return displayCountry;
    }

    public static boolean isIndonesian() {
        try {
            Locale locale = getLocale(AppHolder.context);
            if (locale != null) {
                String language = locale.getLanguage();
                // Compares only the language, so the locale's country is ignored. The reference
                // code is taken from a Locale, so both sides go through the same code
                // normalization.
                return language.equalsIgnoreCase(new Locale("id").getLanguage());
            }
        } catch (Exception ignored) {

        }
        return false;
    }


    public static boolean isLocaleChanged(Context context, Locale locale) {
        if (locale == null) {
            return false;
        }
        // A null locale counts as unchanged. Otherwise Locale.equals compares language, country
        // and variant, so en-US against en-GB counts as changed.
        return !getLocale(context).equals(locale);
    }


}
