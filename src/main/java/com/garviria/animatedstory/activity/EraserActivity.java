/*
 * Splits its work between the UI thread and the preview's GL thread. Touch, button and seek-bar
 * callbacks change plain fields and views, then hand any GL work to binding.preview.queueEvent. As
 * a result, filters, textures and mask buffers are only touched inside those lambdas or inside the
 * renderer callbacks. onSurfaceCreated builds the filters, fills buffer 0 through resetMask and
 * only then raises glReady; until it does, queued strokes, frames and saves return early, and
 * filter setters skip while eraserFilter is null. Each stroke flips currentMask between 0 and 1,
 * so onDrawFrame and saveMask read the buffer that currentMask names.
 */
package com.garviria.animatedstory.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.garviria.animatedstory.billing.BitmapCache;
import com.garviria.animatedstory.common.EglCore;
import com.garviria.animatedstory.common.GlUtil;
import com.garviria.animatedstory.common.VideoSegment;
import com.garviria.animatedstory.common.VideoTextureView;
import com.garviria.animatedstory.databinding.ActivityEraserBinding;
import com.garviria.animatedstory.eraser.views.EraserTouchView;
import com.garviria.animatedstory.filters.EraserFilter;
import com.garviria.animatedstory.filters.MaskCompositeFilter;
import com.garviria.animatedstory.filters.ReverseFormatFilter;
import com.garviria.animatedstory.gpuimage.BitmapTextures;
import com.garviria.animatedstory.util.BitmapUtils2;
import com.garviria.animatedstory.util.BitmapUtils3;
import com.garviria.animatedstory.util.LayoutUtils;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.person.hgylib.util.DisplayUtils;
import com.strange.androidlib.base.BaseActivity;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Erases (or restores) parts of a cut-out's mask with a round brush. CutoutActivity starts it for
 * a result with the cached source (BitmapCache first bitmap) and mask (second bitmap; none means
 * the whole image is kept). The mask lives in two framebuffers on the preview's GL thread: each
 * brush stroke draws the old mask through EraserFilter into the other one. One finger paints, two
 * fingers move, zoom and turn the picture; a magnifier shows the spot under the finger. Done
 * writes the mask to a PNG file in FileUtils.tempDir and returns its name as "maskFile" with its
 * opaque bounds as "rect".
 */
public class EraserActivity extends BaseActivity implements View.OnClickListener, EraserTouchView.TouchListener, VideoTextureView.TextureRenderer {
    /**
     * Passed unchanged to EraserFilter.setMode; updateModeViews selects the erase or restore items
     * from them.
     */
    public static final int MODE_ERASE = 0;
    public static final int MODE_RESTORE = 1;
    /**
     * Brush radius range in dp; setBrushSize maps seek-bar progress 0..100 linearly onto it.
     */
    private static final int MIN_RADIUS_DP = 5;
    private static final int MAX_RADIUS_DP = 50;

    private ActivityEraserBinding binding;
    private int cutoutType;
    private Bitmap srcBitmap;
    /**
     * Mask taken from BitmapCache; when it is null or recycled, resetMask starts from a fully
     * opaque white mask instead.
     */
    private Bitmap maskBitmap;
    /**
     * Source size in pixels, shared by both mask buffers, the magnifier buffer and the saved PNG.
     */
    private int imageWidth;
    private int imageHeight;

    // GL thread only
    private int srcTexture = -1;
    /**
     * Ping-pong pair: a stroke reads maskBuffers[currentMask] and writes the other one, because a
     * texture cannot be sampled while its own framebuffer is being drawn into.
     */
    private final VideoSegment[] maskBuffers = {new VideoSegment(), new VideoSegment()};
    /**
     * Index, 0 or 1, of the buffer holding the latest mask; resetMask puts it back to 0.
     */
    private int currentMask;
    private EraserFilter eraserFilter;
    private MaskCompositeFilter compositeFilter;
    private ReverseFormatFilter formatFilter;
    /**
     * Set last in onSurfaceCreated and cleared first in onSurfaceDestroyed; it is read only on the
     * GL thread.
     */
    private boolean glReady;

