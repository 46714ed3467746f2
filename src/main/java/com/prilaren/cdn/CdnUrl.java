package com.prilaren.cdn;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Holds one CDN host pair: a dispatch base URL, a resource base URL, and a tag name. The fields
 * map to the JSON names "dis", "src" and "name" through Jackson, and the no-argument constructor
 * supports that mapping. The two presets end with "/", which CdnResManager.setCdnUrl relies on
 * when it appends a namespace.
 */
public final class CdnUrl {

    public static final String AWS_NAME = "gzy";
    public static final String WHITE_BEAR_NAME = "wb";
    public static final String LUCKTRACYSOFT_NAME = "lts";
    public static final String WISHARCBUILDER_NAME = "wsb";
    public static final String DEVMONKEYLIN_NAME = "dml";
    public static final String ALIYU_NAME = "aliyun";

    /**
     * Used in place of the current choice whenever CdnResManager's region flag is set.
     */
    public static final CdnUrl ALIYUN = new CdnUrl("https://resdispatch.cn-mirror.example/", "https://res.cn-mirror.example/", ALIYU_NAME);
    /**
     * Starting host pair for CdnResManager's cdnUrl field.
     */
    public static final CdnUrl AWS = new CdnUrl("https://dispatch.main-cdn.example/", "https://src.main-cdn.example/", AWS_NAME);

    @JsonProperty("dis")
    public String dispatchUrl;
    @JsonProperty("src")
    public String resUrl;
    @JsonProperty("name")
    public String cdnName;

    public CdnUrl() {
    }

    public CdnUrl(String dispatch, String res, String name) {
        this.dispatchUrl = dispatch;
        this.resUrl = res;
        this.cdnName = name;
    }

}
