/*
 * Sorts the device into a low, medium or high CPU level and turns that level into a worker thread
 * count. The hardware name comes from the last line of /proc/cpuinfo, or from Build.HARDWARE when
 * that line has no hardware entry. The name is matched against three name lists, each read once
 * from a JSON asset. getCpuLevel first uses the level cached in the singleton, then a level stored
 * in SharedPreferences, and only then reads the hardware.
 */
package com.prilaren.vavcomposition.rom;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.prilaren.vavcomposition.AppContextHolder;
import com.prilaren.vavcomposition.util.JsonUtil;
import com.prilaren.vavcomposition.utils.file.FileUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 针对不同rom, 不同cpu设备作处理
 */
public class RomHelper {

    /**
     * Thread caps for each level; the high level returns Integer.MAX_VALUE as is.
     */
    private static final int LOW_THREAD_COUNT = 10;
    private static final int MEDIUM_THREAD_COUNT = 15;
    private static final int HIGH_THREAD_COUNT = Integer.MAX_VALUE;

    public static final String SP_NAME = "RomHelperSp";
    public static final String SP_KEY_CPU_LEVEL = "SP_ROM_HELPER_CPU_LEVEL";

    public static final int LEVEL_UNKNOWN = -1;
    public static final int LEVEL_LOW = 0;
    public static final int LEVEL_MEDIUM = 1;
    public static final int LEVEL_HIGH = 2;

    private static final RomHelper INSTANCE = new RomHelper();

    private List<String> highCpuNames;
    private List<String> mediumCpuNames;
    private List<String> lowCpuNames;

    /**
     * LEVEL_UNKNOWN also means "not yet resolved", so an unmatched device repeats the lookup on
     * every call.
     */
    private int cpuLevel = LEVEL_UNKNOWN;

    /**
     * Build.HARDWARE is kept unless the file's last line contains "Hardware". Every line is read,
     * but only the last one is used. The text after the first colon and its whitespace is taken,
     * so "Hardware\t: abc" gives "abc". Read errors are printed and the fallback is returned.
     */
    public static String readHardware() {
        String hardWare = Build.HARDWARE;
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text;
            String last = "";
            while ((text = br.readLine()) != null) {
                last = text;
            }
            if (last.contains("Hardware")) {
                hardWare = last.split(":\\s+", 2)[1];
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return hardWare;
    }

    public static RomHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The lists are checked as high, then medium, then low, and the first match wins. A name found
     * in no list leaves LEVEL_UNKNOWN.
     */
    public int getCpuLevel() {
        if (cpuLevel != LEVEL_UNKNOWN) {
            return cpuLevel;
        }

        // AppContextHolder.context must already be set, or this line throws.
        SharedPreferences sp = AppContextHolder.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // stored level
        cpuLevel = sp.getInt(SP_KEY_CPU_LEVEL, LEVEL_UNKNOWN);


        if (cpuLevel == LEVEL_UNKNOWN) {
            String cpuName = readHardware();
            if (getHighCpuNames().contains(cpuName)) {
                // high level
                cpuLevel = LEVEL_HIGH;
            } else if (getMediumCpuNames().contains(cpuName)) {
                // medium level
                cpuLevel = LEVEL_MEDIUM;
            } else if (getLowCpuNames().contains(cpuName)) {
                // low level
                cpuLevel = LEVEL_LOW;
            }
        }
        return cpuLevel;
    }

    /**
     * Loaded on first use. On any parse or read failure an empty list is stored, so the asset is
     * not retried and the name matches nothing.
     */
    public List<String> getHighCpuNames() {
        if (highCpuNames == null) {
            try {
                highCpuNames = JsonUtil.fromJsonParametric(
                        FileUtils.readAssetString("rom/HighCpuNames.json"),
                        ArrayList.class, String.class
                );
            } catch (Exception e) {
                e.printStackTrace();
                highCpuNames = new ArrayList<>();
            }
        }
        return highCpuNames;
    }

    public List<String> getLowCpuNames() {
        if (lowCpuNames == null) {
            try {
                lowCpuNames = JsonUtil.fromJsonParametric(
                        FileUtils.readAssetString("rom/LowCpuNames.json"),
                        ArrayList.class, String.class
                );
            } catch (Exception e) {
                e.printStackTrace();
                lowCpuNames = new ArrayList<>();
            }
        }
        return lowCpuNames;
    }

    public List<String> getMediumCpuNames() {
        if (mediumCpuNames == null) {
            try {
                mediumCpuNames = JsonUtil.fromJsonParametric(
                        FileUtils.readAssetString("rom/MediumCpuNames.json"),
                        ArrayList.class, String.class
                );
            } catch (Exception e) {
                e.printStackTrace();
                mediumCpuNames = new ArrayList<>();
            }
        }
        return mediumCpuNames;
    }

    /**
     * Low gives 10 and high gives MAX_VALUE. Unknown, medium and any other value give 15.
     */
    public int getThreadCount() {
        int cpuLevel = getCpuLevel();
        switch (cpuLevel) {
            case RomHelper.LEVEL_LOW:
                return LOW_THREAD_COUNT;
            case RomHelper.LEVEL_HIGH:
                return HIGH_THREAD_COUNT;
            case RomHelper.LEVEL_UNKNOWN:
            case RomHelper.LEVEL_MEDIUM:
            default:
                return MEDIUM_THREAD_COUNT;
        }
    }

}
