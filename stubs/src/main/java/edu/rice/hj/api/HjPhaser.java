// Replacement for the HJ library (served by no registry): a phaser. Each registered task has a
// mode and the phase it has reached (the number of its next() calls); a phase is complete once
// every registered signaler has reached it. Guarded by Activity.LOCK.
package edu.rice.hj.api;

import hj.runtime.wsh.Activity;

import java.util.HashMap;
import java.util.Map;

public class HjPhaser {

    private final Map<Activity, HjPhaserMode> modes = new HashMap<>();
    private final Map<Activity, Integer> phases = new HashMap<>();

    public HjPhaserPair inMode(HjPhaserMode mode) {
        return new HjPhaserPair(this, mode);
    }

    /** Registers a in mode, at the phase that the registering task has reached. */
    public void register(Activity a, HjPhaserMode mode, Activity registrar) {
        modes.put(a, mode);
        phases.put(a, phases.getOrDefault(registrar, 0));
    }

    public void drop(Activity a) {
        modes.remove(a);
        phases.remove(a);
    }

    /** a calls next(): it moves to the next phase, and signals it unless a only waits. */
    public void signal(Activity a) {
        phases.merge(a, 1, Integer::sum);
    }

    /** Whether a may go on: it only signals, or every signaler has reached its phase. */
    public boolean passed(Activity a) {
        if (modes.get(a) == HjPhaserMode.SIG) {
            return true;
        }
        int phase = phases.get(a);
        for (Map.Entry<Activity, HjPhaserMode> e : modes.entrySet()) {
            if (e.getValue() != HjPhaserMode.WAIT && phases.get(e.getKey()) < phase) {
                return false;
            }
        }
        return true;
    }
}
