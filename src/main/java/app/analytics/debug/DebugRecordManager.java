/*
 * Keeps a debug copy of analytics events in memory and in two JSON files in the app's files
 * directory. Version records group event keys under each event value, and event rows are stored
 * only for pairs the user has selected in eventKeys. init must run first: it loads both files,
 * creates an empty selection and a single worker thread, and record calls made before it are
 * dropped. New records are added on the worker thread. flush, queued every 15 s by shouldFlush or
 * on request, writes both files on that same thread, while readers lock versionRecords to sort or
 * search.
 */
package app.analytics.debug;

import android.text.TextUtils;

import app.debug.model.EventRecord;
import app.debug.model.OptionItem;
import app.debug.model.VersionItem;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.utils.AppHolder;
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
 * 数据记录管理器
 */
public class DebugRecordManager {
    public static final String DEFAULT_VERSION = "old_version";
    private final static String logTag = "b";
    /**
     * Minimum gap between automatic file writes, checked by shouldFlush.
     */
    private static final long flushIntervalMillis = 15000;

    /**
     * Separate from DebugLogger's switch. It gates only event rows; version records need only
     * init.
     */
    private volatile boolean enabled = false;
    private volatile boolean initialized = false;

    /**
     * Each entry groups, under one event value (called a version here), the event keys recorded
     * with that value. The debug screens read it through the getters below.
     */
    private List<VersionItem> versionRecords;
    /**
     * Event rows in the order they were recorded, appended on the worker thread.
     */
    private List<EventRecord> eventRecords;
    /**
     * Selected option pairs; an event row is kept only when a matching pair is here. The list
     * starts empty on each init and is never loaded from disk.
     */
    private List<OptionItem> eventKeys;
    /**
     * Single worker thread created by init; record and flush tasks run on it in submission order.
     */
    private ExecutorService executor;
    private long lastFlushTime; //上次刷新数据的时间
    /**
     * Orders versions by the digits they contain, highest first, comparing digit by digit rather
     * than by numeric size. For example, "1.3.0" (130) comes before "1.2.10" (1210) because '3'
     * beats '2' at the second digit, and with an equal prefix the longer number comes first.
     */
    private Comparator<VersionItem> versionComparator = new Comparator<VersionItem>() {

        private int parseVersionNumber(String version) {
            try {
                // Every non-digit is stripped. A version with no digits, such as DEFAULT_VERSION,
                // or with more digits than an int holds fails to parse and gets -1.
                return Integer.parseInt(version.replaceAll("[^\\d]", ""));
            } catch (Exception e) {
                return -1;
            }
        }

        @Override
        public int compare(VersionItem o1, VersionItem o2) {
            int num1 = parseVersionNumber(o1.version);
            int num2 = parseVersionNumber(o2.version);

            // Unparsable versions sort after all parsable ones and tie with each other.
            if(num1 < 0) {
                return num2 < 0 ? 0 : 1;
            } else if(num2 < 0) {
                return -1;
            }

            char[] chars1 = String.valueOf(num1).toCharArray();
            char[] chars2 = String.valueOf(num2).toCharArray();

            int len = Math.min(chars1.length, chars2.length);
            for (int k = 0; k < len; k++) {
                if ((chars2[k] - chars1[k]) != 0) {
                    return (chars2[k] - chars1[k]);
                }
            }
            return chars2.length - chars1.length;
        }
    };

    /**
     * The holder class is loaded on the first call, so the single instance is created lazily
     * through the JVM's class initialization.
     */
    public static DebugRecordManager getInstance() {
        return DebugRecordManager.SingletonHolder.instance;
    }

    private DebugRecordManager() {}

    private static final class SingletonHolder {
        public static DebugRecordManager instance = new DebugRecordManager();
    }

    private List<VersionItem> loadVersionRecords() {
        try {
            File file = new File(AppHolder.context.getFilesDir(), "debug_version_record.json");
            // A missing or unparsable file ends in the catch and yields an empty list.
            return JsonUtil.fromJsonTypeRef(com.prilaren.utils.FileUtil.readString(file.getPath()), new TypeReference<LinkedList<VersionItem>>() {});
        } catch (Exception e) {
            e.printStackTrace();
            return new LinkedList<>();
        }
    }

    private List<EventRecord> loadEventRecords() {
        try {
            File file = new File(AppHolder.context.getFilesDir(), "debug_event_record.json");
            return JsonUtil.fromJsonTypeRef(com.prilaren.utils.FileUtil.readString(file.getPath()), new TypeReference<LinkedList<EventRecord>>() {});
        } catch (Exception e) {
            e.printStackTrace();
            return new LinkedList<>();
        }
    }

