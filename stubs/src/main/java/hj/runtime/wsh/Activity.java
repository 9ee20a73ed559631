// Replacement for the HJ runtime (served by no registry): every HJ task runs on its own Activity
// thread, which belongs to a finish (or none) and is registered on phasers.
package hj.runtime.wsh;

import edu.rice.hj.api.HjPhaser;
import edu.rice.hj.api.HjPhaserMode;
import edu.rice.hj.api.HjPhaserPair;
import edu.rice.hj.api.HjRunnable;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class Activity extends Thread {

    /** Guards every finish and phaser; CHANGED is signalled whenever one changes. */
    public static final ReentrantLock LOCK = new ReentrantLock();
    public static final Condition CHANGED = LOCK.newCondition();
    private static final AtomicInteger nextID = new AtomicInteger();

    public final int ID = nextID.getAndIncrement();
    private final boolean root;
    private final HjRunnable body;
    private final FinishScope scope;
    /** The innermost finish this task is in: the one its new tasks belong to. */
    private FinishScope current;
    private final Set<HjPhaser> phasers = new LinkedHashSet<>();

    /**
     * A task that belongs to scope (or to no finish). The application's root task runs its body
     * inside a finish of its own.
     */
    public Activity(boolean root, HjRunnable body, FinishScope scope) {
        this.root = root;
        this.body = body;
        this.scope = scope;
        this.current = scope;
        if (scope != null) {
            LOCK.lock();
            scope.pending++;
            LOCK.unlock();
        }
    }

    /** The task that runs the caller. */
    public static Activity current() {
        return (Activity) Thread.currentThread();
    }

    @Override
    public void run() {
        Throwable error = null;
        try {
            if (root) {
                finish(body);
            } else {
                body.run();
            }
        } catch (Throwable t) {
            if (scope == null) {
                throw t;
            }
            error = t;
        } finally {
            LOCK.lock();
            try {
                for (HjPhaser ph : phasers) {
                    ph.drop(this);
                }
                phasers.clear();
                if (scope != null) {
                    if (scope.error == null) {
                        scope.error = error;
                    }
                    scope.pending--;
                }
                CHANGED.signalAll();
            } finally {
                LOCK.unlock();
            }
        }
    }

    /**
     * Runs body, then drops this task's registrations on the phasers created in it, waits for
     * every task started in it and throws the first exception one of them threw.
     */
    public void finish(HjRunnable body) {
        FinishScope outer = current;
        FinishScope f = new FinishScope();
        current = f;
        try {
            body.run();
        } finally {
            current = outer;
            LOCK.lock();
            try {
                for (HjPhaser ph : f.phasers) {
                    ph.drop(this);
                    phasers.remove(ph);
                }
                CHANGED.signalAll();
            } finally {
                LOCK.unlock();
            }
            f.await();
        }
    }

    /** Starts body on a new task of the current finish, registered on each phaser in its mode. */
    public void async(HjRunnable body, List<HjPhaserPair> pairs) {
        Activity child = new Activity(false, body, current);
        LOCK.lock();
        try {
            for (HjPhaserPair pair : pairs) {
                pair.phaser.register(child, pair.mode, this);
                child.phasers.add(pair.phaser);
            }
        } finally {
            LOCK.unlock();
        }
        child.start();
    }

    /** A phaser of the current finish, with this task registered in mode. */
    public HjPhaser newPhaser(HjPhaserMode mode) {
        HjPhaser ph = new HjPhaser();
        LOCK.lock();
        try {
            ph.register(this, mode, this);
            phasers.add(ph);
            if (current != null) {
                current.phasers.add(ph);
            }
        } finally {
            LOCK.unlock();
        }
        return ph;
    }

    /** Signals every phaser this task signals on, then waits on those it waits on. */
    public void next() {
        LOCK.lock();
        try {
            for (HjPhaser ph : phasers) {
                ph.signal(this);
            }
            CHANGED.signalAll();
            for (HjPhaser ph : phasers) {
                while (!ph.passed(this)) {
                    CHANGED.awaitUninterruptibly();
                }
            }
        } finally {
            LOCK.unlock();
        }
    }
}
