/*
 * Checks that tasks of equal priority run in submission order: one blocking task holds the only
 * thread while four wrapped tasks queue behind it, then the gate opens and the run order is
 * compared.
 */
package com.prilaren.vavcomposition.priority.fair;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

public class FairPriorityExecutorTest {

    @Test
    public void wrappersOfEqualPriorityRunInCommitOrder() throws Exception {
        FairPriorityExecutor executor = new FairPriorityExecutor(1, 1, 1, TimeUnit.SECONDS);
        CountDownLatch gate = new CountDownLatch(1);
        // Holds the only thread so that the wrappers below wait in the queue together.
        executor.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
        });
        // Synchronized because the tasks add from the executor's thread and the test reads the
        // list afterwards.
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        for (int i = 1; i <= 4; i++) {
            final int n = i;
            executor.execute(new FairPriorityRunnableWrapper(() -> order.add(n), 0, 1000 + i));
        }
        gate.countDown();
        executor.shutdown();
        // Waits for the queued tasks to finish, so the list is complete before the assert.
        executor.awaitTermination(5, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(1, 2, 3, 4), order);
    }
}
