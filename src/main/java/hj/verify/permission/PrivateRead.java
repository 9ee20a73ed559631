/*
 * Immutable tracker state: each request returns the next state instead of changing this one, so
 * callers must keep the returned tracker. A repeat read by the holder raises the count, a read by
 * another thread moves to SharedRead, and releases count down to Null.ONLY.
 */
package hj.verify.permission;

import gov.nasa.jpf.vm.ThreadInfo;

/**
 * Tracker state in which one thread holds read permission, reads times over.
 */
class PrivateRead implements PermissionTracker {

    private final int tid;
    private final int reads;

    PrivateRead(int tid, int reads) {
        this.tid = tid;
        this.reads = reads;
    }

    @Override
    public PermissionTracker acquireR(ThreadInfo ti) {
        if (ti.getId() == tid) {
            return new PrivateRead(tid, reads + 1);
        }
        // Another thread's read moves to SharedRead, carrying over this thread's count and giving
        // the newcomer one read.
        return new SharedRead(this.tid, reads, ti.getId());
    }

    @Override
    public PermissionTracker releaseR(ThreadInfo ti) {
        if (ti.getId() != tid) {
            return OPTSupport.violation("no read permission");
        }
        // Releasing the last read, reads == 1, drops back to the no-permission state.
        return reads == 1 ? Null.ONLY : new PrivateRead(tid, reads - 1);
    }

    /**
     * Only the sole reader may also write.
     */
    @Override
    public PermissionTracker acquireW(ThreadInfo ti) {
        if (ti.getId() != tid) {
            return OPTSupport.violation("read permission held by another thread");
        }
        // The reads held are kept, so once the write is released the thread still reads.
        return new PrivateWrite(tid, reads, 1);
    }

    @Override
    public PermissionTracker releaseW(ThreadInfo ti) {
        return OPTSupport.violation("no write permission");
    }
}
