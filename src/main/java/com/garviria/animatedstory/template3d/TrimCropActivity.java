/*
 * Lets the user pan and zoom a video clip behind a fixed-ratio frame while a NormalPlayer previews
 * it, then returns the chosen crop. Intent extras become rectangles in source pixels. After
 * layout, the surface and touch view are fitted to the source aspect, and a mask cuts a frame of
 * the chosen ratio. During a drag, two mapped points give the zoom and a new rectangle goes to the
 * player. On release the crop region is recomputed, pushed back inside the source and animated
 * there. Done returns the start time and crop; cancel returns none.
 */
package com.garviria.animatedstory.template3d;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.garviria.animatedstory.databinding.ThreedimenActivityTrimCropBinding;
import com.garviria.animatedstory.template3d.export.NormalPlayer;
import com.garviria.animatedstory.template3d.view.TouchView;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.paging.ProgressListener;
import com.person.hgylib.util.DisplayUtils;
import com.strange.androidlib.base.BaseActivity;

public class TrimCropActivity extends BaseActivity {
    public static final String KEY_SIZE = "EXTRA_SIZE";
    public static final String KEY_INFO = "EXTRA_INFO";
    public static final String KEY_TRIM = "EXTRA_TRIM";
    public static final String KEY_CROP = "EXTRA_CROP";

    private ThreedimenActivityTrimCropBinding binding;
    /**
     * Clip description from the intent; when it is absent, none of the rectangle arrays are
     * allocated and the layout falls back to aspect 1.
     */
    private ClipResBean.ResInfo clipInfo;
    /**
     * crop参数
     */
    private float[] cropRect;
    /**
     * sizeRatio比例在原始分辨率中对应的区域 {x, y, w, h}
     */
    private float[] displayRect;
    /**
     * 图片原始的四个坐标
     */
    private float[] initRect;
    /**
     * 图片矩阵变换后的坐标，用于计算cropRect
     */
    private float[] mappedRect;
    /**
     * 动画进度的坐标，设置给播放器
     */
    private float[] animRect;
    /**
     * 选择的sizeRatio
     */
    private float sizeRatio;
    /**
     * 分辨率宽度，用于计算cropRect
     */
    private int srcWidth, srcHeight;

    /**
     * Start of the trimmed range; the player plays from here to here plus trimDuration, and the
     * value is returned under KEY_TRIM.
     */
    private long localStartTime;
    private long visibleDuration, trimDuration;
    private NormalPlayer player;
    private boolean userTouched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ThreedimenActivityTrimCropBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Extras must be read before the player is built from clipInfo and its range; listeners
        // come last because they post the layout pass.
        readIntentExtras();

        binding.cropSurface.setZOrderMediaOverlay(true);

        setupPlayer();

