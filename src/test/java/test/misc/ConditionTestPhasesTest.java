package test.misc;

import hj.runtime.wsh.Activity;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The phasers written out in ConditionTest5 and ConditionTest6. A signaller that joins, signals
 * and leaves completes the phase it joined in, then the next one, which it leaves without a signal.
 */
class ConditionTestPhasesTest {

    private static int phaseNumber(Object tester) throws ReflectiveOperationException {
        Field f = tester.getClass().getDeclaredField("phaseNumber");
        f.setAccessible(true);
        return (int) f.get(tester);
    }

    @Test
    void aSignallerThatJoinsAfterTheFirstPhasesStillCompletesTwo() throws Exception {
        ConditionTest5 five = new ConditionTest5();
        five.new Signaler(0).run();
        five.new Signaler(1).run();
        assertEquals(4, phaseNumber(five));

        ConditionTest6 six = new ConditionTest6();
        for (int i = 0; i < 2; i++) {
            Activity signaler = new Activity(false, six.new Signaler(), null);
            signaler.start();
            signaler.join();
        }
        assertEquals(4, phaseNumber(six));
    }
}
