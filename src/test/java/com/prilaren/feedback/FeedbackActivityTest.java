/*
 * Robolectric tests of the feedback chat. One reaches FeedbackActivity from Settings, sends text,
 * and polls until a TextView with that text appears in the RecyclerView. The other takes the
 * TalkManager listener the screen registered and checks that its success callback shows no toast.
 * find walks a view tree depth first, looking for an exact text match.
 */
package com.prilaren.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.activity.SettingsActivity;
import com.prilaren.feedback.message.TalkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Feedback chat: Settings opens it, the user types and taps Send; with no feedback server the
 * message comes back as failed and is shown in the chat as the user's own.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void sentTextShowsInTheChatAfterTheSendFails() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Settings only records the start, so the activity is built from that recorded Intent and
        // gets the same extras.
        settings.findViewById(R.id.ll_feedback).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();

        EditText input = feedback.findViewById(R.id.text_input_view);
        // The text has spaces around it, but the list is searched for the trimmed text, so the
        // message must be shown without them.
        input.setText("  The export stops at 50%  ");
        feedback.findViewById(R.id.btn_send_msg).performClick();
        // The input is cleared as soon as Send is clicked, before any network result.
        assertEquals("", input.getText().toString());

        RecyclerView list = feedback.findViewById(R.id.recycler_view);
        View sent = null;
        // There are up to 200 rounds, each giving the main looper 100 ms of its time and real
        // threads 50 ms of real sleep. This leaves time for the failed send to finish off the main
        // thread and for what it posts to run.
        for (int i = 0; i < 200 && sent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sent = find(list, "The export stops at 50%");
            Thread.sleep(50);
        }
        assertNotNull(sent);
    }

    @Test
    public void aSuccessfulOperationShowsNoNetworkError() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The listener is read by reflection before it is cleared, because setListener(null)
        // replaces it and the screen's own listener is needed afterwards.
        Field field = TalkManager.class.getDeclaredField("listener");
        field.setAccessible(true);
        TalkManager.TalkListener listener = (TalkManager.TalkListener) field.get(TalkManager.getInstance());
        // The screen's listener is detached so the failing history fetch cannot toast meanwhile.
        TalkManager.getInstance().setListener(null);
        shadowOf(Looper.getMainLooper()).idle();
        // From here on only new toasts are counted, so a toast raised during setup cannot fail the
        // test.
        ShadowToast.reset();

        // The screen's own listener is called directly, as TalkManager would call it on success.
        listener.onSuccess();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * Depth-first search that returns the first match or null; contentEquals compares the
     * CharSequence, so styled text with the same characters still matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
