/*
 * Runs under Robolectric and checks that an OperationProcessor calls onComplete on both registered
 * listeners even though each removes itself from the processor inside that call. Calls are counted
 * in an AtomicInteger while the test advances the main looper in 20 ms steps until both have
 * arrived or 15 seconds have passed.
 */
package com.melrora.services.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class OperationProcessorTest {
    @Test
    public void listenersMayRemoveThemselvesWhenTheOperationCompletes() {
        final OperationProcessor processor = new OperationProcessor();
        final AtomicInteger completed = new AtomicInteger();
        for (int i = 0; i < 2; i++)
            processor.addListener(new BaseOperationListener() {
                @Override
                public void onComplete(Operation operation) {
                    processor.removeListener(this);
                    completed.incrementAndGet();
                }
            });
        processor.process(new SingleResultOperation<String>() {
            @Override
            protected String executeWithResult() {
                return "done";
            }
        });
        // The wall-clock deadline bounds the wait, so a missing callback fails the assertion below
        // with a count under 2 instead of looping forever.
        long deadline = System.currentTimeMillis() + 15000;
        while (completed.get() < 2 && System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(2, completed.get());
    }
}
