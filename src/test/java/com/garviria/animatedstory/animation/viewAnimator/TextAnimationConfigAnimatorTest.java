package com.garviria.animatedstory.animation.viewAnimator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.animation.entity.AnimationProperty;
import com.garviria.animatedstory.animation.entity.TextAnimationConfig;
import com.garviria.animatedstory.animation.viewAnimator.animtext.FilmTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.MixTextAnimation;
import com.garviria.animatedstory.view.TextStickView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A text animation as the config gives it (read with Gson, as ConfigManager does) becomes
 * animators on the sticker's text view through ViewAnimatorFactory, timed by showTime.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextAnimationConfigAnimatorTest {

    private static final String CONFIG = "{\"animationId\":\"fade_in\",\"showTime\":2,"
            + "\"animationGroup\":[{\"animationType\":\"opacity\","
            + "\"startTime\":{\"constant\":0,\"percentage\":0},"
            + "\"endTime\":{\"constant\":0,\"percentage\":0.5},"
            + "\"fromValue\":0,\"toValue\":1}]}";

    @Test
    public void opacityEntryFadesTheTextInOverItsWindow() {
        TextAnimationConfig config = new Gson().fromJson(CONFIG, TextAnimationConfig.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextStickView view = new TextStickView(activity);

        AnimationProperty property = config.animationGroup.get(0);
        ViewAnimator animator = ViewAnimatorFactory.createAnimator(view, property,
                Float.valueOf(config.showTime * 1000000).longValue(), 1f);
        assertTrue(animator instanceof OpacityAnimator);

        // The window is 0 .. 50% of 2 s.
        animator.seekTo(500_000);
        assertEquals(0.5f, view.getAlpha(), 0.01f);
        animator.seekTo(1_500_000);
        assertEquals(1f, view.getAlpha(), 0.001f);

        // A sticker keeps its own copy of the animation, with the same group.
        TextAnimationConfig copy = config.copy();
        assertEquals(1, copy.animationGroup.size());
        assertEquals("opacity", copy.animationGroup.get(0).animationType);
    }

    @Test
    public void leftTopScaleKeepsTheTopLeftCornerFixed() {
        AnimationProperty property = new Gson().fromJson("{\"animationType\":\"scaleLT\","
                + "\"startTime\":{\"constant\":0,\"percentage\":0},"
                + "\"endTime\":{\"constant\":0,\"percentage\":1},"
                + "\"fromValue\":0.5,\"toValue\":1}", AnimationProperty.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextStickView view = new TextStickView(activity);
        view.layout(0, 0, 400, 200);

        ViewAnimator animator = ViewAnimatorFactory.createAnimator(view, property, 2_000_000, 1f);
        animator.seekTo(1_000_000);
        assertEquals(0f, view.getPivotX(), 0.001f);
        assertEquals(0f, view.getPivotY(), 0.001f);
    }

    /**
     * A film word grows from 0.6 towards 1.3 after its first bounce (3 s: the word runs 0 .. 2.4 s,
     * first bounce at 1.2 s) before it settles at its own size.
     */
    @Test
    public void filmWordGrowsFromItsFirstBounceInsteadOfJumping() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyApplication.appContext = activity.getApplication();
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        TextStickView view = new TextStickView(activity);
        view.setText("Hello");
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 200);
        float[] drawnSize = new float[1];
        FilmTextAnimation animator = new FilmTextAnimation(view, 3_000_000) {
            @Override
            protected void onInitLayout(Layout layout) {
                // Robolectric's legacy Paint copy drops the text size.
                textPaint.setTextSize(textStickView.getTextSize());
                super.onInitLayout(layout);
            }

            @Override
            protected void onDrawText(Canvas c) {
                super.onDrawText(c);
                drawnSize[0] = textPaint.getTextSize();
            }
        };
        shadowOf(Looper.getMainLooper()).idle();
        view.setPlayState(true);

        animator.seekTo(2_400_000);
        view.draw(canvas);
        float settledSize = drawnSize[0];
        animator.seekTo(1_300_000);
        view.draw(canvas);
        assertEquals(0.7f, drawnSize[0] / settledSize, 0.05f);
    }

    /**
     * An empty sticker text, or one ending in a line break, starting with a space or holding only
     * spaces, is laid out and drawn by the class animations without throwing.
     */
    @Test
    public void classAnimationsDrawEmptyTextAndTextWithBlankEdges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The animations take their padding from ScreenUtils, which reads the app context.
        MyApplication.appContext = activity.getApplication();
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        String[] texts = {"", "Hello\n", " Hello world", "   "};
        for (String text : texts) {
            for (int kind = 0; kind < 5; kind++) {
                TextStickView view = new TextStickView(activity);
                view.setText(text);
                activity.setContentView(view);
                view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, 400, 200);
                ViewAnimator animator = kind == 0 ? new StoryArtTextAnimation14(view, 3_000_000)
                        : kind == 1 ? new StoryArtTextAnimation12(view, 3_000_000)
                        : kind == 2 ? new StoryArtTextAnimation15(view, 3_000_000)
                        : kind == 3 ? new MixTextAnimation(view, 3_000_000)
                        : new FilmTextAnimation(view, 3_000_000);
                // The layout is built in a task posted to the attached view.
                shadowOf(Looper.getMainLooper()).idle();
                view.setPlayState(true);
                animator.seekTo(1_000_000);
                view.draw(canvas);
            }
        }
    }
}
