package test.lib.runtime.finish;

import edu.rice.hj.Module1;
import edu.rice.hj.api.HjRunnable;
import edu.rice.hj.api.HjSuspendable;

/**
 * Checks to see if finish properly encloses the finish body and influences its scope.
 *
 */
public class FinishTest2 {

	private static int x = 0;

	public static void main(String[] args) {

		Module1.launchHabaneroApp(new HjSuspendable() {
			public void run() {

				Module1.finish(new HjSuspendable() {
					public void run() {
						Module1.async(new HjRunnable() {
							public void run() {
								Module1.async(new HjRunnable() {
									public void run() {
										x = 1;
									}
								});
							}
						});
					}
				});

				// The finish waits for the nested async inside it too, so x is 1 once it returns.
				assert (x == 1) : "Test Failed";
			}
		});

	}

}
