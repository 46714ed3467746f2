/*
 * Keeps the current mode in a lazily created singleton, read from KvStore under MODE_KEY when
 * first created with PERSONAL passed as the fallback, and written back on every setMode call.
 */
package com.garviria.animatedstory.util;

public class ModeManager {
    public static String MODE_KEY = "use_for_mode_key";
    public static String PERSONAL = "Personal";
    public static String BUSINESS = "Business";
    private String mode = "personal";

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
        // Stored at once, so an instance created later reads the new value.
        KvStore.getInstance().putString(MODE_KEY, this.mode);
    }

    public ModeManager() {
        mode = KvStore.getInstance().getString(MODE_KEY, PERSONAL);
    }
    private static ModeManager instance;

    public static ModeManager getInstance() {
        if (instance == null) {
            synchronized (ModeManager.class) {
                if (instance == null) {
                    instance = new ModeManager();
                }
            }
        }
        return instance;
    }
}
