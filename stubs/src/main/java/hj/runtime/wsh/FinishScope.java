// Replacement for the HJ runtime (served by no registry): a finish. It counts the tasks started in
// it that have not ended, keeps the first exception one of them threw, and the phasers created in
// it. Guarded by Activity.LOCK.
package hj.runtime.wsh;

import edu.rice.hj.api.HjPhaser;

import java.util.ArrayList;
import java.util.List;

public class FinishScope {

    int pending;
    Throwable error;
    final List<HjPhaser> phasers = new ArrayList<>();

    /** Waits until every task of this finish has ended, then throws the first exception of one. */
    public void await() {
        Activity.LOCK.lock();
        try {
            while (pending > 0) {
                Activity.CHANGED.awaitUninterruptibly();
            }
        } finally {
            Activity.LOCK.unlock();
        }
        if (error instanceof Error) {
            throw (Error) error;
        }
        if (error != null) {
            throw (RuntimeException) error;
        }
    }
}
