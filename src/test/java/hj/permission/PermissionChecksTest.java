/*
 * Drives the public PermissionChecks calls from tasks, each started in its own finish and awaited
 * before the next, so calls never overlap. Permissions a task takes are not given back when it
 * ends, so later tasks see them. A refused request comes out of the finish as a
 * PermissionViolationsException.
 */
package hj.permission;

import edu.rice.hj.api.HjRunnable;
import hj.lang.PermissionViolationsException;
import hj.runtime.wsh.Activity;
import hj.runtime.wsh.FinishScope;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertThrows;

class PermissionChecksTest {

    /**
     * Each test gets a new object, and the checker map goes by identity, so each test starts with
     * x holding no permission.
     */
    private final Object x = new Object();

    /** Runs body on a task of its own, to its end, and throws what the task threw. */
    private static void inTask(HjRunnable body) {
        FinishScope finish = new FinishScope();
        new Activity(false, body, finish).start();
        finish.await();
    }

    @Test
    void severalTasksReadAtOnceButNoneMayThenWrite() {
        inTask(() -> PermissionChecks.acquireR(x));
        inTask(() -> PermissionChecks.acquireR(x));
        // Both finished readers still hold their reads, so the writer is refused.
        assertThrows(PermissionViolationsException.class, () -> inTask(() -> PermissionChecks.acquireW(x)));
    }

    @Test
    void oneTaskReadsThenWritesAndReleasesBoth() {
        inTask(() -> {
            PermissionChecks.acquireR(x);
            PermissionChecks.acquireW(x);
            PermissionChecks.releaseW(x);
            PermissionChecks.releaseR(x);
        });
        // The write succeeds because the first task released both permissions and nothing else
        // holds x.
        inTask(() -> PermissionChecks.acquireW(x));
    }

    @Test
    void aHeldPermissionBlocksAnotherTasksConflictingRequest() {
        Object y = new Object();
        inTask(() -> PermissionChecks.acquireR(x));
        assertThrows(PermissionViolationsException.class, () -> inTask(() -> PermissionChecks.acquireW(x)));
        // y starts fresh; once a task holds its write, both a read and a write by another task are
        // refused.
        inTask(() -> PermissionChecks.acquireW(y));
        assertThrows(PermissionViolationsException.class, () -> inTask(() -> PermissionChecks.acquireR(y)));
        assertThrows(PermissionViolationsException.class, () -> inTask(() -> PermissionChecks.acquireW(y)));
    }

    @Test
    void releasesByATaskThatHoldsNothingChangeNothing() {
        inTask(() -> PermissionChecks.acquireW(x));
        inTask(() -> {
            // These releases by a task that holds nothing are expected to return without an
            // exception.
            PermissionChecks.releaseW(x);
            PermissionChecks.releaseR(x);
        });
        // The first task's write still stands, so the read is refused.
        assertThrows(PermissionViolationsException.class, () -> inTask(() -> PermissionChecks.acquireR(x)));
    }
}
