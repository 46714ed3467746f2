/*
 * Plain entry for one logged event: its name, version and millisecond timestamp.
 */
package app.debug.record;

/**
 * @description 日志统计记录信息
 */
public class RecordEntry {
    public String name;
    public String value;
    public long time;
}
