/*
 * Decides once per app data whether this device's CPU is supported for templates, and at what
 * level. It matches the CPU hardware name against high, middle and low lists from the
 * OpenCpuNames.json asset. The result is cached in SharedPreferences, so later calls to
 * detectSupport read the cache instead. Callers must set TemplateContextHolder.context before
 * calling detectSupport, then read the result through isSupported and getCpuLevel.
 */
package com.prilaren.libtemplate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.prilaren.libtemplate.util.FileUtils;
import com.prilaren.utils.JsonUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class SupportTemplateData {

    private static final String TAG = SupportTemplateData.class.getSimpleName();

    private static final String PREFS_NAME = "Tp3DSupport";
    private static final String KEY_SUPPORT = "support";
    private static final String KEY_CPU_LEVEL = "cpuLevel";

    /**
     * Higher is stronger; cpuLevel stays 0 when no list matches.
     */
    private static final int LEVEL_HIGH = 3;
    private static final int LEVEL_MIDDLE = 2;
    private static final int LEVEL_LOW = 1;


    private int cpuLevel;
    private boolean supported;

    /**
     * The holder class is not initialized until getInstance first runs, which gives lazy creation
     * that is thread-safe by the JVM's class-initialization rules.
     */
    private static class InstanceHolder {
        static SupportTemplateData instance = new SupportTemplateData();
    }

    public static SupportTemplateData getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns the text after the "Hardware" label on the last line of /proc/cpuinfo. It falls back
     * to Build.HARDWARE when the file cannot be read or the last line lacks that label.
     */
    private String readCpuHardware() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            // only the last line is kept; it is expected to hold the Hardware entry
            String last = "";
            String line;
            while ((line = reader.readLine()) != null) {
                last = line;
            }
            if (last.contains("Hardware")) {
                // The limit of 2 keeps colons inside the value, for example "Hardware\t: Foo: X1"
                // gives "Foo: X1". With no colon followed by whitespace, index 1 throws
                // ArrayIndexOutOfBoundsException, which is not caught here and reaches the catch
                // in detectSupport.
                return last.split(":\\s+", 2)[1];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Build.HARDWARE;
    }

    public boolean isSupported() {
        return supported;
    }

    public int getCpuLevel() {
        return cpuLevel;
    }

    public void detectSupport() {
        SharedPreferences pref = TemplateContextHolder.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // -1 marks that nothing is cached yet; the finally block below always writes 0 or 1.
        int spSupport = pref.getInt(KEY_SUPPORT, -1);
        if (spSupport == -1) {
            supported = false;
            cpuLevel = 0;
            try {
                String json = FileUtils.readAssetText("OpenCpuNames.json");
                DiffCpuLevel diffCpuLevel = JsonUtil.fromJson(json, DiffCpuLevel.class);
                String hardware = readCpuHardware();

                // The JSON is parsed before these checks, so a null or invalid asset yields null
                // or throws, and both paths leave the device unsupported.
                if (json != null && hardware != null && diffCpuLevel != null) {
                    // Spaces are removed and case is ignored, so "Foo 855" matches a list entry
                    // "foo855".
                    String name = hardware.replaceAll(" ", "");
                    if (diffCpuLevel.high != null) {
                        for (String cpuName : diffCpuLevel.high) {
                            if (name.equalsIgnoreCase(cpuName)) {
                                supported = true;
                                cpuLevel = LEVEL_HIGH;
                                break;
                            }
                        }
                    }
                    // Lists are tried from high to low and the first match wins, so a name listed
                    // under both high and low gets LEVEL_HIGH.
                    if (diffCpuLevel.middle != null && !supported) {
                        for (String cpuName : diffCpuLevel.middle) {
                            if (name.equalsIgnoreCase(cpuName)) {
                                supported = true;
                                cpuLevel = LEVEL_MIDDLE;
                                break;
                            }
                        }
                    }
                    if (diffCpuLevel.low != null && !supported) {
                        for (String cpuName : diffCpuLevel.low) {
                            if (name.equalsIgnoreCase(cpuName)) {
                                supported = true;
                                cpuLevel = LEVEL_LOW;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Nothing in the matching loops throws, so a failure leaves cpuLevel at 0.
                supported = false;
            } finally {
                // Runs on both success and failure, so even a failed detection is cached and is
                // not retried by later calls.
                pref.edit()
                        .putInt(KEY_SUPPORT, supported ? 1 : 0)
                        .putInt(KEY_CPU_LEVEL, cpuLevel)
                        .apply();
            }
        } else {
            // Only a stored 1 counts as supported; a missing level reads as 0.
            supported = spSupport > 0;
            cpuLevel = pref.getInt(KEY_CPU_LEVEL, 0);
        }
    }

    /**
     * Target of the JSON mapping for OpenCpuNames.json, with optional arrays "high", "middle" and
     * "low"; any missing list stays null and is skipped.
     */
    private static class DiffCpuLevel {
        List<String> high;
        List<String> middle;
        List<String> low;

        public void setHigh(List<String> high) {
            this.high = high;
        }

        public void setMiddle(List<String> middle) {
            this.middle = middle;
        }

        public void setLow(List<String> low) {
            this.low = low;
        }
    }
}
