/*
 * Collects debug statistics in one process-wide instance: per-version sets of option names, a log
 * of timestamped event entries, and a watch list of version/option pairs. init must run first; it
 * loads both logs from JSON files in the app's files directory and starts one worker thread. Each
 * logging call queues work on that worker, which adds the name to its version record and, when
 * enabled and the pair is on the watch list, appends a RecordEntry. The worker also writes both
 * logs to disk, from logging at most once per 15-second interval or whenever flushRecords is
 * called. Query methods return sorted or reversed lists for display.
 */
package app.debug.record;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.utils.AppHolder;
import com.prilaren.utils.FileUtil;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @description 统计数据管理类
 */
public class DebugRecordManager {
    /**
     * Gates only the event log; version records keep growing while this is false.
     */
    private volatile boolean enabled = false;
    /**
     * Set once by init; add, remove and logging calls do nothing before it.
     */
    private volatile boolean initialized = false;

    public static final String DEFAULT_VERSION_KEY = "old_version";

    /**
     * One thread, so queued record, clear and flush tasks run one at a time in submission order.
     */
    private ExecutorService executor;

    /**
     * Changed only on the worker thread; sorting, searching, lookup-and-insert and saving lock on
     * this list itself.
     */
    private List<VersionRecord> versionRecords; //版本事件日志
    /**
     * Pairs that recordEvent must find before logging an entry; starts empty on each init and is
     * never written to disk.
     */
    private List<VersionOptionItem> versionItems; //需要记录的事件选项
    /**
     * Appended to and cleared on the worker thread, and saved as a JSON list.
     */
    private List<RecordEntry> eventRecords; //事件名称日志

    /**
     * With a flush at t=100000 ms, logging at 110000 does not flush but logging at 115001 does.
     */
    private static final long FLUSH_INTERVAL_MS = 15000;
    /**
     * Starts at zero, so the first logging task after start flushes at once.
     */
    private long lastFlushTime;

    /**
     * Orders records by the digits of their version, compared as text from the left with larger
     * first, and puts records with no digits last. E.g. "2.0" (20) precedes "1.10" (110) because
     * '2' beats '1'. "1.2.1" (121) precedes "1.2" (12) because on a shared prefix the longer one
     * comes first.
     */
    private Comparator<VersionRecord> versionComparator = new Comparator<VersionRecord>() {
        @Override
        public int compare(VersionRecord record1, VersionRecord record2) {
            int versionInt1 = parseVersionNumber(record1.version);
            int versionInt2 = parseVersionNumber(record2.version);
            if (versionInt1 < 0) {
                return versionInt2 < 0 ? 0 : 1;
            }
            if (versionInt2 < 0) {
                return -1;
            }
            char chars1[] = String.valueOf(versionInt1).toCharArray();
            char chars2[] = String.valueOf(versionInt2).toCharArray();
            int len1 = chars1.length;
            int len2 = chars2.length;
            for (int i = 0; i < Math.min(len1, len2); i++) {
                if (chars2[i] - chars1[i] != 0) {
                    return chars2[i] - chars1[i];
                }
            }
            return len2 - len1;
        }

        // Keeps only digit characters and parses them, e.g. "v1.2.3" gives 123; no digits, a null
        // version or a number too large for int gives -1.
        private int parseVersionNumber(String version) {
            int versionInt = -1;
            try {
                String numberStr = version.replaceAll("[^\\d]", "");
                if (!TextUtils.isEmpty(numberStr)) {
                    versionInt = Integer.parseInt(numberStr);
                }
            } catch (Exception e) {
            }
            return versionInt;
        }
    };

    private DebugRecordManager() {
    }

    /**
     * The instance is built on the first getInstance call, and JVM class initialization runs that
     * exactly once.
     */
    private static final class InstanceHolder {
        public static DebugRecordManager INSTANCE = new DebugRecordManager();
    }

