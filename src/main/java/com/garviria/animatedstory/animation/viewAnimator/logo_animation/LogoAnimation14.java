/*
 * Animates a text sticker by rendering its text once into a single-line bitmap, plus two copies
 * rotated 90° and -90°. Those bitmaps are tiled and scrolled as bands along all four edges of the
 * text's background view while they fade in. The constructor resolves the text view, records its
 * start translations, and builds the paint and alpha mapper. It then installs two draw hooks: one
 * hides the text while playing or showing the background, and one paints the logo bands. onUpdate
 * converts elapsed play time into a 30 fps frame, reads the alpha for that frame, rebuilds the
 * bitmaps only when the text has changed, and invalidates both views. The band drawing reads
 * curFrame, bitmapAlphaValue and the bitmaps as state shared with onUpdate.
 */
package com.garviria.animatedstory.animation.viewAnimator.logo_animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.ViewAnimator;
import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.util.StringUtils;
import com.garviria.animatedstory.util.BitmapUtils3;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * @描述 文字生成的logo沿背景四边滚动的动画, 自定义绘制
 */
public class LogoAnimation14 extends ViewAnimator {

    /**
     * playTime and startTime are measured in microseconds, so elapsed microseconds / SECOND ×
     * FRAME_RATE gives the frame number.
     */
    private final long SECOND = 1000 * 1000;//微秒
    private final int FRAME_RATE = 30; //设置动画执行的帧率为每秒30帧
    /**
     * Any bitmap taller than this is scaled down to this height, keeping its aspect ratio.
     */
    private final int BITMAP_MAX_HEIGHT = 100;
    private TextBgView textBgView;
    private TextStickView textStickView;
    private float initialX, initialY, initialBgX, initialBgY;
    //动画值插补,通过映射实现,逻辑简单点
    private FrameValueMapper bitmapAlphaMapper = new FrameValueMapper();//透明度插补
    //动画属性值
    private float bitmapAlphaValue;
    private Paint paintLogo1;
    private int curFrame;//全局当前帧
    private Bitmap logoBm1;
    private Bitmap logoBm2;
    private Bitmap logoBm3;
    private String text;

    /**
     * 全部使用预设动画
     *
     * @param totalDuration
     * @param change
     */
    public LogoAnimation14(View view, long totalDuration, float change, String text) {
        super(view, null, totalDuration, change);
        // The view must be one of these two types. Otherwise textStickView stays null and the next
        // statement throws.
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
        textBgView = textStickView.getTextBgView();
        initData();
        initDrawTool();
        initMapper();
        initTextViewDraw();
        initBackGroundDraw();
        // Queued on the view's message queue, so the initial restore runs after the constructor
        // has returned.
        textStickView.post(this::resetInitial);

    }

    @Override
    protected void onUpdate() {
        // Example: 500,000 µs elapsed × 30 / 1,000,000 gives frame 15.
        curFrame = (int) ((playTime - startTime) * (float) FRAME_RATE / SECOND);
        bitmapAlphaValue = bitmapAlphaMapper.getCurrentValue(curFrame);
        updateBitmap();
        // Keeps the plain text hidden during playback, so only the scrolling logos show.
        textStickView.setAlpha(0);
        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        super.reset();
        // Re-reads the current translations, so later restores return the views to where they are
        // now.
        initialLocation();
        initMapper();
        initAnimationValue();
    }

    @Override
    public void resetInitial() {
        resetBaseInitialMessage();
        //动画变化值插补
        initAnimationValue();
        updateBitmap();
        textStickView.invalidate();
        textBgView.invalidate();
    }

    private void initData() {
        initialLocation();
    }

    /**
     * 初始化笔刷
     */
    private void initDrawTool() {
        paintLogo1 = new Paint();
        paintLogo1.setAntiAlias(true);

    }

    /**
     * 初始化动画插补器
     */
    private void initMapper() {
        //清除所有插值方法
        bitmapAlphaMapper.clearAllTransformation();
        //动画插值
        bitmapAlphaMapper.addTransformation(0, 30, 0, 1, this::easeInOutCubic);
        // Shows full opacity immediately, until onUpdate reads the mapper.
        initAnimationValue();
    }

