/*
 * Cutout image element: beyond the base fields it keeps source, used and mask image names, filter
 * settings, nine-value placement arrays, bitmaps and edit positions. copyElement copies a subset
 * of these from another element, and deleteReset clears the image and filter state when the
 * element's content is removed.
 */
package com.garviria.animatedstory.bean.element;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.garviria.animatedstory.bean.FilterParam;
import com.garviria.animatedstory.util.LayoutUtils;

public class CutoutElement extends BaseElement {
    public String maskName, srcImage, useImage, maskImage, filterName;
    public int filterPos, imageRotation;
    public boolean isMirror;
    public boolean isFilterVip;//滤镜是否vip
    public Bitmap resultBm;
    @Nullable
    public String[] blendImages;
    @Nullable
    public String[] blendModes;
    /**
     * Nine floats each; copyElement copies into these existing arrays, so the source arrays must
     * hold at least nine values.
     */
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
    public Bitmap maskBm;
    public LayoutUtils.FloatRect rect;


    public int cutoutType = 0;
    public int oriSizeW;
    public int oriSizeH;
    public FilterParam filterParam = new FilterParam();//滤镜效果

    public void copyElement(CutoutElement cutoutElement) {
        if (cutoutElement == null) {
            return;
        }
        super.copyElement(cutoutElement);
        // Copies values rather than sharing the arrays, so later edits to one element do not move
        // the other.
        System.arraycopy(cutoutElement.imagePos, 0, imagePos, 0, imagePos.length);
        System.arraycopy(cutoutElement.moveImagePos, 0, moveImagePos, 0, moveImagePos.length);
        rescale = cutoutElement.rescale;
        srcImage = cutoutElement.srcImage;
        useImage = cutoutElement.useImage;
        maskImage = cutoutElement.maskImage;
        filterName = cutoutElement.filterName;
        // A fresh FilterParam keeps the two elements from sharing one filter object. The bitmaps,
        // filterPos, mask name and nullable position arrays are not copied.
        filterParam = new FilterParam();
        filterParam.copy(cutoutElement.filterParam);
    }

    public void deleteReset() {
        srcImage = null;
        maskImage = null;
        useImage = null;
        rescale = 1f;
        imagePos = new float[9];
        moveImagePos = new float[9];
        filterPos = 0;
        imageRotation = 0;
        filterName = "";
        lutIntensity = 1f;
        leaksIntensity = 1f;
        isMirror = false;
        // Recycles the bitmaps but keeps the references, so callers see isRecycled true rather
        // than null.
        if (resultBm != null && !resultBm.isRecycled()) {
            resultBm.recycle();
        }
        if (maskBm != null && !maskBm.isRecycled()) {
            maskBm.recycle();
        }
        filterParam = new FilterParam();
    }

}
