package com.garviria.animatedstory.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;

import com.garviria.animatedstory.bean.event.FilterDownloadEvent;
import com.garviria.animatedstory.download.DownloadTarget;
import com.garviria.animatedstory.billing.ResourceDownloader;

import java.io.Serializable;
import java.util.List;

public class FilterList implements Serializable {

    @JsonProperty("categoryName")
    public String categoryName;

    @JsonProperty("categoryId")
    public int categoryId;

    @JsonProperty("thumbnailImg")
    public String thumbnailImg;

    @JsonProperty("filters")
    public List<Filter> filters;

    public String getThumbnail(){
        return "file:///android_asset/filters/" + thumbnailImg;
    }

    /**
     * Separate from the top-level Filter class. Most fields carry Jackson names, but isLightleaks
     * and vip carry only fastjson names, so each library uses its own default naming for fields
     * annotated only for the other.
     */
    public static class Filter extends DownloadTarget implements Serializable {
        @JsonProperty("filterId")
        public int filterId;

        @JSONField(name = "isLL")
        public boolean isLightleaks = false;

        @JsonProperty("name")
        public String name;

        @JsonProperty("thumbnailImg")
        public String thumbnailImg;

        @JsonProperty("lookUpImg")
        public String lookUpImg;

        @JSONField(name = "vip")
        public boolean vip;

        @JsonProperty("leakImg")
        public String leakImg;

        public boolean downloaded = false;
        public String parentName;

        public String getPopularThumbnail() {
            return "file:///android_asset/filters/thumbnail/popular_" + thumbnailImg;

        }

        public String getThumbnail() {
            return "file:///android_asset/filters/thumbnail/" + thumbnailImg;
        }

        /**
         * Resolves lookUpImg through ResourceDownloader's filter file location and returns its
         * path; getLeakImgPath does the same for leakImg.
         */
        public String getLutImgPath() {
            return ResourceDownloader.getInstance().getFilterFile(lookUpImg).getPath();
        }


        public String getLeakImgPath() {
            return ResourceDownloader.getInstance().getFilterFile(leakImg).getPath();
        }

        @Override
        public Class getDownloadEventClass() {
            return FilterDownloadEvent.class;
        }
    }

}
