/*
 * Robolectric tests of TextStickView on a 400x200 view drawn into a bitmap. The first test uses a
 * counting draw callback to see which callback each play state reaches. The second sets style
 * values through the view's setters and reads them back from the TextSticker the view shows.
 */
package com.garviria.animatedstory.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.garviria.animatedstory.attachment.entity.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The text animations draw a sticker's text through TextStickView: while playing its onDraw goes
 * to the animation's onDraw, otherwise to onDrawBackground, and the animation's own draw(canvas)
 * inside setOnSuperDraw(true) renders the plain text without calling back. The editor's setters
 * write the style back into the sticker that the view shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextStickViewTest {

    /**
     * Each test builds a new activity and view, so draw counts and sticker state never carry over
     * between tests; the exact measure and layout give the view a real 400x200 size before
     * anything is drawn.
     */
    private TextStickView newLaidOutView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextStickView view = new TextStickView(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(400, 200));
        view.setText("Hello");
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 200);
        return view;
    }

    @Test
    public void playStateChoosesTheAnimationDrawCallback() {
        TextStickView view = newLaidOutView();
        // calls[0] counts onDraw and calls[1] counts onDrawBackground; an array is used so the
        // anonymous class can change the counts.
        int[] calls = new int[2];
        view.setCustomeTextDraw(new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                calls[0]++;
                // Both overrides pass on to the SimpleCustomeTextDraw versions, so counting is the
                // only thing they add.
                super.onDraw(canvas, textStickView);
            }

            @Override
            public void onDrawBackground(Canvas canvas, TextStickView textStickView) {
                calls[1]++;
                super.onDrawBackground(canvas, textStickView);
            }
        });
        // An ARGB_8888 bitmap the size of the view is the draw target for all three draws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));

        // While playing, one draw must reach onDraw once and never reach onDrawBackground.
        view.setPlayState(true);
        view.draw(canvas);
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);

        // After play stops, the counts read 1 and 1: the onDraw count stays the same and only the
        // background count goes up.
        view.setPlayState(false);
        view.draw(canvas);
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);

        // With the callback removed, a draw reaches neither counter, so both counts stay at 1.
        view.setCustomeTextDraw(null);
        view.draw(canvas);
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
    }

    @Test
    public void stylingWritesBackIntoTheSticker() {
        TextStickView view = newLaidOutView();
        TextSticker sticker = new TextSticker();
        sticker.fontName = null;
        sticker.text = "Sale";
        // The view shows the sticker's text, so getText gives "Sale" and not the "Hello" the
        // helper set.
        view.setTextElement(sticker, false);
        assertEquals("Sale", view.getText().toString());

        // Each setter is checked through the sticker's fields. 30 goes to fontSize, "ff0000" is
        // stored with a leading '#', align 0 becomes "left", and 4 goes to lineSpacing.
        view.setTextSize(30);
        view.setTextColor("ff0000");
        view.setAlign(0);
        view.setLineSpace(4);

        assertEquals(30f, sticker.fontSize, 0f);
        assertEquals("#ff0000", sticker.textColor);
        assertEquals("left", sticker.textAlignmentStr);
        assertEquals(4f, sticker.lineSpacing, 0f);
        // BaseAnimTextAnimation lays out left-aligned lines for gravity 19 (CENTER_VERTICAL|LEFT).
        assertEquals(19, view.getGravity());

        // Align 1 gives "right" and gravity 21, which is Gravity.CENTER_VERTICAL (16) | RIGHT (5);
        // the earlier 19 is 16 | LEFT (3).
        view.setAlign(1);
        assertEquals("right", sticker.textAlignmentStr);
        assertEquals(21, view.getGravity());
    }
}