    /**
     * 自定义父视图绘制, 播放或显示背景时隐藏文字
     */
    private void initTextViewDraw() {
        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView touchStickView) {
                // During playback or background display only the logo bands are visible; otherwise
                // only the text is.
                if (isPlaying || showBg) {
                    textStickView.setAlpha(0);
                    textBgView.setAlpha(1);
                } else {
                    textStickView.setAlpha(1);
                    textBgView.setAlpha(0);
                }
                touchStickView.setOnSuperDraw(true);
                touchStickView.draw(canvas);
                touchStickView.setOnSuperDraw(false);
            }
        };
        if (textStickView != null) {
            textStickView.setCustomeTextDraw(simpleCustomeTextDraw);
        }
    }

    /**
     * 更新bitmap
     */
    private void updateBitmap() {
        if (textStickView.getText() == null) {
            return;
        }
        String str = textStickView.getText().toString();
        // Empty text falls back to a fixed default string, so there is always something to tile.
        if (TextUtils.isEmpty(str)) {
            str = "Mostory";
        }
        // Comparing with the cached string lets onUpdate call this every frame and rebuild only on
        // a change.
        if (!str.equals(text)) {
            text = str;
            createLogoBitmap();
        }
    }

    private void createLogoBitmap() {

        // Old bitmaps are recycled before new ones are made. If layout fails below, all three stay
        // null and the band drawing skips itself.
        if (logoBm1 != null && !logoBm1.isRecycled()) {
            logoBm1.recycle();
            logoBm1 = null;
        }
        if (logoBm2 != null && !logoBm2.isRecycled()) {
            logoBm2.recycle();
            logoBm2 = null;
        }
        if (logoBm3 != null && !logoBm3.isRecycled()) {
            logoBm3.recycle();
            logoBm3 = null;
        }
        TextPaint textPaint = new TextPaint();
        textPaint.set(textStickView.getPaint());
        Layout layout = textStickView.getLayout();
        layout = getOneLineTextLayout(layout);
        if (layout == null) {
            return;
        }
        // The extra 50 pixels of blank width on the right separate consecutive tiles along an
        // edge.
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth() + 50, layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cacheCanvas = new Canvas(bitmap);
        layout.draw(cacheCanvas);
        cacheCanvas.save();
        if (bitmap.getHeight() > BITMAP_MAX_HEIGHT) {
            // Example: a 400×200 bitmap becomes 200×100.
            Bitmap scaled = BitmapUtils3.scaleBitmap(bitmap, (int) ((float) bitmap.getWidth() / bitmap.getHeight() * BITMAP_MAX_HEIGHT), BITMAP_MAX_HEIGHT);
            bitmap.recycle();
            logoBm1 = scaled;
        } else {
            logoBm1 = bitmap;
        }

        // The rotated copies are used to tile the left and right columns.
        logoBm2 = BitmapUtils3.rotateBitmap(90, logoBm1);
        logoBm3 = BitmapUtils3.rotateBitmap(-90, logoBm1);
    }

    /**
     * 把CustomDraw设置给TextBgView, 沿四边绘制滚动的logo
     */
    private void initBackGroundDraw() {
        textBgView.setLayerType(TextBgView.LAYER_TYPE_SOFTWARE, null);
        textBgView.setCustomBgDraw((canvas) -> {
            if (logoBm1 == null || logoBm1.isRecycled()) {
                return;
            }
            // Converts alpha from the 0–1 range to the paint's 0–255 scale.
            paintLogo1.setAlpha((int) (bitmapAlphaValue * 255));
            Rect rect = new Rect(0, 0, logoBm1.getWidth(), logoBm1.getHeight());
            /**
             * 上下两排
             */
            {
                // Band thickness is 1/40 of the view height. The tile length along the edge
                // follows the bitmap's aspect ratio: in an 800-pixel-high view a 200×100 bitmap
                // gives a thickness of 20 and tiles 40 long.
                float logoWidth = textBgView.getHeight() / 40f;
                float logoHeight = (float) logoBm1.getWidth() / logoBm1.getHeight() * logoWidth;
                // The one extra tile covers the partly visible tile at the scrolling edge.
                // Example: 800 / 40 + 1 gives 21 tiles.
                int count = (int) Math.ceil((float) (textBgView.getWidth() / logoHeight + 1));
                // Scrolls one full view width every 60 frames, which is 2 s at 30 fps.
                float offset = curFrame * textBgView.getWidth() / 60f;
                canvas.saveLayer(0, 0, textBgView.getWidth(), logoWidth, null);
                // The top row starts one tile to the left and moves right as offset grows.
                int left = (int) (-logoHeight + offset % logoHeight);
                for (int i = 0; i < count; i++) {
                    Rect rect2 = new Rect(left, 0, (int) (left + logoHeight), (int) logoWidth);
                    canvas.drawBitmap(logoBm1, rect, rect2, paintLogo1);
                    left += logoHeight;
                }
                canvas.restore();
                canvas.saveLayer(0, (int) (textBgView.getHeight() - logoWidth), textBgView.getWidth(), textBgView.getHeight(), null);
                // The bottom row starts at 0 and moves left, the opposite direction to the top
                // row.
                left = (int) -(offset % logoHeight);
                for (int i = 0; i < count; i++) {
                    Rect rect2 = new Rect(left, (int) (textBgView.getHeight() - logoWidth), (int) (left + logoHeight), (int) (textBgView.getHeight()));
                    canvas.drawBitmap(logoBm1, rect, rect2, paintLogo1);
                    left += logoHeight;
                }
                canvas.restore();
            }
            /**
             * 左右两列
             */
            {
                float logoWidth = textBgView.getHeight() / 40f;
                float logoHeight = (float) logoBm2.getHeight() / logoBm2.getWidth() * logoWidth;
                // Columns span only the height between the top and bottom bands, so the corners
                // are not drawn twice.
                int count = (int) Math.ceil((float) ((textBgView.getHeight() - 2 * logoWidth) / logoHeight + 1));
                int top;

                rect = new Rect(0, 0, logoBm2.getWidth(), logoBm2.getHeight());
                {
                    int leftRight = 0;
                    int left = (int) (leftRight);
                    // Uses the same width-based speed as the rows, so all four edges scroll at the
                    // same rate.
                    float offset = curFrame * textBgView.getWidth() / 60f;
                    canvas.saveLayer(0, logoWidth, logoWidth, textBgView.getHeight() - logoWidth, null);
                    // The left column moves upward and the right column, below, moves downward.
                    // Together with the rows this circulates clockwise.
                    top = (int) (logoWidth - offset % logoHeight);
                    for (int i = 0; i < count; i++) {
                        Rect rect2 = new Rect(leftRight, top, (int) (left + logoWidth), (int) (top + logoHeight));
                        canvas.drawBitmap(logoBm2, rect, rect2, paintLogo1);
                        top += logoHeight;
                    }
                    canvas.restore();
                    leftRight = (int) (textBgView.getWidth() - logoWidth);
                    canvas.saveLayer(textBgView.getWidth() - logoWidth, logoWidth, textBgView.getWidth(), textBgView.getHeight() - logoWidth, null);
                    top = (int) (logoWidth - logoHeight + offset % logoHeight);
                    for (int i = 0; i < count; i++) {
                        Rect rect2 = new Rect(leftRight, top, textBgView.getWidth(), (int) (top + logoHeight));
                        canvas.drawBitmap(logoBm3, rect, rect2, paintLogo1);
                        top += logoHeight;
                    }
                    canvas.restore();
                }
            }

        });
    }

    public Layout getOneLineTextLayout(Layout oldLayout) {
        if (oldLayout == null) {
            return null;
        }
        // A copy of the paint, so shrinking the size never changes the view's own paint.
        TextPaint paint = new TextPaint(oldLayout.getPaint());
        float textSize = paint.getTextSize();
        String newStr = StringUtils.removeLineBreaks(oldLayout.getText().toString());
        float strWidth = paint.measureText(newStr);
        // Laying out at the measured width of the break-free text usually gives one line.
        Layout layout = new StaticLayout(newStr, paint, (int) strWidth, oldLayout.getAlignment(), 1, 0,
                false);
        int oldLineCount = layout.getLineCount();
        int newLineCount = oldLineCount;
        // 缩小字号直到文字只占一行
        while (newLineCount > 1) {
            // Two lines shrink the text by 1 pixel per pass; three or more halve it. Example: size
            // 40 on three lines becomes 20, then drops by 1 at a time while it takes two lines.
            if (newLineCount == 2) {
                textSize -= 1;
            } else {
                textSize = textSize / 2f;
            }
            paint.setTextSize(textSize);
            // Retries at the original layout's width, not at the measured width.
            layout = new StaticLayout(newStr, paint, oldLayout.getWidth(), oldLayout.getAlignment(), 1, 0,
                    false);
            newLineCount = layout.getLineCount();
        }
        return layout;
    }

    /**
     * 初始化动画值
     */
    public void initAnimationValue() {
        bitmapAlphaValue = 1;
    }

    /**
     * 记录控件和文字背景的初始位置信息
     */
    public void initialLocation() {
        // These values are restored by resetBaseInitialMessage.
        initialBgX = textBgView.getTranslationX();
        initialBgY = textBgView.getTranslationY();
        initialX = textStickView.getTranslationX();
        initialY = textStickView.getTranslationY();
    }

    /**
     * 恢复父窗口和编辑文字属性为UI窗口状态
     */
    public void resetBaseInitialMessage() {
        textBgView.setScaleX(1f);
        textBgView.setScaleY(1f);
        textBgView.setAlpha(1f);
        textBgView.setTranslationX(initialBgX);
        textBgView.setTranslationY(initialBgY);
        textStickView.setScaleX(1f);
        textStickView.setScaleY(1f);
        // The text stays hidden, and the background carrying the logos is shown at full opacity.
        textStickView.setAlpha(0f);
        textStickView.setTranslationX(initialX);
        textStickView.setTranslationY(initialY);
    }


}