    private boolean saveEventRecords() {
        try {
            // Before init there is nothing to write, which counts as success.
            if(eventRecords == null) {
                return true;
            }
            File file = new File(AppHolder.context.getFilesDir(), "debug_event_record.json");
            com.prilaren.utils.FileUtil.writeString(JsonUtil.toJsonOrThrow(eventRecords), file.getPath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean saveVersionRecords() {
        try {
            if(versionRecords == null) {
                return true;
            }
            File file = new File(AppHolder.context.getFilesDir(), "debug_version_record.json");
            String json;
            // Serializes under the same lock as the sorts and searches, so the list is not
            // reordered during the write.
            synchronized (versionRecords) {
                json = JsonUtil.toJsonOrThrow(versionRecords);
            }
            com.prilaren.utils.FileUtil.writeString(json, file.getPath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void addEventRecord(final String key, final String value) {
        // Drops the call before init, while executor and the lists are still null, and while the
        // manager is disabled.
        if(!initialized || !enabled) {
            return;
        }
        // Empty keys or values are never recorded.
        if(TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override public void run() {
                // Keeps the row only if eventKeys holds the matching pair for this value and key,
                // checked at run time on the worker thread.
                if(!containsEventKey(value, key)) {
                    return;
                }
                EventRecord eventRecord = new EventRecord();
                eventRecord.name = key;
                eventRecord.value = value;
                eventRecord.time = System.currentTimeMillis();
                eventRecords.add(eventRecord);
                // Once more than 15 s have passed since the last write, a flush task is queued
                // behind this one.
                if(shouldFlush()) {
                    flush();
                }
                String tag = logTag;
                String message = "run: event record --> " + key + " " + value;
            }
        });
    }

    private void addVersionRecord(final String key, final String version) {
        // Unlike addEventRecord, this needs only init, so version records are kept even while
        // enabled is false.
        if(!initialized) {
            return;
        }
        if(TextUtils.isEmpty(version) || TextUtils.isEmpty(key)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override public void run() {
                // Runs on the single worker thread, locked against the sort and search on other
                // threads.
                synchronized (versionRecords) {
                    findOrCreateVersion(version).addOptionValue(key);
                }
                if(shouldFlush()) {
                    flush();
                }
                String tag = logTag;
                String message = "run: version record --> " + key + " " + version;
            }
        });
    }

    /**
     * Linear search by exact value that skips entries with an empty version. Because it may
     * append, callers hold the versionRecords lock.
     */
    private VersionItem findOrCreateVersion(String version) {
        for (VersionItem record : versionRecords) {
            if(TextUtils.isEmpty(record.version)) {
                continue;
            }
            if(record.version.equals(version)) {
                return record;
            }
        }
        VersionItem versionRecord = new VersionItem();
        versionRecord.version = version;
        versionRecords.add(versionRecord);
        return versionRecord;
    }

    /**
     * Synchronized on the manager so it never iterates while the selection methods change
     * eventKeys.
     */
    private synchronized boolean containsEventKey(String option, String eventName) {
        for (OptionItem optionItem : eventKeys) {
            if(option.equals(optionItem.key) && eventName.equals(optionItem.value)) {
                return true;
            }
        }
        return false;
    }

    private boolean shouldFlush() {
        long currTime = System.currentTimeMillis();
        // lastFlushTime starts at 0, so the first record after startup triggers a write. After
        // that, a record 10 s past the last write does not, while one 16 s past does.
        if(currTime - lastFlushTime > flushIntervalMillis) {
            lastFlushTime = currTime;
            return true;
        }
        return false;
    }

    /**************************** 外部接口 *****************************/

    /**
     * 记录事件分类及事件名
     */
    public void recordEvent(String categoryName, String eventName) {
        recordCategorizedEvent(categoryName, eventName, DEFAULT_VERSION);
    }

    /**
     * 记录事件类别，事件名及其属性
     */
    public void recordCategorizedEvent(String categoryName, String eventName, String eventValue) {
        if(!TextUtils.isEmpty(categoryName)) {
            // An empty category leaves the name alone; category "home" with name "click" becomes
            // "home_click".
            eventName = categoryName + "_" + eventName;
        }
        // The value serves as the version key, so a call with value "v2" adds "home_click" under
        // the "v2" entry.
        addVersionRecord(eventName, eventValue);
        addEventRecord(eventName, eventValue);
    }

    /**
     * 记录事件名， 以默认属性 {@link #DEFAULT_VERSION}
     */
    public void recordEventName(String eventName) {
        addVersionRecord(eventName, DEFAULT_VERSION);
        addEventRecord(eventName, DEFAULT_VERSION);
    }

    /**
     * 记录事件名及属性
     */
    public void recordEventWithValue(String eventName, String eventValue) {
        addVersionRecord(eventName, eventValue);
        addEventRecord(eventName, eventValue);
    }

    /**
     * 删除事件属性选项
     */
    public synchronized void removeEventKey(OptionItem option) {
        if(option == null || !initialized) {
            return;
        }
        Iterator<OptionItem> iterator = eventKeys.iterator();
        while (iterator.hasNext()) {
            // Removes only the first match; addEventKey already keeps entries unique.
            if(option.isSameOption(iterator.next())) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * 通过事件名移除所有该事件的属性选项
     */
    public synchronized void removeEventKeysByName(String eventName) {
        if(eventName == null || !initialized) {
            return;
        }
        Iterator<OptionItem> iterator = eventKeys.iterator();
        while (iterator.hasNext()) {
            OptionItem optionItem = iterator.next();
            // Matches on the option's key alone, removing every option stored under this name.
            if(eventName.equals(optionItem.key)) {
                iterator.remove();
            }
        }
    }

    /**
     * 添加选中的事件属性选项
     */
    public synchronized void addEventKey(OptionItem key) {
        if(key == null || !initialized) {
            return;
        }
        // Duplicates are skipped by isSameOption, so the list holds each option at most once.
        for (OptionItem optionItem : eventKeys) {
            if(optionItem.isSameOption(key)) {
                return;
            }
        }
        eventKeys.add(key);
    }

    public synchronized void addEventKeys(List<OptionItem> options) {
        if(options == null || !initialized) {
            return;
        }
        for (OptionItem option : options) {
            // The calling thread already holds this monitor, so the synchronized addEventKey
            // re-enters it without blocking.
            addEventKey(option);
        }
    }

    /**
     * 移除所有选中的事件属性选项
     */
    public synchronized void clearEventKeys() {
        // Synchronized, like the other methods that change eventKeys.
        if(eventKeys == null) return;
        eventKeys.clear();
    }

    /**
     * 清空事件流水数据
     */
    public void clearEventRecords() {
        if(eventRecords == null) return;
        // Clears the in-memory rows and then queues a write, so the emptied list also replaces the
        // file.
        eventRecords.clear();
        flush();
    }

    /**
     * 将数据写入应用文件目录下的两个文件中，一个版本领事件统计内容，一个是事件流水
     */
    public void flush() {
        // Before init there is no executor, so nothing is written.
        if(executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Writes the version file first, then the event file; a failure in one does
                    // not stop the other.
                    boolean success = saveVersionRecords();
                    String versionTag = logTag;
                    String versionMessage = "run: flush version record --> " + success;
                    success = saveEventRecords();
                    String eventTag = logTag;
                    String eventMessage = "run: flush event record --> " + success;
                }
            });
        }
    }

    /**
     * 获取事件流水，按时间逆序
     */
    public List<EventRecord> getEventRecordsReversed() {
        ArrayList<EventRecord> result = null;
        // Copies before reversing, so the stored list keeps its time order while the caller gets
        // newest first. Returns null before init.
        if(eventRecords != null) {
            result = new ArrayList<>(eventRecords);
            Collections.reverse(result);
        }
        return result;
    }

    /**
     * 获取所有版本的事件记录，并按版本进行排序
     */
    public List<VersionItem> getSortedVersionRecords() {
        if(versionRecords != null) {
           synchronized (versionRecords) {
               // Sorts the stored list in place and returns that list itself, not a copy.
               Collections.sort(versionRecords, versionComparator);
           }
        }
        return versionRecords;
    }

    /**
     * 搜索包含指定事件属性值的所有事件记录
     * @param eventValueKeyword 事件属性值关键词
     */
    public List<VersionItem> searchVersionRecords(String eventValueKeyword) {
        // Returns null before init. An empty keyword returns the whole stored list, unfiltered and
        // unsorted.
        if(versionRecords == null || TextUtils.isEmpty(eventValueKeyword)) {
            return versionRecords;
        }

        List<VersionItem> result = new ArrayList<>();
        synchronized (versionRecords) {
            for (VersionItem item : versionRecords) {
                if(item.options == null) {
                    continue;
                }
                VersionItem resultItem = null;
                for (OptionItem option : item.options) {
                    // Case-sensitive substring match on the option value; with keyword "ad", an
                    // option valued "load" is kept.
                    if(TextUtils.isEmpty(option.value) || !option.value.contains(eventValueKeyword)) {
                        continue;
                    }
                    // Each matching version yields one new VersionItem holding only its matching
                    // options, so the stored items are not changed.
                    if(resultItem == null) {
                        resultItem = new VersionItem();
                        resultItem.version = item.version;
                        result.add(resultItem);
                    }
                    resultItem.addOption(option);
                }
            }
        }
        Collections.sort(result, versionComparator);
        return result;
    }

    /**
     * 获取指定版本的事件记录，并按版本进行排序
     */
    public List<VersionItem> getVersionRecordsFor(List<String> versions) {
        // With no versions requested, returns the stored list unfiltered.
        if(versionRecords == null || versions == null || versions.size() == 0) {
            return versionRecords;
        }

        List<VersionItem> result = new ArrayList<>();
        // Adds the stored items themselves; a version named twice in the argument adds its item
        // twice.
        for (String version : versions) {
            for (VersionItem item : versionRecords) {
                if(!TextUtils.isEmpty(version) && version.equals(item.version)) {
                    result.add(item);
                }
            }
        }
        Collections.sort(result, versionComparator);
        return result;
    }

    /**
     * Runs once; later calls return at once. It must come before any record call, or that call is
     * dropped.
     */
    public synchronized void init() {
        if(initialized) {
            return;
        }
        versionRecords = loadVersionRecords();
        eventRecords = loadEventRecords();
        eventKeys = new LinkedList<>();
        executor = Executors.newFixedThreadPool(1);
        initialized = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }
}
