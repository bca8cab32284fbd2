/*
 * Robolectric tests that drive InitFlow only through its public calls: jobs are registered by
 * level, with an optional process filter and further flags, and execute then runs one action.
 * RecordingJob is the shared probe: it notes its thread, sleeps, and only then appends its name to
 * a synchronized list, so the list shows the order in which jobs finished. Each test builds its
 * own flow and log, so no state crosses tests.
 */
package com.alibaba.android.initscheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The start-up jobs run level by level: a level's key jobs end (or its timeout passes) before the
 * next level starts, UI jobs run on the calling thread, jobs for other processes are skipped, and
 * an action runs once.
 */
@RunWith(RobolectricTestRunner.class)
public class InitFlowTest {

    /**
     * The log entry is written after the sleep, so a long-sleeping job lands late in the log
     * unless the flow waits for it; thread shows which thread ran execute, and the lazy latch
     * opens when lazyInit is called.
     */
    static class RecordingJob implements IInitJob {
        final String name;
        final List<String> log;
        final long sleep;
        Thread thread;
        final CountDownLatch lazy = new CountDownLatch(1);

        RecordingJob(String name, List<String> log, long sleep) {
            this.name = name;
            this.log = log;
            this.sleep = sleep;
        }

        @Override
        public void execute(String action) {
            thread = Thread.currentThread();
            try {
                // An interrupt only cuts the sleep short; the name is still logged.
                Thread.sleep(sleep);
            } catch (InterruptedException ignored) {
            }
            log.add(name);
        }

        @Override
        public void lazyInit(String action) {
            lazy.countDown();
        }
    }

    @Test
    public void levelsRunInOrderAndKeyJobsBlockTheNextLevel() throws Exception {
        // Synchronized because jobs on worker threads and the UI job append to it concurrently.
        List<String> log = Collections.synchronizedList(new ArrayList<>());
        InitFlow flow = new InitFlow("test");
        // With the process set to "main", the filter on the "other" job, which accepts only
        // "main:push", rejects it, so that job never logs.
        flow.setProcessName("main");
        // Added out of order: the level, not the order of adding, decides.
        RecordingJob late = new RecordingJob("level2", log, 0);
        RecordingJob slowKey = new RecordingJob("level0-slow", log, 300);
        RecordingJob fast = new RecordingJob("level1", log, 0);
        RecordingJob otherProcess = new RecordingJob("other-process", log, 0);
        flow.addInitJob(2, "late", late, null, true, 0);
        flow.addInitJob(0, "slowKey", slowKey, null, true, 0);
        flow.addInitJob(1, "fast", fast, null, true, 0);
        flow.addInitJob(1, "other", otherProcess, process -> "main:push".equals(process), true, 0);
        RecordingJob ui = new RecordingJob("ui", log, 0);
        flow.addUIJob("ui", ui, null);

        // The assertions that follow have no wait, so they rely on execute returning only after
        // every level has run for this action.
        flow.execute("main");

        assertEquals(InitStatus.INITED, flow.getStatus("main"));
        assertTrue(log.contains("ui"));
        // The UI job's place relative to the levels is not fixed, so it is removed before the
        // order check; without it the order must be 0, 1, 2, although level 0's job sleeps 300 ms
        // and was added after level 2's.
        List<String> leveled = new ArrayList<>(log);
        leveled.remove("ui");
        assertEquals(List.of("level0-slow", "level1", "level2"), leveled);
        // Under Robolectric the test thread is the main looper's thread, so this shows the UI job
        // ran on the caller.
        assertSame(Looper.getMainLooper().getThread(), ui.thread);
        assertTrue(slowKey.thread != ui.thread);
        // Every added job gets its lazy init afterwards, even the one no process selected.
        assertTrue(otherProcess.lazy.await(30, TimeUnit.SECONDS));
        assertTrue(late.lazy.await(30, TimeUnit.SECONDS));

        // A second run of the same action does nothing.
        flow.execute("main");
        // leveled is a copy taken before the second run, so its size cannot change; the real check
        // is that log still holds its four entries, three levelled jobs plus the UI job.
        assertEquals(3, leveled.size());
        assertEquals(4, log.size());
    }

    @Test
    public void aKeyJobThatHangsHoldsItsLevelOnlyUntilTheLevelsTimeout() {
        List<String> log = Collections.synchronizedList(new ArrayList<>());
        InitFlow flow = new InitFlow("test");
        flow.addInitJob(0, "hung", new RecordingJob("hung", log, 5000), null, true, 0);
        flow.addInitJob(1, "next", new RecordingJob("next", log, 0), null, true, 0);
        // Level 0 waits at most 100 ms, so level 1 runs long before the 5000 ms sleep ends; only
        // "next" being in the log when execute returns shows that.
        flow.setJobListTimeout(0, 100);
        flow.execute("main");
        // the next level ran while the hung job still runs
        assertEquals(List.of("next"), log);
    }

    @Test
    public void aRefusedActionIsMarkedNoneAndNeverRuns() {
        List<String> log = Collections.synchronizedList(new ArrayList<>());
        // An anonymous subclass refuses exactly one action name.
        InitFlow flow = new InitFlow() {
            @Override
            public boolean canHandleAction(String action) {
                return !"refused".equals(action);
            }
        };
        flow.addInitJob(0, "job", new RecordingJob("job", log, 0), null, true, 0);
        flow.execute("refused");
        assertEquals(InitStatus.NONE, flow.getStatus("refused"));
        assertTrue(log.isEmpty());
        // An action never passed to execute, here null, reads UNSTART, which tells a refused
        // action apart from one never asked for.
        assertEquals(InitStatus.UNSTART, flow.getStatus(null));
    }
}