    private int mode = MODE_ERASE;
    private boolean smart;
    /**
     * Brush radius in screen pixels; the filter receives it divided by the preview's width.
     */
    private float radius;
    private float hardness = 0.7f;
    /**
     * Accumulated zoom of the preview, multiplied by each pinch's dScale; ivRestore sets it back
     * to 1.
     */
    private float scale = 1f;
    /**
     * True while a compare icon is held down; frames then composite the source with itself instead
     * of with the mask.
     */
    private boolean comparing;
    /**
     * True from touch down until touch up, cancel or a second finger; drags paint only while it is
     * set.
     */
    private boolean painting;
    /**
     * Reused output of toImagePoint; paintAt copies it before queueing, because the GL lambda runs
     * later.
     */
    private final PointF imagePoint = new PointF();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityEraserBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        cutoutType = getIntent().getIntExtra("extra type", 0);
        srcBitmap = BitmapCache.getInstance().getFirstBitmap();
        maskBitmap = BitmapCache.getInstance().getSecondBitmap();
        // Without a usable source there is nothing to size or to texture, so the screen closes
        // before any listener is set.
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            finish();
            return;
        }
        imageWidth = srcBitmap.getWidth();
        imageHeight = srcBitmap.getHeight();

        binding.iconBack.setOnClickListener(this);
        binding.iconCancel.setOnClickListener(this);
        binding.iconDone.setOnClickListener(this);
        binding.itemImageErase.setOnClickListener(this);
        binding.itemTextErase.setOnClickListener(this);
        binding.itemImageRestore.setOnClickListener(this);
        binding.itemTextRestore.setOnClickListener(this);
        binding.itemImageAuto.setOnClickListener(this);
        binding.itemTextAuto.setOnClickListener(this);
        binding.itemImageAdjust.setOnClickListener(this);
        binding.itemTextAdjust.setOnClickListener(this);
        binding.itemImageReset.setOnClickListener(this);
        binding.itemTextReset.setOnClickListener(this);
        binding.switchEdge.setOnClickListener(this);
        binding.yesBg.setOnClickListener(this);
        binding.noBg.setOnClickListener(this);
        binding.dialogCloseBtn.setOnClickListener(this);
        binding.resetDialogBg.setOnClickListener(this);
        binding.ivRestore.setOnClickListener(this);
        // A touch listener rather than a click listener, so comparing holds only while the finger
        // stays down.
        binding.iconCompare.setOnTouchListener(compareTouchListener);
        binding.ivCompare.setOnTouchListener(compareTouchListener);
        binding.resetDialog.setVisibility(View.GONE);
        binding.adjustEraser.setVisibility(View.GONE);
        binding.myEraser.setVisibility(View.INVISIBLE);

        binding.sizeBar.setMax(100);
        binding.sizeBar.setOnSeekBarChangeListener(new SimpleSeekListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setBrushSize(progress);
            }
        });
        binding.hardnessBar.setMax(100);
        binding.hardnessBar.setOnSeekBarChangeListener(new SimpleSeekListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setBrushHardness(progress / 100f);
            }
        });
        // Progress 30 gives 5 + 45 * 0.3 = 13.5 + 5 = 18.5 dp. The direct call sets the size even
        // if setProgress fires no change.
        binding.sizeBar.setProgress(30);
        setBrushSize(30);
        binding.hardnessBar.setProgress((int) (hardness * 100));
        setBrushHardness(hardness);
        updateModeViews();

        binding.touchView.setListener(this);
        binding.magnifier.setOtherSurfaceView(binding.preview);
        binding.preview.setRenderer(this);
        // Posted so that it runs after the parent has been laid out; fitPreview changes nothing
        // while either side of the parent is still 0.
        binding.preview.post(this::fitPreview);
    }

    /** Sizes the preview to the image's aspect inside its parent. */
    private void fitPreview() {
        View parent = (View) binding.preview.getParent();
        int maxWidth = parent.getWidth();
        int maxHeight = parent.getHeight();
        if (maxWidth == 0 || maxHeight == 0) return;
        // Fills the width first and falls back to the height. In a 1080x1920 parent, a 2000x1000
        // image gets 1080x540. A 1000x2000 image would need 1080x2160, so it gets 960x1920
        // instead.
        float ratio = imageWidth / (float) imageHeight;
        int width = maxWidth;
        int height = (int) (maxWidth / ratio);
        if (height > maxHeight) {
            height = maxHeight;
            width = (int) (maxHeight * ratio);
        }
        android.view.ViewGroup.LayoutParams params = binding.preview.getLayoutParams();
        params.width = width;
        params.height = height;
        binding.preview.setLayoutParams(params);
    }

    private void setBrushSize(int progress) {
        // Progress 0 gives 5 dp and progress 100 gives 50 dp; dpToPx turns the result into pixels.
        radius = DisplayUtils.dpToPx(MIN_RADIUS_DP + (MAX_RADIUS_DP - MIN_RADIUS_DP) * progress / 100f);
        binding.tvSize.setText(String.valueOf(progress));
        binding.myEraser.setRadius(radius);
        binding.magnifier.setEraserRadius(radius, binding.magnifier.getMagnifierScaleSize());
        // The filter takes the radius as a fraction of the preview's width. Before layout the
        // width is 0, so Math.max makes the filter get the raw pixel value; onSurfaceCreated
        // divides again later.
        final float brushRadius = radius / Math.max(1, binding.preview.getWidth());
        // Filter values are set only on the GL thread. While the filter is still null,
        // onSurfaceCreated picks the value up from the field instead.
        binding.preview.queueEvent(() -> {
            if (eraserFilter != null) eraserFilter.setRadius(brushRadius);
        });
    }

    private void setBrushHardness(float value) {
        hardness = value;
        binding.tvHardness.setText(String.valueOf((int) (value * 100)));
        binding.myEraser.setHardness(value);
        binding.magnifier.setEraserViewHardness(value);
        binding.preview.queueEvent(() -> {
            if (eraserFilter != null) eraserFilter.setHardness(value);
        });
    }

    private void updateModeViews() {
        // Auto counts as erase mode but has its own item, so the erase items show as selected only
        // while smart is off.
        binding.itemImageErase.setSelected(mode == MODE_ERASE && !smart);
        binding.itemTextErase.setSelected(mode == MODE_ERASE && !smart);
        binding.itemImageRestore.setSelected(mode == MODE_RESTORE);
        binding.itemTextRestore.setSelected(mode == MODE_RESTORE);
        binding.itemImageAuto.setSelected(smart);
        binding.itemTextAuto.setSelected(smart);
        binding.switchEdge.setSelected(smart);
        // mode and smart are read when the lambda runs, not when it is queued.
        binding.preview.queueEvent(() -> {
            if (eraserFilter != null) {
                eraserFilter.setMode(mode);
                eraserFilter.setSmart(smart ? 1 : 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == binding.iconBack || v == binding.iconCancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v == binding.iconDone) {
            saveMask();
        } else if (v == binding.itemImageErase || v == binding.itemTextErase) {
            mode = MODE_ERASE;
            smart = false;
            updateModeViews();
        } else if (v == binding.itemImageRestore || v == binding.itemTextRestore) {
            mode = MODE_RESTORE;
            smart = false;
            updateModeViews();
        } else if (v == binding.itemImageAuto || v == binding.itemTextAuto || v == binding.switchEdge) {
            // Auto erases along the subject's edges.
            mode = MODE_ERASE;
            // A second tap turns smart off again but leaves the mode on erase.
            smart = !smart;
            updateModeViews();
        } else if (v == binding.itemImageAdjust || v == binding.itemTextAdjust) {
            // Toggles the size and hardness panel; the adjust items stay selected while the panel
            // shows.
            boolean show = binding.adjustEraser.getVisibility() != View.VISIBLE;
            binding.adjustEraser.setVisibility(show ? View.VISIBLE : View.GONE);
            binding.itemImageAdjust.setSelected(show);
            binding.itemTextAdjust.setSelected(show);
        } else if (v == binding.itemImageReset || v == binding.itemTextReset) {
            binding.resetDialog.setVisibility(View.VISIBLE);
        } else if (v == binding.yesBg) {
            binding.resetDialog.setVisibility(View.GONE);
            // The reset runs on the GL thread after any strokes already queued, then asks for a
            // redraw.
            binding.preview.queueEvent(() -> {
                resetMask();
                binding.preview.requestDraw();
            });
        } else if (v == binding.noBg || v == binding.dialogCloseBtn || v == binding.resetDialogBg) {
            binding.resetDialog.setVisibility(View.GONE);
        } else if (v == binding.ivRestore) {
            // Puts the picture back to its fitted place and size.
            scale = 1f;
            binding.preview.setScaleX(1f);
            binding.preview.setScaleY(1f);
            binding.preview.setRotation(0f);
            binding.preview.setTranslationX(0f);
            binding.preview.setTranslationY(0f);
            // The filter's zoom goes back to 1 together with the view's.
            binding.preview.queueEvent(() -> {
                if (eraserFilter != null) eraserFilter.setScale(1f);
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener compareTouchListener = (v, event) -> {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            comparing = true;
            binding.preview.requestDraw();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            comparing = false;
            binding.preview.requestDraw();
        }
        // Consumes every event, so that the UP or CANCEL arrives here and ends the comparison.
        return true;
    };

    /**
     * Maps a point of the touch view onto the image, 0..1 each way with v = 0 at the top, through
     * the preview's current move, zoom and turn. False when it falls outside the image.
     */
    private boolean toImagePoint(PointF touchPoint, PointF out) {
        View preview = binding.preview;
        // Moves the point from touch-view to preview coordinates using their left and top offsets.
        // Inverting the preview's matrix then undoes its scale, rotation and translation, so
        // dividing by the unscaled size gives 0..1. For example, x 540 in an unzoomed preview 1080
        // wide gives u 0.5.
        float[] point = {touchPoint.x + binding.touchView.getLeft() - preview.getLeft(), touchPoint.y + binding.touchView.getTop() - preview.getTop()};
        Matrix inverse = new Matrix();
        preview.getMatrix().invert(inverse);
        inverse.mapPoints(point);
        out.set(point[0] / preview.getWidth(), point[1] / preview.getHeight());
        // Points outside 0..1 are still written to out.
        return out.x >= 0 && out.x <= 1 && out.y >= 0 && out.y <= 1;
    }

    private void showBrush(PointF point) {
        binding.myEraser.setVisibility(View.VISIBLE);
        // myEraser is placed in the parent's coordinates, so the touch view's offset is added to
        // the point.
        binding.myEraser.setCenter(point.x + binding.touchView.getLeft(), point.y + binding.touchView.getTop());
        binding.myEraser.updatePosition();
        binding.magnifier.setVisibility(View.VISIBLE);
    }

    private void paintAt(PointF touchPoint) {
        // The bounds result is ignored, so points outside the image are still sent to the filter.
        toImagePoint(touchPoint, imagePoint);
        final PointF target = new PointF(imagePoint.x, imagePoint.y);
        binding.preview.queueEvent(() -> {
            if (!glReady) return;
            eraserFilter.setCurrPoint(target);
            // Draws the current mask with the brush into the other buffer, then makes that buffer
            // current. Clearing first drops what it held from two strokes earlier.
            int next = 1 - currentMask;
            maskBuffers[next].bind(imageWidth, imageHeight);
            GLES20.glViewport(0, 0, imageWidth, imageHeight);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            eraserFilter.draw(srcTexture, maskBuffers[currentMask].getTexture(), null, null, null);
            maskBuffers[next].unbind();
            currentMask = next;
            // The magnifier centres on the same image point as the stroke.
            binding.magnifier.getMagnifierFilter().setCurrPoint(target);
        });
        binding.preview.requestDraw();
    }

    @Override
    public void onTap(PointF point) {
        // A tap paints a single dab, whether or not painting is set.
        showBrush(point);
        paintAt(point);
    }

    @Override
    public void onDrag(PointF diff, PointF point) {
        // Drags after a second finger has gone down, or after touch up, do not paint.
        if (!painting) return;
        showBrush(point);
        paintAt(point);
    }

    @Override
    public void onZoomRotate(PointF center, float dScale, float dAngle) {
        // Non-finite steps are dropped, because multiplying one into scale would leave it
        // non-finite from then on.
        if (Float.isNaN(dScale) || Float.isInfinite(dScale)) return;
        View preview = binding.preview;
        scale *= dScale;
        preview.setScaleX(scale);
        preview.setScaleY(scale);
        preview.setRotation(preview.getRotation() + dAngle);
        // center is added to the translation, so it acts as the move since the last call.
        preview.setTranslationX(preview.getTranslationX() + center.x);
        preview.setTranslationY(preview.getTranslationY() + center.y);
        // The filter receives the same accumulated zoom as the view.
        final float filterScale = scale;
        binding.preview.queueEvent(() -> {
            if (eraserFilter != null) eraserFilter.setScale(filterScale);
        });
    }

    @Override
    public void onCancel() {
        // Handled exactly as lifting the finger.
        onTouchUp(null);
    }

    @Override
    public void onTouchDown(PointF point) {
        painting = true;
        // Rebuilds the magnifier's window surface in case its Surface came after setup.
        binding.preview.queueEvent(() -> binding.magnifier.setSource(null, true));
    }

    @Override
    public void onTouchUp(PointF point) {
        painting = false;
        binding.myEraser.setVisibility(View.INVISIBLE);
        binding.magnifier.setVisibility(View.INVISIBLE);
        binding.preview.queueEvent(() -> {
            if (eraserFilter != null) eraserFilter.resetCurrPoint();
        });
    }

    @Override
    public void onPointerDown(int pointerCount) {
        // A second finger turns the gesture into move / zoom / turn.
        painting = false;
        binding.myEraser.setVisibility(View.INVISIBLE);
        binding.magnifier.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPointerUp(int pointerCount) {
    }

    /** Fills the working mask from the cached mask, or fully opaque without one. GL thread. */
    private void resetMask() {
        Bitmap initial = maskBitmap;
        boolean own = false;
        // own marks a bitmap made here rather than the cached one, and is passed to loadTexture as
        // its third argument.
        if (initial == null || initial.isRecycled()) {
            initial = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            // White everywhere means the mask is fully opaque, so the whole image shows.
            initial.eraseColor(Color.WHITE);
            own = true;
        }
        int maskTexture = BitmapTextures.loadTexture(initial, -1, own);
        // Buffer 0 becomes current and buffer 1 is left as it is; the next stroke clears buffer 1
        // before drawing into it.
        currentMask = 0;
        maskBuffers[0].bind(imageWidth, imageHeight);
        GLES20.glViewport(0, 0, imageWidth, imageHeight);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Copies the bitmap's texture into the framebuffer through ReverseFormatFilter, after
        // which the temporary texture is deleted.
        formatFilter.draw(maskTexture, null, null);
        maskBuffers[0].unbind();
        GLES20.glDeleteTextures(1, new int[]{maskTexture}, 0);
    }

    @Override
    public void onSurfaceCreated(EglCore egl) {
        // Loaded once per surface; onSurfaceDestroyed deletes it.
        srcTexture = BitmapTextures.loadTexture(srcBitmap, -1, false);
        eraserFilter = new EraserFilter();
        compositeFilter = new MaskCompositeFilter();
        formatFilter = new ReverseFormatFilter();
        eraserFilter.setRatio(imageWidth / (float) imageHeight);
        // The preview's width is read again here, in case it was 0 when setBrushSize ran.
        eraserFilter.setRadius(radius / Math.max(1, binding.preview.getWidth()));
        eraserFilter.setScale(scale);
        eraserFilter.setHardness(hardness);
        eraserFilter.setMode(mode);
        eraserFilter.setSmart(smart ? 1 : 0);
        eraserFilter.resetCurrPoint();
        // Needs formatFilter, which is created above.
        resetMask();
        binding.magnifier.setup(egl);
        binding.magnifier.setBackgroundImageOnGL(srcBitmap);
        binding.magnifier.getMagnifierFilter().setRatio(imageWidth / (float) imageHeight);
        binding.magnifier.getMagnifierFilter().setAspectSurface(1f);
        // Raised only after every buffer and filter exists, so queued strokes and frames can use
        // them.
        glReady = true;
        binding.preview.requestDraw();
    }

    @Override
    public void onSurfaceDestroyed(EglCore egl) {
        glReady = false;
        if (eraserFilter != null) eraserFilter.release();
        if (compositeFilter != null) compositeFilter.release();
        if (formatFilter != null) formatFilter.release();
        maskBuffers[0].release();
        maskBuffers[1].release();
        if (srcTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{srcTexture}, 0);
            srcTexture = -1;
        }
        // Last: it also releases the shared EglCore, which the preview releases again after this.
        binding.magnifier.release();
    }

    @Override
    public void onDrawFrame() {
        if (!glReady) return;
        // The cut-out (or the untouched image while comparing), first into the magnifier's buffer
        // at the image's size, then onto the preview.
        int mask = maskBuffers[currentMask].getTexture();
        VideoSegment magnifyBuffer = binding.magnifier.getShowMagnifyBuffer();
        magnifyBuffer.bind(imageWidth, imageHeight);
        GLES20.glViewport(0, 0, imageWidth, imageHeight);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Using the source in place of the mask shows the image untouched while comparing.
        compositeFilter.draw(srcTexture, comparing ? srcTexture : mask, null, null, null);
        magnifyBuffer.unbind();

        // After the unbind, the viewport goes back to the preview's size for the pass onto the
        // window.
        GLES20.glViewport(0, 0, binding.preview.getWidth(), binding.preview.getHeight());
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Only the window pass uses flipped texture coordinates; the buffer pass above uses the
        // filter's defaults.
        compositeFilter.draw(srcTexture, comparing ? srcTexture : mask, null, GlUtil.FULL_RECTANGLE_FLIPPED_TEX_BUF, GlUtil.FULL_RECTANGLE_FLIPPED_TEX_BUF);
        // The magnifier draws on its own window surface, after this frame is swapped.
        binding.preview.queueEvent(() -> binding.magnifier.drawFrame());
    }

    @Override
    public void onDrawTexture(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /** Reads the mask back on the GL thread, then writes it and its bounds off the UI thread. */
    private void saveMask() {
        binding.preview.queueEvent(() -> {
            if (!glReady) return;
            // glReadPixels reads from the bound framebuffer, so the current mask buffer is bound
            // first. The buffer holds 4 bytes per RGBA pixel.
            maskBuffers[currentMask].bind(imageWidth, imageHeight);
            ByteBuffer pixels = ByteBuffer.allocateDirect(imageWidth * imageHeight * 4).order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(0, 0, imageWidth, imageHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            maskBuffers[currentMask].unbind();
            // copyPixelsFromBuffer reads from the buffer's position, so the position is set back
            // to 0 first.
            pixels.rewind();
            Bitmap mask = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            mask.copyPixelsFromBuffer(pixels);
            // PNG writing and the bounds search run off the UI thread; the result comes back
            // through runOnMainThread.
            ThreadUtils2.runInBackground(() -> {
                String maskFile = BitmapUtils2.saveBitmapAsPng(mask, null);
                // Starts as the whole image, and detectLargestOpaqueRegion narrows it in place.
                LayoutUtils.FloatRect rect = new LayoutUtils.FloatRect(0, 0, mask.getWidth(), mask.getHeight());
                BitmapUtils3.detectLargestOpaqueRegion(mask, rect);
                // The cached second bitmap becomes this mask.
                BitmapCache.getInstance().setSecondBitmap(mask);
                ThreadUtils2.runOnMainThread(() -> {
                    // The screen may have closed while the background work ran; if so, no result
                    // is set.
                    if (isDestroyed()) return;
                    Intent data = new Intent();
                    // Only the file's name is returned, not its full path.
                    data.putExtra("maskFile", new File(maskFile).getName());
                    data.putExtra("rect", rect);
                    setResult(RESULT_OK, data);
                    finish();
                });
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (binding != null) {
            // The preview is released here, after the activity's own destroy.
            binding.preview.release();
        }
    }

    /**
     * Empty start and stop callbacks, so the listeners above only need to override
     * onProgressChanged.
     */
    private abstract static class SimpleSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
