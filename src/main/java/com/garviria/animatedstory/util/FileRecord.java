/*
 * Plain holder pairing a file path and a name with a long time value.
 */
package com.garviria.animatedstory.util;

public class FileRecord {
    public String path;
    public long time;
    public String name;
}
