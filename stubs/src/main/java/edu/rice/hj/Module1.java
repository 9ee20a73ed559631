// Replacement for the HJ library (served by no registry): tasks, finish and phasers, carried out
// by hj.runtime.wsh.Activity.
package edu.rice.hj;

import edu.rice.hj.api.HjPhaser;
import edu.rice.hj.api.HjPhaserMode;
import edu.rice.hj.api.HjPhaserPair;
import edu.rice.hj.api.HjRunnable;
import edu.rice.hj.api.HjSuspendable;
import hj.runtime.wsh.Activity;
import hj.runtime.wsh.FinishScope;

import java.util.Collections;
import java.util.List;

public class Module1 {

    /** Runs body on the root task inside a finish; returns when every task is done. */
    public static void launchHabaneroApp(HjSuspendable body) {
        FinishScope app = new FinishScope();
        new Activity(true, body::run, app).start();
        app.await();
    }

    public static void finish(HjSuspendable body) {
        Activity.current().finish(body::run);
    }

    public static void async(HjRunnable body) {
        Activity.current().async(body, Collections.emptyList());
    }

    public static void asyncPhased(HjPhaserPair pair, HjRunnable body) {
        Activity.current().async(body, Collections.singletonList(pair));
    }

    public static void asyncPhased(List<HjPhaserPair> pairs, HjRunnable body) {
        Activity.current().async(body, pairs);
    }

    public static HjPhaser newPhaser(HjPhaserMode mode) {
        return Activity.current().newPhaser(mode);
    }

    public static void next() {
        Activity.current().next();
    }
}
