/*
 * Media image element with the same image, filter and placement fields as the cutout element but
 * no mask image or bitmap. It can copy from another element, be cleared on delete, swap its filter
 * position with another element and produce a clone.
 */
package com.garviria.animatedstory.bean.element;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.garviria.animatedstory.bean.FilterParam;

public class MediaElement extends BaseElement {
    public String maskName, srcImage, useImage, filterName;
    public int filterPos, imageRotation;
    public boolean isMirror;
    public boolean isFilterVip;//滤镜是否vip
    public Bitmap resultBm;
    @Nullable
    public String[] blendImages;
    @Nullable
    public String[] blendModes;
    public float[] imagePos = new float[9];
    public float[] moveImagePos = new float[9];
    public float rescale = 1.0f;
    public float lutIntensity = 1.0f;
    public float leaksIntensity = 1.0f;
    @Nullable
    public float[] addPosition;
    @Nullable
    public float[] deletePosition;
    @Nullable
    public float[] editPosition;
    @Nullable
    public float[] touchRegion;
    public FilterParam filterParam = new FilterParam();//滤镜效果

    public void copyElement(MediaElement mediaElement) {
        if (mediaElement == null) {
            return;
        }
        super.copyElement(mediaElement);
        // Copies into the existing nine-value arrays, so the copy does not share arrays with the
        // source.
        System.arraycopy(mediaElement.imagePos, 0, imagePos, 0, imagePos.length);
        System.arraycopy(mediaElement.moveImagePos, 0, moveImagePos, 0, moveImagePos.length);
        rescale = mediaElement.rescale;
        srcImage = mediaElement.srcImage;
        useImage = mediaElement.useImage;
        filterName = mediaElement.filterName;
        filterParam = new FilterParam();
        filterParam.copy(mediaElement.filterParam);
    }

    /**
     * Unlike the cutout version, this reset leaves filterName, imageRotation, isMirror and the
     * intensities untouched.
     */
    public void deleteReset() {
        srcImage = null;
        useImage = null;
        rescale = 1f;
        imagePos = new float[9];
        moveImagePos = new float[9];
        filterPos = 0;
        if (resultBm != null && !resultBm.isRecycled()) {
            resultBm.recycle();
        }
        filterParam = new FilterParam();
    }

    public void swapElement(MediaElement element) {
        // Only filterPos is exchanged; every other field stays with its element.
        int i = element.filterPos;
        element.filterPos = filterPos;
        filterPos = i;
    }

    public MediaElement cloneElement() {
        // The clone carries just what copyElement copies; other fields keep their defaults, e.g.
        // filterPos is 0 and resultBm is null.
        MediaElement element = new MediaElement();
        element.copyElement(this);
        return element;
    }
}
