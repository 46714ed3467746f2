/*
 * Sends analytics events to Firebase Analytics and also passes each one to DebugLogger for the
 * on-device debug views. Every entry point first creates the shared FirebaseAnalytics lazily from
 * AppHolder.context, then normalizes names and builds an optional Bundle. If no context is set
 * yet, events still reach DebugLogger but are not sent to Firebase. The methods differ in how the
 * event name is built, which strings are normalized, and what goes into the Bundle rather than
 * only to the debug logger.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import app.analytics.debug.DebugLogger;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.prilaren.utils.AppHolder;

public class AnalyticsTracker {

    /**
     * Null until initFirebase runs, either when called directly or lazily on the first event once
     * AppHolder.context is set.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    public static synchronized void initFirebase(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static void logEvent(String event) {
        if (firebaseAnalytics == null && AppHolder.context != null) {
            initFirebase(AppHolder.context);
        }

        // A null event throws here. Normalizing trims the name and turns spaces and apostrophes
        // into underscores, so " Buy Now's " becomes "Buy_Now_s".
        event = event.trim().replace(" ", "_").replace("'", "_");
        DebugLogger.recordEventName(event);
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(event, null);
        }

    }

    /**
     * 上报 GP安卓_{event}，参数 content_type
     */
    public static void logPrefixedEvent(String event, String content_type) {
        if (firebaseAnalytics == null && AppHolder.context != null) {
            initFirebase(AppHolder.context);
        }

        // Only content_type is normalized; the event part keeps any spaces. DebugLogger gets the
        // raw content_type while Firebase gets the normalized one.
        String eventAppend = "GP安卓" + "_" + event;
        String content_typeAppend = content_type.trim().replace(" ", "_").replace("'", "_");

        DebugLogger.recordEvent(eventAppend, content_type);
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("content_type", content_typeAppend);
            firebaseAnalytics.logEvent(eventAppend, bundle);
        }
    }

    /**
     * 上报 GP安卓_{category}_{action}_{label}
     */
    public static void logCompositeEvent(String category, String action, String label) {
        if (firebaseAnalytics == null && AppHolder.context != null) {
            initFirebase(AppHolder.context);
        }

        String combine = "GP安卓" + "_" + category + "_" + action + "_" + label;
        // There is no trim here, and ampersands and apostrophes are removed rather than replaced.
        // For example, "Home", "Tap Ad" and "Tom's & Co" give "GP安卓_Home_Tap_Ad_Toms__Co".
        combine = combine.replace(" ", "_").replace("&", "").replace("'", "");

        DebugLogger.recordEventName(combine);
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(combine, null);
        }
    }

    public static void logEventWithParam(String paramKey, String event, String paramValue) {
        if (firebaseAnalytics == null && AppHolder.context != null) {
            initFirebase(AppHolder.context);
        }

        event = event.trim().replace(" ", "_").replace("'", "_");
        paramKey = paramKey.trim().replace(" ", "_").replace("'", "_");
        // paramValue goes unchanged to both DebugLogger and the Bundle; only the event name and
        // the key are normalized.
        DebugLogger.recordEvent(event, paramValue);

        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(paramKey, paramValue);
            firebaseAnalytics.logEvent(event, bundle);
        }
    }

    public static void logEventWithValue(String event, String value) {
        if (firebaseAnalytics == null && AppHolder.context != null) {
            initFirebase(AppHolder.context);
        }

        event = event.trim().replace(" ", "_").replace("'", "_");
        // value reaches only the debug logger; Firebase receives the event with no parameters.
        DebugLogger.recordEventWithValue(event, value);
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(event, null);
        }
    }

    public static void logContentEvent(String event, String content_type, String item_id) {
        if (firebaseAnalytics == null && AppHolder.context != null) {
            initFirebase(AppHolder.context);
        }

        String content_typeFormatted = content_type.trim().replace(" ", "_").replace("'", "_");
        // The event name is not normalized, and item_id is seen only by the debug logger.
        // DebugLogger also gets content_type as passed, while the Bundle gets the normalized form.
        DebugLogger.recordCategorizedEvent(event, content_type, item_id);

        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("content_type", content_typeFormatted);
            firebaseAnalytics.logEvent(event, bundle);
        }
    }

    /**
     * Reports the resumed activity as the current screen, named by its class.
     */
    public static void trackResume(Activity activity) {
        if (firebaseAnalytics == null && AppHolder.context != null) {
            initFirebase(AppHolder.context);
        }
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setCurrentScreen(activity, activity.getClass().getSimpleName(), null);
        }
    }

    /**
     * The device's Android id, sent with bug reports; null before AppHolder.context is set.
     */
    public static String getDeviceCode() {
        if (AppHolder.context == null) {
            return null;
        }
        return Settings.Secure.getString(AppHolder.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
