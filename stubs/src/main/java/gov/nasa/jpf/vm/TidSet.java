// Stand-in for the JPF host (served by no registry): a set of threads that grows in place.
package gov.nasa.jpf.vm;

import java.util.LinkedHashSet;
import java.util.Set;

public class TidSet implements ThreadInfoSet {

    private final Set<ThreadInfo> threads = new LinkedHashSet<>();

    public TidSet(ThreadInfo ti) {
        threads.add(ti);
    }

    @Override
    public ThreadInfoSet add(ThreadInfo ti) {
        threads.add(ti);
        return this;
    }

    /** Shared while more than one of the threads is alive. */
    @Override
    public boolean isShared(ThreadInfo ti, ElementInfo ei) {
        return threads.stream().filter(ThreadInfo::isAlive).count() > 1;
    }
}
