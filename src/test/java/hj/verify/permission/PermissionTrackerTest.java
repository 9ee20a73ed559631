/*
 * Chains tracker states from Null.ONLY with two threads, then checks the state each chain ends in
 * and which steps throw PermissionError. Only the thread IDs are read, so the ThreadInfos have no
 * application context.
 */
package hj.verify.permission;

import gov.nasa.jpf.vm.ThreadInfo;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

class PermissionTrackerTest {

    private final ThreadInfo t1 = new ThreadInfo(1, null);
    private final ThreadInfo t2 = new ThreadInfo(2, null);

    @Test
    void readersShareAndReleaseBackToNoPermission() {
        // Through SharedRead each thread reaches 2 reads. The releases bring the counts to {1:1,
        // 2:1}, then thread 2's last release leaves PrivateRead(1, 1), whose release gives
        // Null.ONLY.
        PermissionTracker s = Null.ONLY.acquireR(t1).acquireR(t2).acquireR(t1).acquireR(t2);
        s = s.releaseR(t2).releaseR(t1).releaseR(t2);
        assertSame(Null.ONLY, s.releaseR(t1));
    }

    @Test
    void oneThreadReadsThenWrites() {
        // PrivateWrite reaches 2 reads and 2 writes. The releases bring writes down to 1, then the
        // last write leaves PrivateRead(1, 1), whose read release gives Null.ONLY.
        PermissionTracker s = Null.ONLY.acquireR(t1).acquireW(t1).acquireW(t1).acquireR(t1);
        s = s.releaseR(t1).releaseW(t1).releaseW(t1);
        assertSame(Null.ONLY, s.releaseR(t1));
        assertSame(Null.ONLY, Null.ONLY.acquireW(t1).releaseW(t1));
    }

    @Test
    void conflictingRequestsAreViolations() {
        assertThrows(PermissionError.class, () -> Null.ONLY.acquireR(t1).acquireW(t2));
        // SharedRead refuses a write even from one of its own readers.
        assertThrows(PermissionError.class, () -> Null.ONLY.acquireR(t1).acquireR(t2).acquireW(t1));
        assertThrows(PermissionError.class, () -> Null.ONLY.acquireW(t1).acquireR(t2));
        assertThrows(PermissionError.class, () -> Null.ONLY.acquireW(t1).acquireW(t2));
    }

    @Test
    void releaseThatHoldsNothingIsAViolation() {
        assertThrows(PermissionError.class, () -> Null.ONLY.releaseR(t1));
        assertThrows(PermissionError.class, () -> Null.ONLY.releaseW(t1));
        assertThrows(PermissionError.class, () -> Null.ONLY.acquireR(t1).releaseR(t2));
        assertThrows(PermissionError.class, () -> Null.ONLY.acquireR(t1).releaseW(t1));
        assertThrows(PermissionError.class, () -> Null.ONLY.acquireR(t1).acquireR(t2).releaseW(t1));
        // A write taken without a read leaves no read to release.
        assertThrows(PermissionError.class, () -> Null.ONLY.acquireW(t1).releaseR(t1));
        assertThrows(PermissionError.class, () -> Null.ONLY.acquireW(t1).releaseW(t2));
    }
}
