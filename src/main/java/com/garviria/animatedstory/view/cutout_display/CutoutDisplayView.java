/*
 * A layered RelativeLayout for showing a cut-out image: a background drawable at the bottom, the
 * masked cutout view above it, the full source image above that, and a 35 dp eraser button in the
 * bottom-end corner. The source and mask bitmaps are held here and handed together to
 * CutoutViewDisplay whenever either changes. showSrcImage and showCutoutImage toggle the source
 * image, which covers the cutout when visible, while setShowPercent drives the cutout view's
 * reveal. Taps on the eraser button go to the callback.
 */
package com.garviria.animatedstory.view.cutout_display;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.garviria.animatedstory.R;
import com.person.hgylib.util.DisplayUtils;

public class CutoutDisplayView extends RelativeLayout {

    private View viewAlphaBg;
    private ImageView imageViewSrc;
    private CutoutViewDisplay cutoutView;
    private ImageView imageViewBtnEraser;

    private Bitmap bitmapSrc;
    private Bitmap bitmapMask;
    private CutoutDisplayViewCallBack callBack;

    /**
     * The callback may be null; the eraser click checks for it.
     */
    public CutoutDisplayView(@NonNull Context context, CutoutDisplayViewCallBack callBack) {
        super(context);
        this.callBack = callBack;
        initView();
    }

    private void initView() {
        viewAlphaBg = new View(getContext());
        RelativeLayout.LayoutParams bgLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        viewAlphaBg.setLayoutParams(bgLayoutParams);
        viewAlphaBg.setBackgroundResource(R.drawable.bg_edit_repeat);
        addView(viewAlphaBg);

        // Added before the source image so that image covers it whenever it is visible.
        cutoutView = new CutoutViewDisplay(getContext());
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        cutoutView.setLayoutParams(contentLayoutParams);
        addView(cutoutView);

        imageViewSrc = new ImageView(getContext());
        RelativeLayout.LayoutParams imageViewSrcParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageViewSrc.setLayoutParams(imageViewSrcParams);
        // CENTER_CROP fills the view by cropping, whereas the cutout layer below stretches its
        // bitmap separately on each axis.
        imageViewSrc.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageViewSrc);

        imageViewBtnEraser = new ImageView(getContext());
        // Fixed 35 dp square anchored to the bottom-end corner.
        RelativeLayout.LayoutParams btnEraserParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(35f), DisplayUtils.dpToPx(35f));
        btnEraserParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        btnEraserParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imageViewBtnEraser.setLayoutParams(btnEraserParams);
        imageViewBtnEraser.setImageResource(R.drawable.cutout_btn_erase);
        imageViewBtnEraser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onClickBtnEraser();
                }
            }
        });
        addView(imageViewBtnEraser);
    }

    public Bitmap getBitmapMask() {
        return bitmapMask;
    }

    public Bitmap getBitmapSrc() {
        return bitmapSrc;
    }

    public void hideEraserBottom() {
        if (imageViewBtnEraser != null) {
            imageViewBtnEraser.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passes the current source with the new mask; a null mask makes the cutout layer draw the
     * source unmasked.
     */
    public void setBitmapMask(Bitmap bitmapMask) {
        this.bitmapMask = bitmapMask;
        cutoutView.setBitmap(bitmapSrc, bitmapMask);
        cutoutView.invalidate();
    }

    /**
     * The source goes both to the plain image and, with the current mask, to the cutout layer.
     */
    public void setBitmapSrc(Bitmap bitmapSrc) {
        this.bitmapSrc = bitmapSrc;
        imageViewSrc.setImageBitmap(bitmapSrc);
        cutoutView.setBitmap(bitmapSrc, bitmapMask);
        cutoutView.invalidate();
    }

    /**
     * The type is set before the percent because setShowPercent triggers the redraw that reads it.
     */
    public void setShowPercent(float percent,int showType) {
        if (cutoutView != null) {
            cutoutView.setShowType(showType);
            cutoutView.setShowPercent(percent);
        }
    }

    /**
     * Hiding the source image exposes the masked cutout beneath it.
     */
    public void showCutoutImage() {
        if (imageViewSrc != null && imageViewSrc.getVisibility() != View.INVISIBLE) {
            imageViewSrc.setVisibility(View.INVISIBLE);
        }
    }

    public void showEraserBottom() {
        if (imageViewBtnEraser != null) {
            imageViewBtnEraser.setVisibility(View.VISIBLE);
        }
    }

    public void showSrcImage() {
        if (imageViewSrc != null && imageViewSrc.getVisibility() != View.VISIBLE) {
            imageViewSrc.setVisibility(View.VISIBLE);
        }
    }

    public interface CutoutDisplayViewCallBack {
        void onClickBtnEraser();
    }
}
