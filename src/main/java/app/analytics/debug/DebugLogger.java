/*
 * Gates debug event recording behind a static switch and forwards each call unchanged to the
 * DebugRecordManager singleton; while the switch is off, every call returns at once.
 */
package app.analytics.debug;

/**
 * 事件记录类
 */
public class DebugLogger {

    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        DebugLogger.enabled = enabled;

        if(enabled) {
            // Enabling initializes the manager, which loads the stored records; init does nothing
            // on later calls, and disabling leaves the data loaded. Event rows are kept only after
            // the manager's own setEnabled(true).
            DebugRecordManager.getInstance().init();
        }
    }

    public static void recordEvent(String key, String value) {
        if(!enabled) {
            return;
        }
        DebugRecordManager.getInstance().recordEvent(key, value);
    }

    public static void recordCategorizedEvent(String category, String action, String value) {
        if(!enabled) {
            return;
        }
        DebugRecordManager.getInstance().recordCategorizedEvent(category, action, value);
    }

    public static void recordEventName(String key) {
        if(!enabled) {
            return;
        }
        DebugRecordManager.getInstance().recordEventName(key);
    }

    public static void recordEventWithValue(String key, String value) {
        if(!enabled) {
            return;
        }
        DebugRecordManager.getInstance().recordEventWithValue(key, value);
    }
}
