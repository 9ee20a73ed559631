/*
 * Checks the statistics HjReporter prints, on a bare reporter and after a full JPF run with the
 * project's jpf.properties, by capturing standard output.
 */
package hj.verify;

import gov.nasa.jpf.Config;
import gov.nasa.jpf.JPF;
import gov.nasa.jpf.report.Reporter;
import gov.nasa.jpf.vm.VM;
import org.junit.jupiter.api.Test;
import test.Capture;

import static org.junit.jupiter.api.Assertions.assertTrue;

class HjReporterTest {

    @Test
    void statisticsEndWithBlockedAndNeededThreads() throws Exception {
        // Set by hand. The printed minimum of threads needed is one more, 3 + 1 = 4, and a fresh
        // VM reports no choice generators.
        HjReporter.threadsBlocked = 3;
        String out = Capture.stdout(() -> new HjReporter(new Config(), new Reporter(new VM())).publishStatistics());
        assertTrue(out.contains("choice generators: 0"), out);
        assertTrue(out.endsWith("max threads blocked: 3" + System.lineSeparator()
                + "min threads needed: 4" + System.lineSeparator()), out);
    }

    /** The README's host stand-in run: java -cp target/classes gov.nasa.jpf.JPF jpf.properties N */
    @Test
    void hostRunWithTheProjectSettingsCountsBlockedThreads() throws Exception {
        HjReporter.threadsBlocked = 0;
        // The output must trace the shared, park, join and termination points, and the blocked
        // maximum equals the second argument: 3 here and 2 below.
        String out = Capture.stdout(() -> JPF.main(new String[] { "jpf.properties", "3" }));
        assertTrue(out.contains("t1 writes the shared object: CG SHARED ["), out);
        assertTrue(out.contains("t3 parks for 10 ms: CG PARK [t0]"), out);
        assertTrue(out.contains("t0 joins t1: CG JOIN ["), out);
        assertTrue(out.contains("t0 terminates: CG none"), out);
        assertTrue(out.contains("max threads blocked: 3"), out);

        // Reset because the count is static and would otherwise keep the 3 from the first run.
        HjReporter.threadsBlocked = 0;
        out = Capture.stdout(() -> JPF.main(new String[] { "jpf.properties", "2" }));
        assertTrue(out.contains("max threads blocked: 2"), out);
    }
}
