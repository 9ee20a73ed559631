/*
 * Keeps a per-thread read count for two or more readers and never changes a map once it is built:
 * each acquire or release copies it into a new SharedRead. Releases fall back to PrivateRead once
 * one reader is left. Writing is refused while this state lasts, even to a reader.
 */
package hj.verify.permission;

import gov.nasa.jpf.vm.ThreadInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracker state in which several threads hold read permission, so none may write.
 */
class SharedRead implements PermissionTracker {

    /**
     * Thread ID to the number of reads it holds.
     */
    private final Map<Integer, Integer> readers;

    SharedRead(int tid, int reads, int newReader) {
        readers = new HashMap<>();
        readers.put(tid, reads);
        readers.put(newReader, 1);
    }

    private SharedRead(Map<Integer, Integer> readers) {
        this.readers = readers;
    }

    @Override
    public PermissionTracker acquireR(ThreadInfo ti) {
        // Copies before merging so that earlier tracker values stay valid; merge adds a first read
        // for a new thread or one more read for a known one.
        Map<Integer, Integer> next = new HashMap<>(readers);
        next.merge(ti.getId(), 1, Integer::sum);
        return new SharedRead(next);
    }

    @Override
    public PermissionTracker releaseR(ThreadInfo ti) {
        Integer reads = readers.get(ti.getId());
        if (reads == null) {
            return OPTSupport.violation("no read permission");
        }
        Map<Integer, Integer> next = new HashMap<>(readers);
        if (reads == 1) {
            next.remove(ti.getId());
        } else {
            next.put(ti.getId(), reads - 1);
        }
        // A release removes at most one reader from a map of two or more, so at least one entry is
        // left for the iterator. For example, {1:1, 2:3} after thread 1 releases becomes
        // PrivateRead(2, 3).
        if (next.size() > 1) {
            return new SharedRead(next);
        }
        Map.Entry<Integer, Integer> last = next.entrySet().iterator().next();
        return new PrivateRead(last.getKey(), last.getValue());
    }

    @Override
    public PermissionTracker acquireW(ThreadInfo ti) {
        return OPTSupport.violation("read permission held by other threads");
    }

    @Override
    public PermissionTracker releaseW(ThreadInfo ti) {
        return OPTSupport.violation("no write permission");
    }
}
