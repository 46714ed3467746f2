package com.garviria.animatedstory.bean;

import c.a.a.o.b_2;
import c.f.a.a.v;

import com.garviria.animatedstory.bean.event.FilterDownloadEvent;
import com.garviria.animatedstory.download.DownloadTarget;
import com.garviria.animatedstory.billing.ResourceDownloader;

import java.io.Serializable;
import java.util.List;

/**
 * Category of filters; thumbnail paths resolve to the bundled asset folder.
 */
public class FilterList implements Serializable {

    @v("categoryName")
    public String categoryName;

    @v("categoryId")
    public int categoryId;

    @v("thumbnailImg")
    public String thumbnailImg;

    @v("filters")
    public List<Filter> filters;

    public String getThumbnail(){
        return "file:///android_asset/filters/" + thumbnailImg;
    }

    /**
     * Filter entry inside a category. The lookup and leak images are resolved through
     * ResourceDownloader, while thumbnails come from assets.
     */
    public static class Filter extends DownloadTarget implements Serializable {
        @v("filterId")
        public int filterId;

        @b_2(name = "isLL")
        public boolean isLightleaks = false;

        @v("name")
        public String name;

        @v("thumbnailImg")
        public String thumbnailImg;

        @v("lookUpImg")
        public String lookUpImg;

        @b_2(name = "vip")
        public boolean vip;

        @v("leakImg")
        public String leakImg;

        public boolean downloaded = false;
        public String parentName;

        /**
         * The popular list uses a "popular_" prefixed thumbnail: thumbnailImg "a.jpg" maps to
         * ".../thumbnail/popular_a.jpg".
         */
        public String getPopularThumbnail() {
            return "file:///android_asset/filters/thumbnail/popular_" + thumbnailImg;

        }

        public String getThumbnail() {
            return "file:///android_asset/filters/thumbnail/" + thumbnailImg;
        }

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
