package edu.rice.hj;

import edu.rice.hj.api.HjPhaser;
import edu.rice.hj.api.HjPhaserMode;
import org.junit.jupiter.api.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RuntimeRulesTest {

    private static void pause() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void finishWaitsForNestedTasks() {
        AtomicInteger done = new AtomicInteger();
        AtomicInteger seen = new AtomicInteger(-1);
        Module1.launchHabaneroApp(() -> {
            Module1.finish(() -> Module1.async(() -> Module1.async(() -> {
                pause();
                done.incrementAndGet();
            })));
            seen.set(done.get());
        });
        assertEquals(1, seen.get());
    }

    @Test
    void anExceptionInATaskComesOutOfItsFinish() {
        AtomicBoolean caught = new AtomicBoolean();
        Module1.launchHabaneroApp(() -> {
            try {
                Module1.finish(() -> Module1.async(() -> {
                    throw new IllegalStateException("in task");
                }));
            } catch (IllegalStateException e) {
                caught.set(true);
            }
        });
        assertTrue(caught.get());
        assertThrows(IllegalStateException.class, () -> Module1.launchHabaneroApp(() -> Module1.async(() -> {
            throw new IllegalStateException("in task");
        })));
    }

    @Test
    void waitOnlyTaskWaitsForTheSignalers() {
        AtomicBoolean signaled = new AtomicBoolean();
        AtomicBoolean seen = new AtomicBoolean();
        Module1.launchHabaneroApp(() -> {
            HjPhaser ph = Module1.newPhaser(HjPhaserMode.SIG_WAIT);
            Module1.asyncPhased(ph.inMode(HjPhaserMode.WAIT), () -> {
                Module1.next();
                seen.set(signaled.get());
            });
            Module1.asyncPhased(ph.inMode(HjPhaserMode.SIG), () -> {
                pause();
                signaled.set(true);
                Module1.next();
            });
        });
        assertTrue(seen.get());
    }

    @Test
    void signalOnlyTaskDoesNotWait() {
        AtomicBoolean passed = new AtomicBoolean();
        Module1.launchHabaneroApp(() -> {
            HjPhaser ph = Module1.newPhaser(HjPhaserMode.SIG_WAIT);
            CountDownLatch ahead = new CountDownLatch(1);
            Module1.asyncPhased(ph.inMode(HjPhaserMode.SIG), () -> {
                Module1.next();
                Module1.next();
                ahead.countDown();
            });
            try {
                // this task has not signaled, so a waiting child would never get here
                passed.set(ahead.await(10, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(passed.get());
    }
}
