package test.lib.runtime.phaser;

import edu.rice.hj.Module1;
import edu.rice.hj.api.HjPhaser;
import edu.rice.hj.api.HjPhaserMode;
import edu.rice.hj.api.HjRunnable;
import edu.rice.hj.api.HjSuspendable;

/**
 * Checks to see if waiting on two phasers where one's next is within the other's next body works properly. It should only attempt to test at the completion of all phaser commands within the body.
 *
 */
public class PhaserTest7 {

    private int x = 0;

    public static void main(String[] args) {

        Module1.launchHabaneroApp(new HjSuspendable() {
            public void run() {

                final PhaserTest7 tester = new PhaserTest7();

                Module1.finish(new HjSuspendable() {
                    public void run() {
                        // ph1 is created in SIG_WAIT mode, so the creating task signals on it and
                        // holds the WAIT right that the child below registers with.
                        final HjPhaser ph1 = Module1.newPhaser(HjPhaserMode.SIG_WAIT);

                        Module1.asyncPhased(ph1.inMode(HjPhaserMode.WAIT), new HjRunnable() {
                            public void run() {

                                // The inner finish returns only after the ph2 task's next
                                // completes, so all ph2 work comes before the ph1 next below.
                                Module1.finish(new HjSuspendable() {
                                    public void run() {
                                        final HjPhaser ph2 = Module1.newPhaser(HjPhaserMode.SIG_WAIT);

                                        Module1.asyncPhased(ph2.inMode(HjPhaserMode.WAIT), new HjRunnable() {
                                            public void run() {
                                                Module1.next();
                                            }
                                        });
                                    }
                                });

                                Module1.next();
                                tester.x++;
                            }

                        });

                        // The child increments x only after its ph1 next, which needs this task's
                        // signal at the next below, so x must still be 0 here.
                        if (tester.x != 0) {
                            System.err.println("Test Failed");
                            System.exit(1);
                        }

                        Module1.next();
                    }
                });
            }
        });

    }

}
