package com.prilaren.cdn;

/**
 * One CDN fetch as reported by CdnAnalyzer, written out as JSON.
 */
public class CdnResponseInfo {
    public String cdn;
    public boolean hit;
    public boolean success;
    /**
     * These are kept as strings, so the JSON holds them exactly as formatted.
     */
    public String duration;
    public String size;
    public String date;
}
