package test.lib.runtime.phaser;

import edu.rice.hj.Module1;
import edu.rice.hj.api.HjPhaser;
import edu.rice.hj.api.HjPhaserMode;
import edu.rice.hj.api.HjRunnable;
import edu.rice.hj.api.HjSuspendable;

/**
 * Checks to see that WAIT'ing without WAIT rights produces an exception.
 *
 */
public class PhaserTest6 {

    public static void main(String[] args) {

        Module1.launchHabaneroApp(new HjSuspendable() {
            public void run() {
                Module1.finish(new HjSuspendable() {
                    public void run() {
                        final HjPhaser ph = Module1.newPhaser(HjPhaserMode.SIG_WAIT);

                        // This task is registered in SIG mode only, without WAIT rights, and this
                        // next is the call the test expects to fail.
                        Module1.asyncPhased(ph.inMode(HjPhaserMode.SIG), new HjRunnable() {
                            public void run()  {
                                Module1.next();
                            }
                        });
                    }
                });
            }
        });

    }

}
