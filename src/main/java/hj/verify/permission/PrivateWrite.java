/*
 * Immutable state that tracks the writer's read and write counts apart. Each change returns a new
 * PrivateWrite or, once the last write goes, a read-only or empty state. Any request by another
 * thread is a violation.
 */
package hj.verify.permission;

import gov.nasa.jpf.vm.ThreadInfo;

/**
 * Tracker state in which one thread holds write permission, and may hold read permission too;
 * no other thread holds any.
 */
class PrivateWrite implements PermissionTracker {

    private final int tid;
    private final int reads;
    private final int writes;

    PrivateWrite(int tid, int reads, int writes) {
        this.tid = tid;
        this.reads = reads;
        this.writes = writes;
    }

    @Override
    public PermissionTracker acquireR(ThreadInfo ti) {
        if (ti.getId() != tid) {
            return OPTSupport.violation("write permission held by another thread");
        }
        return new PrivateWrite(tid, reads + 1, writes);
    }

    @Override
    public PermissionTracker releaseR(ThreadInfo ti) {
        // Reads may be zero here, for a thread that wrote without first reading, and then there is
        // no read to give back.
        if (ti.getId() != tid || reads == 0) {
            return OPTSupport.violation("no read permission");
        }
        return new PrivateWrite(tid, reads - 1, writes);
    }

    @Override
    public PermissionTracker acquireW(ThreadInfo ti) {
        if (ti.getId() != tid) {
            return OPTSupport.violation("write permission held by another thread");
        }
        return new PrivateWrite(tid, reads, writes + 1);
    }

    @Override
    public PermissionTracker releaseW(ThreadInfo ti) {
        if (ti.getId() != tid) {
            return OPTSupport.violation("no write permission");
        }
        // Nested writes count down first, and only the release of the last one, writes == 1,
        // leaves write mode. For example, 2 reads and 1 write become PrivateRead with 2 reads,
        // while 0 reads give Null.ONLY.
        if (writes > 1) {
            return new PrivateWrite(tid, reads, writes - 1);
        }
        return reads == 0 ? Null.ONLY : new PrivateRead(tid, reads);
    }
}
