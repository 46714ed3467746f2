/*
 * Tests that drive VideoTimelineActivity on a host without GL. EditorState is a singleton shared
 * by both screens. openTimeline first opens EditActivity on a story so that EditorState holds the
 * current project. It then builds the timeline while that project is briefly null and puts it back
 * afterwards. Each test uses reflection to set the fields that the player's ready path would set,
 * or to call its private steps. Each test then destroys the editor controller it created.
 */
package com.garviria.animatedstory.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.attachment.AttachBar;
import com.garviria.animatedstory.attachment.entity.SoundAttachment;
import com.garviria.animatedstory.billing.EditorState;
import com.garviria.animatedstory.player.VideoPlayer2;
import com.garviria.animatedstory.util.AnimationAssist;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The timeline of the 2D editor's story: its init lays the story's text on the attachment bar, and
 * a tap on the text opens its range bar in the scrolling timeline; Cancel in the music crop keeps
 * the music where it was.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTimelineActivityTest {

    /**
     * The editor's controller is kept so each test can pause, stop and destroy the editor once its
     * assertions are done.
     */
    private ActivityController<EditActivity> editor;

    /**
     * Opens the editor on story 101, then the timeline. Without a current project the screen stops
     * after binding its views, before it waits for its GL player (the host has no GL); the tests
     * then run what the player's ready callback runs.
     */
    private VideoTimelineActivity openTimeline() {
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("storyName", "101").putExtra("formWork", false);
        editor = Robolectric.buildActivity(EditActivity.class, edit).setup();
        // Two seconds of looper time let the editor finish loading story 101 into EditorState.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AnimationAssist story = EditorState.getInstance().currentProject;
        // Order matters here: the project is cleared only while the timeline is built, and it must
        // be restored before the test reads it.
        EditorState.getInstance().currentProject = null;
        VideoTimelineActivity timeline = Robolectric.buildActivity(VideoTimelineActivity.class).setup().get();
        EditorState.getInstance().currentProject = story;
        return timeline;
    }

    @Test
    public void initLaysTheStorysTextOnTheBarAndOpensItsRange() throws Exception {
        VideoTimelineActivity timeline = openTimeline();
        AnimationAssist story = EditorState.getInstance().currentProject;
        // projectManager and attachments are set before init is called, because init reads them to
        // fill the bar.
        ReflectionHelpers.setField(timeline, "projectManager", story);
        ReflectionHelpers.setField(timeline, "attachments", story.getStickerLayer().getStickers());
        ReflectionHelpers.callInstanceMethod(timeline, "init");

        AttachBar bar = timeline.findViewById(R.id.main_attachBar);
        // The story's sticker layer holds one text, so the bar is expected to show exactly one
        // attachment.
        assertEquals(1, bar.getAttachments().size());
        bar.selectAttachment(bar.getAttachments().get(0));
        // Selecting that attachment makes its range holder visible in the timeline.
        assertEquals(View.VISIBLE, ((View) bar.getOnlyAttachHolder().itemView).getVisibility());
        editor.pause().stop().destroy();
    }

    @Test
    public void cancelInTheMusicCropKeepsTheSoundWhereItWas() throws Exception {
        VideoTimelineActivity timeline = openTimeline();
        AnimationAssist story = EditorState.getInstance().currentProject;
        // The player the screen makes once its GL view is ready (the host has no GL).
        ReflectionHelpers.setField(timeline, "playbackController", new VideoPlayer2(story));

        // The story's music starts at 2 s and lasts 3 s; the user taps it, then Cancel.
        SoundAttachment sound = new SoundAttachment();
        // Times are in microseconds. A begin of 2_000_000 and a duration of 3_000_000 give an end
        // of 5_000_000.
        sound.filepath = "calm.mp3";
        sound.setDuration(3_000_000);
        sound.setBeginTime(2_000_000);
        // The sound is stored in EditorState so that the timeline treats it as the story's music
        // when it is tapped.
        EditorState.getInstance().soundAttachment = sound;
        // The tap opens the music crop, and the click on iv_cancel closes it.
        timeline.onAttachmentClick(sound);
        timeline.findViewById(R.id.iv_cancel).performClick();

        // After Cancel, the begin time is still 2 s and the end is still begin plus duration.
        assertEquals(2_000_000, sound.getBeginTime());
        assertEquals(5_000_000, sound.getEndTime());
        editor.pause().stop().destroy();
    }
}
