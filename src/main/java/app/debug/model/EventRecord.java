/*
 * Plain holder for an event's name, millisecond timestamp and value.
 */
package app.debug.model;

public class EventRecord {
    public String name;
    public long time;
    public String value;
}
