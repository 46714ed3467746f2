/*
 * Tests the template preview: it opens on the page of the template the extras name, and a real tap
 * on that page's Edit button starts the editor for a free template or the purchase page for a Pro
 * one. A partner link with a code it rejects closes the preview during creation. tapTemplate sends
 * real touch events and polls the looper until some activity has been started.
 */
package com.garviria.animatedstory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.garviria.animatedstory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Job 3: the preview opens on the template that the home asked for; tapping it opens the editor, or the purchase page for a Pro template. */
@RunWith(RobolectricTestRunner.class)
public class StoryPreviewActivityTest {

    /** Opens the preview as HomeView.onTemplateClick does, and taps the Edit button of the template shown. */
    private static Intent tapTemplate(String storyName, String group, int expectedPosition) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryPreviewActivity.class);
        intent.putExtra("storyName", storyName);
        intent.putExtra("group", group);
        StoryPreviewActivity preview = Robolectric.buildActivity(StoryPreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preview.isFinishing());
        // The expected page is the template's index in its group: 109 is first in Basic and 108
        // second in Polaroid Pro.
        assertEquals(expectedPosition, preview.viewPager.getCurrentItem());
        assertEquals(View.GONE, preview.findViewById(R.id.ll_screen).getVisibility());
        assertTrue(preview.viewPager.getHeight() > 0);

        // Pages are tagged with their position, so the page on screen is found by the current
        // position.
        View shown = preview.viewPager.findViewWithTag(preview.currentPosition);
        View edit = shown.findViewById(R.id.btn_edit);
        assertTrue("the page's Edit button has a size", edit.getWidth() > 0 && edit.getHeight() > 0);
        int[] at = new int[2];
        edit.getLocationInWindow(at);
        // A DOWN and an UP sent through the decor view at the button's centre in window
        // coordinates, so the touch is routed by hit-testing as a finger's would be, not by a
        // direct click on the button.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            preview.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + edit.getWidth() / 2f, at[1] + edit.getHeight() / 2f, 0));
        }
        // Polls at most 50 times; each round advances the main looper 100 ms and sleeps 20 ms of
        // real time, so work finished on other threads can post its result and start the next
        // screen.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(preview).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("tapping the template opened nothing");
    }

    @Test
    public void tappingAFreeTemplateOpensTheEditor() throws Exception {
        Intent next = tapTemplate("109", "Basic", 0);

        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("109", next.getStringExtra("storyName"));
        assertEquals("Basic", next.getStringExtra("group"));
    }

    @Test
    public void tappingAProTemplateOpensThePurchasePage() throws Exception {
        Intent next = tapTemplate("108", "Polaroid Pro", 1);

        assertEquals(NoStoryArtSubActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRejectedPartnerLinkClosesThePreview() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryPreviewActivity.class)
                .putExtra("storyart", true)
                .putExtra("mostoryCode", "not a valid code")
                .putExtra("storyName", "story109")
                .putExtra("group", "Basic");
        // Only create() runs, so the check sees what onCreate did with the rejected code; destroy
        // then ends the activity.
        ActivityController<StoryPreviewActivity> controller = Robolectric.buildActivity(StoryPreviewActivity.class, intent).create();

        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
