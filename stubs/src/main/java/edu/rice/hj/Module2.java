// Replacement for the HJ library (served by no registry): Module1 and isolated, one global
// reentrant mutex.
package edu.rice.hj;

import edu.rice.hj.api.HjRunnable;

import java.util.concurrent.locks.ReentrantLock;

public class Module2 extends Module1 {

    private static final ReentrantLock ISOLATED = new ReentrantLock();

    public static void isolated(HjRunnable body) {
        ISOLATED.lock();
        try {
            body.run();
        } finally {
            ISOLATED.unlock();
        }
    }
}
