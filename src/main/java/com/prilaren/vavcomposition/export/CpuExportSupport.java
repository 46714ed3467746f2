/*
 * Decides once per install whether this device may export at 2K and 4K by looking up its CPU
 * hardware name in two JSON lists from assets, and caches each answer as 1 or 0 in
 * SharedPreferences. Later runs read the cache and skip the assets. init() has to run before
 * getSupported2K or getSupported4K, which return false until then. The single instance is created
 * lazily and holds only the two flags.
 */
package com.prilaren.vavcomposition.export;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.prilaren.vavcomposition.AppContextHolder;
import com.prilaren.vavcomposition.utils.file.FileUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据设备cpu名称与assets中的列表判断是否支持2K/4K导出，结果缓存在SharedPreferences中
 */
public class CpuExportSupport {

    private static final String TAG = "Export4KHelper";
    /**
     * Private preferences file for both cached flags; each key is absent until first computed,
     * then holds 1 for supported or 0 for not.
     */
    public static final String PREFS_NAME = "Export4KSp";
    private static final String SUPPORT_2K_KEY = "support2K";
    private static final String SUPPORT_4K_KEY = "support4K";

    /**
     * Stay false until init() runs, so the getters report no support before then.
     */
    private boolean supported2K = false;
    private boolean supported4K = false;

    private static CpuExportSupport INSTANCE = null;

    public static CpuExportSupport getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CpuExportSupport();
        }
        return INSTANCE;
    }

    private CpuExportSupport() {
    }

    private void init2KSupport() {
        SharedPreferences preferences = AppContextHolder.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // -1 is the default for an absent key and means the result has not been computed yet; only
        // then are the asset and /proc/cpuinfo read.
        int support2K = preferences.getInt(SUPPORT_2K_KEY, -1);
        if (support2K == -1) {
            try {
                String cpuJsonString = FileUtils.readAssetString("export/CpuNamesFor2K.json");
                if (cpuJsonString == null) {
                    supported2K = false;
                } else {
                    List<String> cpuNamesList = new ArrayList<>();
                    // The asset must be a JSON array of objects that each hold a string CpuName;
                    // malformed JSON or a missing key throws, and the catch records the level as
                    // unsupported.
                    JSONArray jsonArray = new JSONArray(cpuJsonString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String cpuName = jsonObject.getString("CpuName");
                        cpuNamesList.add(cpuName);
                    }

                    String currentHardware = getHardware();
                    if (null != currentHardware) {
                        // Spaces are stripped from the hardware name, and each entry is compared
                        // case-insensitively both as written and with its spaces removed, so
                        // hardware "Abc 123" becomes "Abc123" and matches an entry "ABC 123".
                        currentHardware = currentHardware.replaceAll(" ", "");
                        for (String s : cpuNamesList) {
                            if (currentHardware.equalsIgnoreCase(s)
                                    || currentHardware.equalsIgnoreCase(s.replaceAll(" ", ""))) {
                                supported2K = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                supported2K = false;
            } finally {
                // Runs on every path of the first computation, exceptions included, so even a
                // failed read is cached as 0 and later calls take the cached branch without
                // rereading the asset.
                preferences.edit().putInt(SUPPORT_2K_KEY, supported2K ? 1 : 0).apply();
            }
        } else {
            // Any stored value above 0 counts as supported.
            supported2K = support2K > 0;
        }
    }

    /**
     * Same steps as init2KSupport, using the 4K asset and the 4K key.
     */
    private void init4KSupport() {
        SharedPreferences preferences = AppContextHolder.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int support4K = preferences.getInt(SUPPORT_4K_KEY, -1);
        if (support4K == -1) {
            try {
                String cpuJsonString = FileUtils.readAssetString("export/CpuNamesFor4K.json");
                if (cpuJsonString == null) {
                    supported4K = false;
                } else {
                    List<String> cpuNamesList = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(cpuJsonString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String cpuName = jsonObject.getString("CpuName");
                        cpuNamesList.add(cpuName);
                    }

                    String currentHardware = getHardware();
                    if (null != currentHardware) {
                        currentHardware = currentHardware.replaceAll(" ", "");
                        for (String s : cpuNamesList) {
                            if (currentHardware.equalsIgnoreCase(s)
                                    || currentHardware.equalsIgnoreCase(s.replaceAll(" ", ""))) {
                                supported4K = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                supported4K = false;
            } finally {
                preferences.edit().putInt(SUPPORT_4K_KEY, supported4K ? 1 : 0).apply();
            }
        } else {
            supported4K = support4K > 0;
        }
    }

    /**
     * Reads every line of /proc/cpuinfo but keeps only the last one. If that line contains
     * "Hardware", returns the text after its first colon and the whitespace that follows, so
     * "Hardware\t: XYZ" yields "XYZ". Otherwise, or if the file cannot be read, returns
     * Build.HARDWARE.
     */
    public String getHardware() {
        String cpuInfo = "";
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text = "";
            while ((text = br.readLine()) != null) {
                cpuInfo = text;
            }
            if (cpuInfo.contains("Hardware")) {
                String[] hardWare = cpuInfo.split(":\\s+", 2);
                return hardWare[1];
            } else {
                return Build.HARDWARE;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Build.HARDWARE;
    }

    /**
     * AppContextHolder.context must already be set, because both steps open SharedPreferences
     * through it.
     */
    public void init() {
        init2KSupport();
        init4KSupport();
    }

    public boolean getSupported2K() {
        return supported2K;
    }

    public boolean getSupported4K() {
        return supported4K;
    }
}
