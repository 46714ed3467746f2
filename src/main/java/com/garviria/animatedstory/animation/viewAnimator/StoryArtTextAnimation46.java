/*
 * Plays a 24-frames-per-second swing-in animation for a text sticker using two bitmaps loaded from
 * assets and drawn behind the text. initFrameValueMapper fills three FrameValueMapper objects
 * once, one each for rotation, the first bitmap's alpha and the second bitmap's alpha. On each
 * onUpdate the elapsed time becomes a frame number, the mappers give that frame's values, both
 * views are turned about a shared pivot, and the alphas are stored for the background draw
 * callback. The second bitmap's alpha also sets the text view's alpha, so text and that bitmap
 * blink together.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.util.BitmapUtils3;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;
import com.person.hgylib.util.ViewPointMapper;

public class StoryArtTextAnimation46 extends ViewAnimator {
    private static final String ASSETS_FOLDER = "airbnb_loader/";

    private static final String[] IMAGES = new String[]{"story_art_animation_46_1.png", "story_art_animation_46_2.png"};

    /**
     * Rotation keyframes: from -137 degrees at frame 0 past 8 at frame 10, back to -5 at frame 15,
     * settling at 0 at frame 18.
     */
    private static final int[] ROTATION_FRAMES = new int[]{0, 10, 15, 18};
    private static final float[] ROTATION = new float[]{-137f, 8f, -5f, 0f};

    /**
     * Frame range over which the first bitmap fades in.
     */
    private static final int[] BITMAP1_FRAMES = new int[]{0, 10};//0 ~ 10

    /**
     * Read in groups of three: fade out from the first frame to the second and back in by the
     * third; each group starts 11 frames after the one before, giving eight blinks from frame 7 to
     * frame 88.
     */
    private static final int[] BITMAP2_TEXT_FRAMES = new int[]{7, 9, 11, 18, 20, 22, 29, 31, 33, 40, 42, 44, 51, 53, 55, 62, 64, 66, 73, 75, 77, 84, 86, 88};

    /**
     * The second bitmap is drawn smaller than the view by these ratios and centered; a 200 wide
     * view gives 200 / 1.1061, about 180.8, leaving about 9.6 on each side.
     */
    private static final float IMAGES_WIDTH_RATIO = 1.10610080f;
    private static final float IMAGES_HEIGHT_RATIO = 1.09540640f;


    ////////////////////////////////////////////////////////////
    private FrameValueMapper rotationMapper = new FrameValueMapper();
    private FrameValueMapper bitmap1AlphaMapper = new FrameValueMapper();
    private FrameValueMapper bitmap2AlphaMapper = new FrameValueMapper();

    private TextStickView textStickView;
    private TextBgView textBgView;

    private Bitmap bitmap1;
    private Bitmap bitmap2;

    private Rect rect;
    private RectF rectF;

    private Paint bitmapPaint;

    /**
     * Kept on a 0 to 255 scale and cast straight to the paint alpha.
     */
    private float bitmap1Alpha;
    /**
     * Kept on a 0 to 1 scale: multiplied by 255 for the paint and passed unscaled to
     * View.setAlpha.
     */
    private float bitmap2Alpha;

    public StoryArtTextAnimation46(View textView, long startTime, float duration) {
        super(textView, null, startTime, duration);

        if (textView instanceof OKStickerView) {
            textStickView = ((OKStickerView) textView).getContentView();
        } else if (textView instanceof TextStickView) {
            textStickView = (TextStickView) textView;
        }

        // Must run before onUpdate, which reads the mappers on every frame.
        initFrameValueMapper();

        bitmap1 = BitmapUtils3.loadAssetBitmap(ASSETS_FOLDER + IMAGES[0]);
        bitmap2 = BitmapUtils3.loadAssetBitmap(ASSETS_FOLDER + IMAGES[1]);

        rect = new Rect();
        rectF = new RectF();

        bitmapPaint = new Paint();

        textBgView = textStickView.getTextBgView();

        textBgView.setCustomBgDraw(canvas -> {
            // rect and rectF are reused for both bitmaps, and each is reset before each
            // drawBitmap, so the first bitmap fills the whole view and the second gets the inset
            // area.
            bitmapPaint.setAlpha((int)bitmap1Alpha);
            rectF.set(0, 0, textBgView.getWidth(), textBgView.getHeight());
            rect.set(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
            canvas.drawBitmap(bitmap1, rect, rectF, bitmapPaint);

            bitmapPaint.setAlpha((int)(255 * bitmap2Alpha));
            float leftSpace = (textBgView.getWidth() - textBgView.getWidth() / IMAGES_WIDTH_RATIO) / 2f;
            float topSpace = (textBgView.getHeight() - textBgView.getHeight() / IMAGES_HEIGHT_RATIO) / 2f;

            rectF.set(leftSpace, topSpace,  textBgView.getWidth() - leftSpace, textBgView.getHeight() - topSpace);
            rect.set(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
            canvas.drawBitmap(bitmap2, rect, rectF, bitmapPaint);
        });
    }

    /**
     * Each addTransformation call passes a start frame, an end frame, a start value and an end
     * value.
     */
    private void initFrameValueMapper(){
        //旋转 -137 8 -5 0
        rotationMapper.addTransformation(ROTATION_FRAMES[0], ROTATION_FRAMES[1], ROTATION[0], ROTATION[1]);
        rotationMapper.addTransformation(ROTATION_FRAMES[1], ROTATION_FRAMES[2], ROTATION[1], ROTATION[2]);
        rotationMapper.addTransformation(ROTATION_FRAMES[2], ROTATION_FRAMES[3], ROTATION[2], ROTATION[3]);

        //bitmap1alpha 0 255
        bitmap1AlphaMapper.addTransformation(BITMAP1_FRAMES[0], BITMAP1_FRAMES[1], 0f, 255f);

        //bitmap2的透明度
        bitmap2AlphaMapper.addTransformation(BITMAP2_TEXT_FRAMES[0], BITMAP2_TEXT_FRAMES[1], 1f, 0f);
        bitmap2AlphaMapper.addTransformation(BITMAP2_TEXT_FRAMES[1], BITMAP2_TEXT_FRAMES[2], 0f, 1f);
        bitmap2AlphaMapper.addTransformation(BITMAP2_TEXT_FRAMES[3], BITMAP2_TEXT_FRAMES[4], 1f, 0f);
        bitmap2AlphaMapper.addTransformation(BITMAP2_TEXT_FRAMES[4], BITMAP2_TEXT_FRAMES[5], 0f, 1f);
        bitmap2AlphaMapper.addTransformation(BITMAP2_TEXT_FRAMES[6], BITMAP2_TEXT_FRAMES[7], 1f, 0f);
        bitmap2AlphaMapper.addTransformation(BITMAP2_TEXT_FRAMES[7], BITMAP2_TEXT_FRAMES[8], 0f, 1f);
        bitmap2AlphaMapper.addTransformation(BITMAP2_TEXT_FRAMES[9], BITMAP2_TEXT_FRAMES[10], 1f, 0f);
        bitmap2AlphaMapper.addTransformation(BITMAP2_TEXT_FRAMES[10], BITMAP2_TEXT_FRAMES[11], 0f, 1f);
        bitmap2AlphaMapper.addTransformation(BITMAP2_TEXT_FRAMES[12], BITMAP2_TEXT_FRAMES[13], 1f, 0f);
        bitmap2AlphaMapper.addTransformation(BITMAP2_TEXT_FRAMES[13], BITMAP2_TEXT_FRAMES[14], 0f, 1f);
        bitmap2AlphaMapper.addTransformation(BITMAP2_TEXT_FRAMES[15], BITMAP2_TEXT_FRAMES[16], 1f, 0f);
        bitmap2AlphaMapper.addTransformation(BITMAP2_TEXT_FRAMES[16], BITMAP2_TEXT_FRAMES[17], 0f, 1f);
        bitmap2AlphaMapper.addTransformation(BITMAP2_TEXT_FRAMES[18], BITMAP2_TEXT_FRAMES[19], 1f, 0f);
        bitmap2AlphaMapper.addTransformation(BITMAP2_TEXT_FRAMES[19], BITMAP2_TEXT_FRAMES[20], 0f, 1f);
        bitmap2AlphaMapper.addTransformation(BITMAP2_TEXT_FRAMES[21], BITMAP2_TEXT_FRAMES[22], 1f, 0f);
        bitmap2AlphaMapper.addTransformation(BITMAP2_TEXT_FRAMES[22], BITMAP2_TEXT_FRAMES[23], 0f, 1f);
    }

    @Override
    protected void onUpdate() {
        // Microseconds become seconds, then a frame count at 24 per second, truncated; 0.5 s after
        // the start gives frame 12.
        int frame = (int) (((playTime - startTime) / 1000000f) * 24);

        // Pivot sits at 80% of the background's width and height, in the background's own
        // coordinates.
        float[] pivot = new float[]{
                textBgView.getWidth() * 0.8f,
                textBgView.getHeight() * 0.8f
        };

        float rotation = rotationMapper.getCurrentValue(frame);

        textBgView.setPivotX(pivot[0]);
        textBgView.setPivotY(pivot[1]);

        textBgView.setRotation(rotation);

        // pivot is used as the text view's pivot after this call, so both views turn about the
        // same point on screen and stay aligned.
        ViewPointMapper.mapPointsBetweenViews(pivot, textBgView, textStickView);

        textStickView.setPivotX(pivot[0]);
        textStickView.setPivotY(pivot[1]);
        textStickView.setRotation(rotation);

        bitmap1Alpha = bitmap1AlphaMapper.getCurrentValue(frame);
        bitmap2Alpha = bitmap2AlphaMapper.getCurrentValue(frame);

        textStickView.setAlpha(bitmap2Alpha);

        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        // Same pivot setup as onUpdate, but with zero rotation and full alphas, which is the
        // finished, still state.
        float[] pivot = new float[]{
                textBgView.getWidth() * 0.8f,
                textBgView.getHeight() * 0.8f
        };

        textBgView.setPivotX(pivot[0]);
        textBgView.setPivotY(pivot[1]);

        textBgView.setRotation(0);

        ViewPointMapper.mapPointsBetweenViews(pivot, textBgView, textStickView);

        textStickView.setPivotX(pivot[0]);
        textStickView.setPivotY(pivot[1]);
        textStickView.setRotation(0);

        bitmap1Alpha = 255;
        bitmap2Alpha = 1;

        textStickView.setAlpha(1);

        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        reset();
    }
}
