package test.lib.runtime.phaser;

import edu.rice.hj.Module1;
import edu.rice.hj.Module2;
import edu.rice.hj.api.HjPhaser;
import edu.rice.hj.api.HjPhaserMode;
import edu.rice.hj.api.HjRunnable;
import edu.rice.hj.api.HjSuspendable;

/**
 * Checks to see whether a relatively common "arrive and check" design pattern (arrive by registering with a SIG, proceed with calculations in the phase, wait and finish) works properly.
 *
 */
public class PhaserTest8 {

    private static final int COUNT = 3;
    private static int total = 0;

    public static void main(String[] args) {
        Module1.launchHabaneroApp(new HjSuspendable() {
            public void run() {
                Module1.finish(new HjSuspendable() {
                    public void run() {
                        final HjPhaser ph = Module1.newPhaser(HjPhaserMode.SIG_WAIT);

                        for (int i = 0; i < COUNT; i++) {
                            Module1.asyncPhased(ph.inMode(HjPhaserMode.SIG_WAIT), new HjRunnable() {
                                public void run() {
                                    // Each task passes here only after all COUNT tasks have
                                    // signaled, so every increment comes after all three have
                                    // arrived.
                                    Module1.next(); /* done! */
                                    // isolated keeps the concurrent total++ calls from losing
                                    // updates.
                                    Module2.isolated(new HjRunnable() {
                                        public void run() {
                                            total++;
                                        }
                                    });
                                }
                            });
                        }

                        assert (total == 0) : "Test Failed";
                    }
                });

                // The finish waits for all COUNT tasks, so total equals COUNT.
                assert (total == COUNT) : "Test Failed";
            }
        });
    }

}
