// Stand-in for the JPF host (served by no registry): the threads of the VM.
package gov.nasa.jpf.vm;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ThreadList {

    public static class Count {
        public final int alive;
        /** Alive and not runnable. */
        public final int blocked;

        Count(int alive, int blocked) {
            this.alive = alive;
            this.blocked = blocked;
        }
    }

    private final List<ThreadInfo> threads = new ArrayList<>();

    public void add(ThreadInfo ti) {
        threads.add(ti);
    }

    public int size() {
        return threads.size();
    }

    private ThreadInfo[] select(Predicate<ThreadInfo> p) {
        return threads.stream().filter(p).toArray(ThreadInfo[]::new);
    }

    /**
     * JPF's list also counts threads in a timed wait as timeout-runnable. This stub counts only
     * threads whose state is RUNNING.
     */
    public ThreadInfo[] getTimeoutRunnables() {
        return select(ThreadInfo::isRunnable);
    }

    public boolean hasProcessTimeoutRunnables(ApplicationContext appCtx) {
        return getProcessTimeoutRunnables(appCtx).length > 0;
    }

    public ThreadInfo[] getProcessTimeoutRunnables(ApplicationContext appCtx) {
        return select(ti -> ti.isRunnable() && ti.getApplicationContext() == appCtx);
    }

    public boolean hasLiveThreads() {
        return select(ThreadInfo::isAlive).length > 0;
    }

    public Count getCount() {
        int alive = select(ThreadInfo::isAlive).length;
        return new Count(alive, alive - select(ThreadInfo::isRunnable).length);
    }
}