    public static DebugRecordManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Later calls return at once, so the logs are read from disk only once per process.
     */
    public synchronized void init() {
        if (initialized) {
            return;
        }

        versionRecords = loadVersionRecords();
        eventRecords = loadEventRecords();
        versionItems = new LinkedList<>();

        // Created before initialized turns true, since the record methods check only that flag
        // before using the executor.
        executor = Executors.newFixedThreadPool(1);
        initialized = true;
    }

    /**
     * 记录事件统计 相当于{@link #logEventForVersion(String, String, String)}，版本号为 {@link #DEFAULT_VERSION_KEY}
     */
    public void logEvent(String eventName, String value) {
        // eventName becomes the prefix and value the name, so logEvent("home", "click") records
        // "home_click" under DEFAULT_VERSION_KEY.
        logEventForVersion(eventName, value, DEFAULT_VERSION_KEY);
    }

    /**
     * 记录版本事件统计
     *
     * @param classify 统计分类，不为空时拼接在名称前
     * @param name     统计名称
     * @param version  版本号
     */
    public void logEventForVersion(String classify, String name, String version) {
        // E.g. classify "home" and name "click" give "home_click"; an empty classify leaves the
        // name as is, and both logs get the same name.
        String eventName = !TextUtils.isEmpty(classify) ? classify + "_" + name : name;
        // The version task is queued before the event task, so the single worker handles them in
        // that order.
        recordVersion(eventName, version);
        recordEvent(eventName, version);
    }

    /**
     * 记录事件统计 相当于{@link #logVersionEvent(String, String)}，版本号为 {@link #DEFAULT_VERSION_KEY}
     *
     * @param name 事件名称，统计项
     */
    public void logVersion(String name) {
        recordVersion(name, DEFAULT_VERSION_KEY);
        recordEvent(name, DEFAULT_VERSION_KEY);
    }

    /**
     * 记录版本事件统计
     *
     * @param name    统计项
     * @param version 版本号
     */
    public void logVersionEvent(String name, String version) {
        recordVersion(name, version);
        recordEvent(name, version);
    }

    /**
     * 根据版本统计项移除事件
     */
    public synchronized void removeVersionItem(VersionOptionItem versionItem) {
        // Removes only the first matching pair; addVersionItem does not add a pair that already
        // matches one in the list.
        if (versionItem == null || !initialized) {
            return;
        }
        Iterator<VersionOptionItem> iterator = versionItems.iterator();
        while (iterator.hasNext()) {
            VersionOptionItem item = iterator.next();
            if (versionItem.isSameItem(item)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * 根据版本号移除所属的事件
     */
    public synchronized void removeVersionItemsByName(String version) {
        if (version == null || !initialized) {
            return;
        }
        Iterator<VersionOptionItem> iterator = versionItems.iterator();
        while (iterator.hasNext()) {
            VersionOptionItem item = iterator.next();
            // Removes every watched pair of that version, not just the first.
            if (version.equals(item.version)) {
                iterator.remove();
            }
        }
    }

    /**
     * 添加单个统计项
     */
    public synchronized void addVersionItem(VersionOptionItem versionItem) {
        if (versionItem == null || !initialized) {
            return;
        }
        // The check uses isSameItem, so a pair with a null version or option never counts as
        // present and can be added again.
        boolean shouldAdd = true;
        for (VersionOptionItem item : versionItems) {
            if (item.isSameItem(versionItem)) {
                shouldAdd = false;
                break;
            }
        }
        if (shouldAdd) {
            versionItems.add(versionItem);
        }
    }

    /**
     * 批量添加 过滤重复数据
     */
    public synchronized void addVersionItems(List<VersionOptionItem> items) {
        if (items == null || !initialized) {
            return;
        }
        for (VersionOptionItem item : items) {
            // This thread already holds the monitor, so the nested call enters at once and each
            // item gets the same duplicate check.
            addVersionItem(item);
        }
    }

    /**
     * 清除配置的统计项目
     */
    public synchronized void clearVersionItems() {
        // Synchronized, like the add and remove methods.
        if (versionItems == null) {
            return;
        }
        // Clears only the watch list; entries already logged stay in both logs.
        versionItems.clear();
    }

    /**
     * 清除所有事件统计日志
     */
    public void clearEventRecords() {
        if (eventRecords == null || executor == null) {
            return;
        }
        // Clearing runs on the worker so it is ordered with pending appends; the flush queued
        // right after then writes the emptied log.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                eventRecords.clear();
            }
        });

        flushRecords();
    }

