/*
 * Checks that a seek within the source's duration reaches the source unchanged: a stub source with
 * a fixed duration records each seekTo position, and the test compares the first one recorded with
 * the request.
 */
package com.prilaren.vavcomposition.media.codec.sync;

import com.prilaren.vavcomposition.media.codec.source.PlaybackSource;

import org.junit.Test;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

public class SyncControllerTest {

    @Test
    public void seekInsideDurationLandsAtRequestedTime() throws Exception {
        // A blocking queue lets the test wait, with a timeout, for a seekTo call, whichever thread
        // makes it.
        LinkedBlockingQueue<Long> seeks = new LinkedBlockingQueue<>();
        SyncController controller = new SyncController(new PlaybackSource() {
            @Override
            public long getDurationUs() {
                // Five seconds, so the 2.5 second request lies inside.
                return 5_000_000;
            }

            @Override
            public long getPositionUs() {
                return 0;
            }

            @Override
            public void seekTo(long positionUs) {
                seeks.add(positionUs);
            }

            @Override
            public int advance(long targetUs, boolean forward) {
                return 2;
            }
        });
        controller.start();
        controller.requestSeek(2_500_000, true);
        Long seekUs = seeks.poll(5, TimeUnit.SECONDS);
        controller.release(true);
        assertEquals(Long.valueOf(2_500_000), seekUs);
    }
}
