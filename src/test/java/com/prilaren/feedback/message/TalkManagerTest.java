package com.prilaren.feedback.message;

import android.app.Application;

import com.strange.androidlib.AndroidLibInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The feedback chat sending a user's text while the feedback server cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TalkManagerTest {

    @Test
    public void unsentTextComesBackAsFailedMessage() throws Exception {
        AndroidLibInit.init(RuntimeEnvironment.getApplication());
        CountDownLatch failed = new CountDownLatch(1);
        AtomicReference<Message> failedMessage = new AtomicReference<>();
        TalkManager.getInstance().setListener(new TalkManager.TalkListener() {
            @Override public void onSuccess() { }
            @Override public void onMessageAdded(Message message) { }
            @Override public void onAutoReplyLoaded() { }
            @Override public void onMessagesLoaded(List<Message> messages) { }
            @Override public void onSolveConfirmed() { }
            @Override public void onNoAutoReply() { }
            @Override public void onHistoryEmpty() { }
            @Override public void onHistoryLoaded(long msgId, List<Message> history) { }

            @Override
            public void onMessageSendFailed(Message message) {
                failedMessage.set(message);
                failed.countDown();
            }
        });
        TalkManager.getInstance().init();

        TalkManager.getInstance().sendUserText("The export stops at 50%");

        assertTrue(failed.await(60, TimeUnit.SECONDS));
        assertEquals("The export stops at 50%", failedMessage.get().getContent());
        assertTrue(failedMessage.get().isFromMe());
        assertEquals(MessageType.TEXT, failedMessage.get().getType());
    }
}