    /**
     * 将内存中的日志保存到本地文件
     */
    public void flushRecords() {
        if (executor == null) {
            return;
        }
        // Saves the version records first, then the event log; each save returns false on failure
        // instead of throwing.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean versionSuccess = saveVersionRecords();
                String versionMessage = "run: flush version record --> " + versionSuccess;
                boolean eventSuccess = saveEventRecords();
                String eventMessage = "run: flush event record --> " + eventSuccess;
            }
        });
    }

    /**
     * 通过事件名称获取版本列表
     */
    public List<VersionRecord> findVersionsWithEvent(String event) {
        // Returns null rather than an empty list before init or for an empty event name.
        if (versionRecords == null || TextUtils.isEmpty(event)) {
            return null;
        }
        List<VersionRecord> results = new ArrayList<>();
        synchronized (versionRecords) {
            for (VersionRecord versionRecord : versionRecords) {
                List<VersionOptionItem> options = versionRecord.items;
                if (options == null) {
                    continue;
                }
                for (VersionOptionItem optionItem : options) {
                    if (TextUtils.isEmpty(optionItem.option)) {
                        continue;
                    }
                    // Substring match, so "click" finds versions holding "home_click"; the break
                    // adds each version at most once.
                    if (optionItem.option.contains(event)) {
                        results.add(versionRecord);
                        break;
                    }
                }
            }
        }
        Collections.sort(results, versionComparator);
        return results;
    }

    /**
     * A copy in reverse stored order, so the most recently appended entries come first; null
     * before init.
     */
    public List<RecordEntry> getEventRecords() {
        List<RecordEntry> result = null;
        if (eventRecords != null) {
            result = new ArrayList<>(eventRecords);
            Collections.reverse(result);
        }
        return result;
    }

    /**
     * Sorts the shared list in place and returns it, not a copy.
     */
    public List<VersionRecord> getVersionRecords() {
        if (versionRecords != null) {
            synchronized (versionRecords) {
                Collections.sort(versionRecords, versionComparator);
            }
        }
        return versionRecords;
    }

    /**
     * 通过版本名称获取版本数据
     */
    public List<VersionRecord> getVersionRecordsByNames(List<String> versionNames) {
        // Empty names are skipped; a name listed twice adds its record twice, and the result is
        // sorted like the other queries.
        if (versionRecords == null || versionNames == null) {
            return null;
        }
        List<VersionRecord> result = new ArrayList<>();
        for (String name : versionNames) {
            for (VersionRecord versionRecord : versionRecords) {
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                if (name.equals(versionRecord.version)) {
                    result.add(versionRecord);
                }
            }
        }
        Collections.sort(result, versionComparator);
        return result;
    }

    /**
     * 记录事件名称
     *
     * @param name    事件名称
     * @param version 版本号
     */
    private void recordEvent(final String name, final String version) {
        // Needs enabled as well as initialized; blank names or versions are dropped before
        // anything is queued.
        if (initialized && enabled && !TextUtils.isEmpty(version) && !TextUtils.isEmpty(name)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Only pairs on the watch list are logged; the check runs on the worker
                    // against the list as it is at that moment.
                    if (!hasVersionItem(version, name)) {
                        return;
                    }
                    RecordEntry record = new RecordEntry();
                    record.name = name;
                    record.value = version;
                    record.time = System.currentTimeMillis();
                    eventRecords.add(record);
                    // flushRecords called here only queues the save behind the current task on the
                    // same worker.
                    if (shouldFlush()) {
                        flushRecords();
                    }
                    String message = "run: event record --> " + name + " " + version;
                }
            });
        }
    }

    /**
     * 记录版本事件
     *
     * @param name    统计项
     * @param version 版本号
     */
    private void recordVersion(final String name, final String version) {
        // Does not check enabled, so version records grow even while the event log is off.
        if (initialized && !TextUtils.isEmpty(version) && !TextUtils.isEmpty(name)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (versionRecords) {
                        // Holding the lock keeps the lookup and possible insert from interleaving
                        // with sorting, searching or saving.
                        VersionRecord record = findOrCreateVersion(version);
                        record.addOption(name);
                    }

                    if (shouldFlush()) {
                        flushRecords();
                    }
                    String message = "run: version record --> " + name + " " + version;
                }
            });
        }
    }

    /**
     * A true result also moves lastFlushTime to now, so the same call both decides and claims the
     * flush; the gap must be strictly greater than the interval.
     */
    private boolean shouldFlush() {
        long curTime = System.currentTimeMillis();
        long elapsed = (curTime - lastFlushTime);
        boolean shouldFlush = elapsed > FLUSH_INTERVAL_MS;
        if (shouldFlush) {
            lastFlushTime = curTime;
        }
        return shouldFlush;
    }

    /**
     * Linear scan that skips records with a blank version; a miss appends a new record with this
     * version and no items.
     */
    private VersionRecord findOrCreateVersion(String version) {
        VersionRecord record = null;
        for (VersionRecord r : versionRecords) {
            if (TextUtils.isEmpty(r.version)) {
                continue;
            }
            if (r.version.equals(version)) {
                record = r;
                break;
            }
        }
        if (record == null) {
            record = new VersionRecord();
            record.version = version;
            versionRecords.add(record);
        }
        return record;
    }

    /**
     * 判断是否数据需要统计
     */
    private synchronized boolean hasVersionItem(String version, String option) {
        for (VersionOptionItem item : versionItems) {
            if (version.equals(item.version) && option.equals(item.option)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null file content or any read or parse error gives an empty list, so a missing or damaged
     * file starts the log empty instead of failing init.
     */
    private List<VersionRecord> loadVersionRecords() {
        try {
            File infoFile = new File(AppHolder.app.getFilesDir(), "debug_version_record.json");
            String jsonStr = FileUtil.readString(infoFile.getPath());
            if (jsonStr == null) {
                return new LinkedList<>();
            }
            return JsonUtil.fromJsonTypeRef(jsonStr, new TypeReference<LinkedList<VersionRecord>>() {

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LinkedList<>();
    }

    private List<RecordEntry> loadEventRecords() {
        try {
            File infoFile = new File(AppHolder.app.getFilesDir(), "debug_event_record.json");
            String jsonStr = FileUtil.readString(infoFile.getPath());
            if (jsonStr == null) {
                return new LinkedList<>();
            }
            return JsonUtil.fromJsonTypeRef(jsonStr, new TypeReference<LinkedList<RecordEntry>>() {

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LinkedList<>();
    }

    /**
     * Serializes under the list's lock and writes the file outside it; returns true when there is
     * nothing to save.
     */
    private boolean saveVersionRecords() {
        try {
            if (versionRecords == null) {
                return true;
            }
            File infoFile = new File(AppHolder.app.getFilesDir(), "debug_version_record.json");
            String json;
            synchronized (versionRecords) {
                json = JsonUtil.toJsonOrThrow(versionRecords);
            }
            FileUtil.writeString(json, infoFile.getPath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean saveEventRecords() {
        try {
            if (eventRecords == null) {
                return true;
            }
            File infoFile = new File(AppHolder.app.getFilesDir(), "debug_event_record.json");
            // Writes to the same file name that loadEventRecords reads, so a flushed log is
            // reloaded by the next init.
            FileUtil.writeString(JsonUtil.toJsonOrThrow(eventRecords), infoFile.getPath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static final String TAG = "b";
}
