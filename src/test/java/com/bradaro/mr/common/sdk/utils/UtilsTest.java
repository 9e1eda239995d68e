/*
 * Checks the SDK's utility classes. TimeScheduler runs repeating tasks keyed by an int id until
 * they are removed or reach a run count. ValueChangeScheduler runs a registered task with a new
 * value only when a caller-supplied comparison of the old and new value holds. ShutDownReceiver
 * runs its action on each shutdown broadcast, unless built to unregister after the first. Latches
 * wait for background runs with a timeout, so a stalled scheduler fails the test instead of
 * hanging it.
 */
package com.bradaro.mr.common.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.bradaro.mr.common.sdk.utils.receiver.ShutDownReceiver;
import com.bradaro.mr.common.sdk.utils.schedulers.TimeScheduler;
import com.bradaro.mr.common.sdk.utils.schedulers.ValueChangeScheduler;
import com.bradaro.photos.start.ServicePackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

/** The common SDK's schedulers and shutdown receiver. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void repeatingTasksRunUntilRemoved() throws Exception {
        TimeScheduler scheduler = new TimeScheduler();
        CountDownLatch twice = new CountDownLatch(2);
        // Delay 1 and period 5 ms, with a task that throws on every run; the latch reaching 2
        // shows the task ran again after an exception.
        scheduler.scheduleTask(1, 5, TimeUnit.MILLISECONDS, () -> {
            twice.countDown();
            throw new IllegalStateException("a failing run does not end the task");
        });
        assertTrue(twice.await(5, TimeUnit.SECONDS));
        // Task 1 counts as disposed only once removeTask is called.
        assertFalse(scheduler.isDisposed(1));
        scheduler.removeTask(1);
        assertTrue(scheduler.isDisposed(1));

        AtomicInteger runs = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(3);
        // The final 3 limits the number of runs; after the latch opens, a 50 ms wait still shows
        // 3, proving no fourth run.
        scheduler.scheduleTask(2, 0, 5, TimeUnit.MILLISECONDS, 3, () -> {
            runs.incrementAndGet();
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        Thread.sleep(50);
        assertEquals(3, runs.get());
    }

    @Test
    public void valueChangeRunsTheTaskWhenTheConditionHolds() {
        ValueChangeScheduler<Integer> scheduler = new ValueChangeScheduler<>();
        List<Integer> seen = new ArrayList<>();
        // Task 1 starts with the stored value 10.
        scheduler.registerTask(1, 10, v -> {
            seen.add(v);
            return Unit.INSTANCE;
        });
        // 20 exceeds 10, so the task runs and the stored value becomes 20. 15 is not above 20, so
        // it is skipped. 25 runs, giving [20, 25].
        scheduler.performIfMatches(1, 20, (old, now) -> now > old);
        scheduler.performIfMatches(1, 15, (old, now) -> now > old);
        scheduler.performIfMatches(1, 25, (old, now) -> now > old);
        scheduler.unregisterTask(1);
        // After unregistering, even an always-true condition runs nothing.
        scheduler.performIfMatches(1, 99, (old, now) -> true);

        assertEquals(List.of(20, 25), seen);
    }

    @Test
    public void shutdownRunsTheTaskAndCanUnregister() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> ran = new ArrayList<>();
        // Registered without the flag, this receiver runs on every shutdown broadcast.
        app.registerReceiver(new ShutDownReceiver((c, i) -> ran.add("kept")),
                new IntentFilter(Intent.ACTION_SHUTDOWN));
        // The true flag makes this receiver run once and then unregister.
        app.registerReceiver(new ShutDownReceiver((c, i) -> ran.add("once"), true),
                new IntentFilter(Intent.ACTION_SHUTDOWN));

        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        // Idling delivers the queued broadcast before the next one is sent.
        ServicePackage.idle();
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        ServicePackage.idle();

        // Two broadcasts give "kept" twice and "once" a single time, 3 runs in all.
        assertEquals(3, ran.size());
        assertEquals(1, ran.stream().filter("once"::equals).count());
    }
}
