/*
 * Robolectric tests that launch the splash screen with a VIEW intent whose link carries templateId
 * and groupName query parameters, then check which screen the splash starts next. Storage and
 * camera permissions are granted before every test. open() builds the splash and polls the main
 * looper until a started activity appears. Each test then checks the target class and its extras,
 * and sometimes builds the target screen from that intent as well.
 */
package com.garviria.animatedstory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Job 24: a link ?templateId=&groupName= into the launcher opens that template's preview, or that group. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void allowPermissions() {
        // Permissions are granted on the shadow of the application, so every activity built in the
        // test sees them as already granted.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Returns the first activity the splash starts. It polls up to 50 rounds, and each round
     * advances 100 ms of main-looper time and then sleeps 20 ms of real time. That gives at most
     * about 5 s of looper time, and the real sleep lets work on other threads catch up.
     */
    static Intent open(Uri link) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, link)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        // Reached only when all 50 rounds pass without a started activity.
        throw new AssertionError("the splash opened nothing");
    }

    @Test
    public void aTemplateLinkOpensItsPreview() throws Exception {
        Intent next = open(Uri.parse("https://story.example/open?templateId=105&groupName=Lifestyle_Animation"));

        // A numeric templateId with a known group leads to the preview. The group name
        // "Lifestyle_Animation" is expected to arrive as "Lifestyle", the part before the
        // underscore.
        assertEquals(StoryPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("105", next.getStringExtra("storyName"));
        assertEquals("Lifestyle", next.getStringExtra("group"));
        // Building the preview from the splash's own intent shows that those extras are enough for
        // the preview to stay open.
        Activity preview = Robolectric.buildActivity(StoryPreviewActivity.class, next).setup().get();
        assertEquals(false, preview.isFinishing());
    }

    @Test
    public void aGroupLinkOpensTheGroup() throws Exception {
        // A templateId of 0 counts as no template, so the link opens the group's screen instead.
        Intent next = open(Uri.parse("https://story.example/open?templateId=0&groupName=Love"));

        assertEquals(TemplateDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Love", next.getStringExtra("group"));
        assertNotNull(Robolectric.buildActivity(TemplateDetailActivity.class, next).setup().get());
    }

    @Test
    public void aGroupLinkWithAWordForTheTemplateOpensTheGroup() throws Exception {
        // A templateId that is not a number also falls back to the group.
        Intent next = open(Uri.parse("https://story.example/open?templateId=latest&groupName=Love"));

        assertEquals(TemplateDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Love", next.getStringExtra("group"));
    }

    @Test
    public void aLinkToAnUnknownGroupOpensTheHome() throws Exception {
        // An unknown group sends the link to the home screen, even though a templateId is given.
        Intent next = open(Uri.parse("https://story.example/open?templateId=105&groupName=Nothing"));

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
