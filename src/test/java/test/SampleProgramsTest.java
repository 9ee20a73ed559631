/*
 * Runs the sample programs and checks what they print, that they end without an exception, or what
 * they leave in private fields. Output is taken with Capture. One program runs on a thread group
 * of its own so the test can wait for every thread it starts.
 */
package test;

import org.junit.jupiter.api.Test;
import test.benchmarks.examples.PrimeNumCounter;
import test.benchmarks.examples.ReciprocalArraySum;
import test.lib.permission.NestedReadWrite;
import test.lib.permission.PermissionStack;
import test.lib.runtime.finish.FinishTest1;
import test.lib.runtime.finish.FinishTest2;
import test.lib.runtime.finish.FinishTest3;
import test.lib.runtime.isolated.IsolatedTest1;
import test.lib.runtime.phaser.PhaserTest12;
import test.lib.runtime.phaser.PhaserTest8;
import test.misc.ConditionTest5;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The sample programs, run through their own main on the HJ runtime replacement (assertions on).
 */
class SampleProgramsTest {

    private static final String[] NO_ARGS = {};

    @Test
    void primeNumCounterCountsThePrimesBelowEight() throws Exception {
        String out = Capture.stdout(() -> PrimeNumCounter.main(NO_ARGS));
        // Trimming drops the line separator after the single printed line.
        assertEquals("Number of primes less than 8 is 4", out.trim());
    }

    @Test
    void reciprocalArraySumPrintsBothSumsOfEveryRun() throws Exception {
        String out = Capture.stdout(() -> ReciprocalArraySum.main(new String[] { "1000" }));
        // Group 1 tells the sequential line from the parallel one, and group 2 holds the sum.
        Matcher m = Pattern.compile("(seq|par)ArraySum completed in +[0-9.]+ milliseconds, with sum = +([0-9.]+)")
                .matcher(out);
        // Each of five runs prints a seq line and then a par line, and the two sums must agree
        // within 1e-4.
        for (int run = 0; run < 5; run++) {
            assertTrue(m.find() && m.group(1).equals("seq"), out);
            double seq = Double.parseDouble(m.group(2));
            assertTrue(m.find() && m.group(1).equals("par"), out);
            assertEquals(seq, Double.parseDouble(m.group(2)), 1e-4);
        }

        out = Capture.stdout(() -> ReciprocalArraySum.main(new String[] { "many" }));
        // A non-numeric size prints the error message first, yet the runs still go on to Run 4.
        assertTrue(out.startsWith(ReciprocalArraySum.ERROR_MSG) && out.contains("Run 4"), out);

        // An array of one element: its only value must not be redrawn forever.
        out = Capture.stdout(() -> ReciprocalArraySum.main(new String[] { "1" }));
        assertTrue(out.contains("Run 4"), out);
    }

    @Test
    void finishIsolatedPhaserAndPermissionProgramsEndWithoutError() throws Exception {
        FinishTest1.main(NO_ARGS);
        FinishTest2.main(NO_ARGS);
        FinishTest3.main(NO_ARGS);
        IsolatedTest1.main(NO_ARGS);
        PhaserTest8.main(NO_ARGS);
        NestedReadWrite.main(NO_ARGS);
    }

    @Test
    void permissionStackPopsNothingWhenThePopTaskRunsFirst() {
        // A pop on a new stack is expected to return null.
        assertNull(new PermissionStack().pop());
    }

    @Test
    void phaserTest12PrintsBothFirstPhaseLinesFirst() throws Exception {
        List<String> lines = Capture.stdout(() -> PhaserTest12.main(NO_ARGS)).lines().toList();
        assertEquals(4, lines.size(), lines.toString());
        // The first two lines are checked only as a set, so Hello and Goodbye may come in either
        // order.
        assertTrue(lines.subList(0, 2).containsAll(List.of("Hello", "Goodbye")), lines.toString());
    }

    /**
     * Reads a private field by reflection, for state the programs do not print.
     */
    private static Object field(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    void conditionTest5RunsItsParentUntilTheWaiterHasPassed() throws Exception {
        ConditionTest5 tester = new ConditionTest5();
        Method runThreads = ConditionTest5.class.getDeclaredMethod("runThreads");
        runThreads.setAccessible(true);
        // A new Java thread joins its creator's group by default, so threads the program starts
        // from this one are counted by activeCount.
        ThreadGroup group = new ThreadGroup("ConditionTest5");
        Thread start = new Thread(group, () -> {
            try {
                runThreads.invoke(tester);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        start.start();
        // Polls every 10 ms for up to 10 seconds for the group to empty, so a program that never
        // ends fails the test instead of hanging it.
        long deadline = System.currentTimeMillis() + 10000;
        while (group.activeCount() > 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(0, group.activeCount(), "the program did not end");
        // At least one phase must have completed, and no waiter may remain.
        assertTrue((int) field(tester, "phaseNumber") >= 1, "no phase completed");
        assertTrue(((Map<?, ?>) field(tester, "waiters")).isEmpty());
    }
}