        bindListeners();
    }

    private void cancelAndFinish() {
        pausePlayer();
        setResult(RESULT_CANCELED);
        finish();
    }

    private void finishWithResult() {
        pausePlayer();
        prepareResult();

        Intent intent = new Intent();
        intent.putExtra(KEY_TRIM, localStartTime);
        // cropRect is null only when the intent carried no clip info, and then only the trim start
        // is returned.
        if (cropRect != null) {
            intent.putExtra(KEY_CROP, cropRect);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private void prepareResult() {

    }

    private void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    private void layoutCropViews() {
        if (binding == null) {
            return;
        }
        // The video area is the root minus the bottom edit bar. Surface and touch view get the
        // same centred rectangle, so touch coordinates line up with the picture.
        int containerWidth = binding.getRoot().getWidth();
        int containerHeight = binding.getRoot().getHeight() - binding.cropEditLayout.getHeight();
        float aspect = clipInfo == null ? 1.0f : clipInfo.getSrcAspect();
        int[] srcSize = calcFitIntRect(aspect, containerWidth, containerHeight);

        FrameLayout.LayoutParams cropSurfaceLP = (FrameLayout.LayoutParams) binding.cropSurface.getLayoutParams();
        cropSurfaceLP.width = srcSize[0];
        cropSurfaceLP.height = srcSize[1];
        cropSurfaceLP.leftMargin = srcSize[2];
        cropSurfaceLP.topMargin = srcSize[3];
        binding.cropSurface.requestLayout();

        FrameLayout.LayoutParams touchViewLP = (FrameLayout.LayoutParams) binding.touchView.getLayoutParams();
        touchViewLP.width = srcSize[0];
        touchViewLP.height = srcSize[1];
        touchViewLP.leftMargin = srcSize[2];
        touchViewLP.topMargin = srcSize[3];
        binding.touchView.requestLayout();
        if (clipInfo != null) {
            // Ratio of source pixels to view pixels, e.g. a 1920-wide source in a 1080-wide view
            // gives about 1.78.
            binding.touchView.setRealScale(clipInfo.srcWHSize[0] * 1.0f / touchViewLP.width);
        }

        // The frame of the chosen ratio is fitted inside the video rectangle, then shifted by the
        // video's offset into root coordinates for the mask.
        int[] rect = calcFitIntRect(sizeRatio, srcSize[0], srcSize[1]);
        float rectLeft = srcSize[2] + rect[2];
        float rectTop = srcSize[3] + rect[3];
        float rectRight = srcSize[2] + rect[2] + rect[0];
        float rectBottom = srcSize[3] + rect[3] + rect[1];
        binding.cropMask.addHoleRect(rectLeft, rectTop, rectRight, rectBottom, srcSize[0], srcSize[1]);
        int border = DisplayUtils.dpToPx(1.0f);
        // The outline is drawn inset by one border width from the hole edges.
        binding.cropMask.addStrokeRect(rectLeft + border, rectTop + border, rectRight - border, rectBottom - border, border * 2, 0xffffffff);
        binding.cropMask.setVisibility(View.VISIBLE);
    }

    private void readIntentExtras() {
        Intent data = getIntent();
        if (data != null) {
            sizeRatio = data.getFloatExtra(KEY_SIZE, 1f);
            clipInfo = data.getParcelableExtra(KEY_INFO);
            if (clipInfo != null) {
                visibleDuration = clipInfo.getVisibleDuration();
                trimDuration = clipInfo.getTrimDuration();
                localStartTime = clipInfo.getLocalStartTime();

                srcWidth = clipInfo.srcWHSize[0];
                srcHeight = clipInfo.srcWHSize[1];
                // displayRect is the largest rectangle of sizeRatio centred in the source,
                // reordered to {x, y, w, h}; e.g. a 1920x1080 source with ratio 1 gives {420, 0,
                // 1080, 1080}.
                float[] srcDisplaySize = calcFitFloatRect(sizeRatio, srcWidth, srcHeight);
                displayRect = new float[]{srcDisplaySize[2], srcDisplaySize[3], srcDisplaySize[0], srcDisplaySize[1]};
                // Only the top-left and top-right corners are tracked: rotation is turned off, so
                // the distance between their mapped x values gives the zoom.
                initRect = new float[]{0, 0, srcWidth, 0};
                mappedRect = new float[initRect.length];
                System.arraycopy(initRect, 0, mappedRect, 0, mappedRect.length);
                animRect = new float[4];
                cropRect = new float[4];
                // The crop starts from the clip's stored region, whose first four values are
                // copied as {x, y, w, h}.
                System.arraycopy(clipInfo.cropRegion, 0, cropRect, 0, cropRect.length);
            }
        }
    }


    /**
     * 根据cropRect计算变换矩阵，并应用到touchView和播放器
     */
    private void applyMatrix() {
        if (displayRect == null || binding == null) {
            return;
        }
        float[] mappedCropRect = new float[4];
        Matrix matrix = new Matrix();
        // The zoom is how much the stored crop must be enlarged to fill the frame, e.g. a 540-wide
        // crop in a 1080-wide frame gives 2.
        float scale = displayRect[2] / cropRect[2];
        // Scaling about the frame centre and then locating the frame on the scaled image shows how
        // far the crop origin is off. The translation shifts the image by that error in scaled
        // units, so the frame shows exactly cropRect.
        matrix.postScale(scale, scale, displayRect[0] + displayRect[2] / 2, displayRect[1] + displayRect[3] / 2);
        matrix.mapPoints(mappedRect, initRect);
        toNormalizedRect(mappedCropRect, scale);
        float translateX = (mappedCropRect[0] - cropRect[0]) * scale;
        float translateY = (mappedCropRect[1] - cropRect[1]) * scale;
        matrix.postTranslate(translateX, translateY);
        matrix.mapPoints(mappedRect, initRect);
        // With crop equal to displayRect on a 1920x1080 source, the scale is 1 and the translation
        // 0, so animRect becomes {0, 0, 1920, 1080}.
        toNormalizedInitRect(animRect, scale);
        binding.touchView.setMapMatrix(matrix);
        if (player != null) {
            player.setCropRect(animRect);
        }
    }

    private void animateRect(float[] oldRect, float[] newRect) {
        if (binding == null) {
            return;
        }
        // Touch stays disabled until the animation reports the final value 1.0, so no gesture
        // starts from a half-moved rectangle.
        binding.touchView.setDisableTouch(true);
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            // Frames arriving after onDestroy has released the player are skipped.
            if (player == null || animRect == null) {
                return;
            }
            // Each of the four values is interpolated linearly from the old to the new rectangle
            // and sent to the player; cropRect itself is already final.
            float process = (float) animation.getAnimatedValue();
            for (int i = 0; i < oldRect.length; i++) {
                animRect[i] = oldRect[i] + (newRect[i] - oldRect[i]) * process;
            }
            player.setCropRect(animRect);
            if (process == 1.0f) {
                if (binding != null) {
                    binding.touchView.setDisableTouch(false);
                }
            }
        });
        animator.start();
    }

    /**
     * 将displayRect相对mappedRect的位置换算为原始分辨率下的矩形
     *
     * @param right 规范矩形
     * @param scale 原始分辨率到view上展示的比例
     */
    private void toNormalizedRect(float[] right, float scale) {
        // A non-positive zoom leaves the output array unchanged.
        if (scale <= 0) {
            return;
        }
        // The frame's offset from the mapped image origin is divided by the zoom, giving the part
        // of the source inside the frame. E.g. at zoom 2 with the image origin at -960, a frame at
        // x 420 lands at source x 690.
        right[0] = (displayRect[0] - mappedRect[0]) / scale;
        right[1] = (displayRect[1] - mappedRect[1]) / scale;
        right[2] = displayRect[2] / scale;
        right[3] = displayRect[3] / scale;
    }

    /**
     * 将initRect相对mappedRect的位置换算为原始分辨率下的矩形
     *
     * @param right 规范矩形
     * @param scale 原始分辨率到view上展示的比例
     */
    private void toNormalizedInitRect(float[] right, float scale) {
        if (scale <= 0) {
            return;
        }
        // Builds the array handed to the player: the source origin's offset from the mapped origin
        // and the source size, each divided by the zoom.
        right[0] = (initRect[0] - mappedRect[0]) / scale;
        right[1] = (initRect[1] - mappedRect[1]) / scale;
        right[2] = srcWidth / scale;
        right[3] = srcHeight / scale;
    }

    /**
     * 适中填充矩形，返回的数组 array[4] ：
     * - array[0] 矩形实际宽度
     * - array[1] 矩形实际高度
     * - array[2] 填充空间的左上角偏移量 offsetX
     * - array[3] 填充空间的左上角偏移量 offsetY
     */
    @NonNull
    private int[] calcFitIntRect(float aspect, int spaceWidth, int spaceHeight) {
        int viewW, viewH, offsetX, offsetY;
        // Worked example: aspect 16/9 in a 1080x1600 space takes the full width 1080, the height
        // truncates to 607, and the offsets are 0 and 496.
        float spaceAspect = 1.0f * spaceWidth / spaceHeight;
        if (spaceAspect >= aspect) {
            viewW = (int) (spaceHeight * aspect);
            viewH = spaceHeight;
        } else {
            viewW = spaceWidth;
            viewH = (int) (spaceWidth / aspect);
        }
        offsetX = (spaceWidth - viewW) / 2;
        offsetY = (spaceHeight - viewH) / 2;
        return new int[]{viewW, viewH, offsetX, offsetY};
    }

    /**
     * 防止元素越出视频边界
     */
    private void clampCropRect(Matrix matrix) {
        // Runs only when the released crop reaches outside the source; a crop already inside is
        // left alone with no animation.
        if (cropRect[0] < 0 || cropRect[1] < 0 || cropRect[0] + cropRect[2] > srcWidth || cropRect[1] + cropRect[3] > srcHeight) {
            float[] oldRect = new float[4];
            // The current player rectangle is saved as the start of the animation.
            System.arraycopy(animRect, 0, oldRect, 0, 4);

            // If the crop is bigger than the source in either direction, zoom in by that factor
            // about the touch view centre (a 2400-wide crop of a 1920 source gives 1.25);
            // otherwise the factor is 1.
            float scale = Math.max(1, Math.max(cropRect[2] / srcWidth, cropRect[3] / srcHeight));
            float[] center = binding.touchView.getCenterPoint();
            matrix.postScale(scale, scale, center[0], center[1]);
            matrix.mapPoints(mappedRect, initRect);

            // The zoom is measured after scaling; the later translation does not change it, so it
            // is reused below.
            float scaleToReal = (mappedRect[2] - mappedRect[0]) / srcWidth;
            toNormalizedRect(cropRect, scaleToReal);
            float translateX = 0, translateY = 0;
            // Each overflow becomes a shift of the image in view units. A crop starting at -100 at
            // zoom 1 moves the image left by 100, so the crop starts at 0; an overflow past the
            // right edge moves it right.
            if (cropRect[0] < 0) {
                translateX = cropRect[0] * scaleToReal;
            } else if (cropRect[0] + cropRect[2] > srcWidth) {
                translateX = (cropRect[0] + cropRect[2] - srcWidth) * scaleToReal;
            }
            if (cropRect[1] < 0) {
                translateY = cropRect[1] * scaleToReal;
            } else if (cropRect[1] + cropRect[3] > srcHeight) {
                translateY = (cropRect[1] + cropRect[3] - srcHeight) * scaleToReal;
            }
            matrix.postTranslate(translateX, translateY);

            matrix.mapPoints(mappedRect, initRect);
            // cropRect and the target player rectangle are recomputed from the corrected matrix,
            // and the player is animated toward that target.
            toNormalizedRect(cropRect, scaleToReal);
            float[] newRect = new float[4];
            toNormalizedInitRect(newRect, scaleToReal);
            animateRect(oldRect, newRect);
        }
    }

    private void setupPlayer() {
        player = new NormalPlayer(binding.cropSurface, clipInfo);
        player.setPlayListener(new ProgressListener() {
            @Override
            public void onPlayEnd(long startTime, long playTime) {
                // The pause is posted to the UI thread, while seekTo runs directly on the
                // callback's thread to rewind to the range start.
                runOnUiThread(() -> {
                    pausePlayer();
                });
                if (player != null) {
                    player.seekTo(startTime);
                }
            }

            @Override
            public void onPlayProgressChanged(long progress) {

            }
        });
        player.setResListener(new NormalPlayer.ResListener() {
            @Override
            public void onResChanged() {
                showLoading(false);
                applyMatrix();
            }

            @Override
            public void onResChanging() {
                showLoading(true);
            }
        });
        player.setRange(localStartTime, localStartTime + trimDuration);
    }

    private void setupTouchListener() {
        binding.touchView.setCanRotate(false);
        binding.touchView.setTouchMoveListener(new TouchView.TouchListener() {
            @Override
            public void onMove(Matrix matrix) {
                if (player == null) {
                    return;
                }
                if (initRect == null || srcWidth == 0) {
                    return;
                }
                userTouched = true;
                // The player follows the finger live; cropRect is updated only on release.
                matrix.mapPoints(mappedRect, initRect);
                float scaleToReal = (mappedRect[2] - mappedRect[0]) / srcWidth;
                toNormalizedInitRect(animRect, scaleToReal);
                player.setCropRect(animRect);
            }

            @Override
            public void onUp(Matrix matrix) {
                if (player == null) {
                    return;
                }
                if (initRect == null || srcWidth == 0) {
                    return;
                }

                // Uses mappedRect as left by the last onMove or applyMatrix rather than mapping
                // the matrix again.
                float scaleToReal = (mappedRect[2] - mappedRect[0]) / srcWidth;
                toNormalizedRect(cropRect, scaleToReal);
                clampCropRect(matrix);
            }

            @Override
            public void onTouchDown() {
                // Any touch pauses playback.
                pausePlayer();
            }
        });
    }

    private void bindListeners() {
        binding.cancelButton.setOnClickListener(v -> cancelAndFinish());

        binding.doneButton.setOnClickListener(v -> finishWithResult());

        binding.cropMask.setMaskColor(0x80000000);

        setupTouchListener();

        // Posted so the root and the bottom bar have sizes when the views are fitted.
        binding.getRoot().post(this::layoutCropViews);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released and nulled so later callbacks and animation frames, which check
        // for null, do nothing.
        if (player != null) {
            player.release();
            player = null;
        }
        if (binding != null) {
            binding.touchView.setTouchMoveListener(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayer();
    }

    /**
     * 适中填充矩形，返回的数组 array[4] ：
     * - array[0] 矩形实际宽度
     * - array[1] 矩形实际高度
     * - array[2] 填充空间的左上角偏移量 offsetX
     * - array[3] 填充空间的左上角偏移量 offsetY
     */

    @NonNull
    private float[] calcFitFloatRect(float sizeRatio, int spaceWidth, int spaceHeight) {
        // Same fit as calcFitIntRect but without truncation; it is used on source pixels so
        // displayRect keeps fractional sizes.
        float viewW, viewH, offsetX, offsetY;
        float spaceAspect = 1.0f * spaceWidth / spaceHeight;
        if (spaceAspect >= sizeRatio) {
            viewW = spaceHeight * sizeRatio;
            viewH = spaceHeight;
        } else {
            viewW = spaceWidth;
            viewH = spaceWidth / sizeRatio;
        }
        offsetX = (spaceWidth - viewW) / 2;
        offsetY = (spaceHeight - viewH) / 2;
        return new float[]{viewW, viewH, offsetX, offsetY};
    }
}
