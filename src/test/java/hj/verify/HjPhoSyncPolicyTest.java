/*
 * Checks the scheduling choices HjPhoSyncPolicy makes on a bare VM: which events set a choice
 * generator, which threads it offers, how atomic sections and blocked threads are handled, and the
 * blocked-thread count passed to HjReporter. Each test adds ThreadInfos in chosen states to the
 * VM's thread list, calls a policy method and reads the generator back from the system state.
 */
package hj.verify;

import gov.nasa.jpf.Config;
import gov.nasa.jpf.vm.ApplicationContext;
import gov.nasa.jpf.vm.SystemState;
import gov.nasa.jpf.vm.ThreadInfo;
import gov.nasa.jpf.vm.ThreadInfo.State;
import gov.nasa.jpf.vm.VM;
import gov.nasa.jpf.vm.choice.ThreadChoiceFromSet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HjPhoSyncPolicyTest {

    private final VM vm = new VM();
    private final SystemState ss = vm.getSystemState();
    private final ApplicationContext app = new ApplicationContext();
    private final HjPhoSyncPolicy policy = new HjPhoSyncPolicy(new Config());

    @BeforeEach
    void setUp() {
        policy.initializeSyncPolicy(vm, app);
        // The count is a static field that keeps the largest value seen, so it is reset here or
        // one test's count would carry into the next.
        HjReporter.threadsBlocked = 0;
    }

    private ThreadInfo thread(int id, State state) {
        ThreadInfo ti = new ThreadInfo(id, app);
        ti.setState(state);
        // The policy sees threads through the VM's thread list, so each thread made here is added
        // to it.
        vm.getThreadList().add(ti);
        return ti;
    }

    private ThreadChoiceFromSet takeCG() {
        ThreadChoiceFromSet cg = (ThreadChoiceFromSet) ss.getNextChoiceGenerator();
        // Moves the system state on after reading the generator, so the test can read a fresh one
        // after each policy call.
        ss.initializeNextTransition();
        return cg;
    }

    @Test
    void singleChoiceOffersTheOneRunnableOrOneOfSeveral() {
        ThreadInfo t1 = thread(1, State.RUNNING);
        thread(2, State.BLOCKED);
        assertTrue(policy.setsRescheduleCG(t1, "YIELD_POINT"));
        ThreadChoiceFromSet cg = takeCG();
        assertEquals("YIELD_POINT", cg.getId());
        // With t2 blocked, t1 is the only runnable thread and so the sole choice.
        assertArrayEquals(new ThreadInfo[] { t1 }, cg.getAllThreadChoices());

        ThreadInfo t3 = thread(3, State.RUNNING);
        ThreadInfo t4 = thread(4, State.RUNNING);
        Set<ThreadInfo> picked = new HashSet<>();
        // With three runnable threads each generator still offers one thread, taken from t1, t3
        // and t4. Over 30 calls more than one of them must appear, so the pick is not fixed.
        for (int i = 0; i < 30; i++) {
            assertTrue(policy.setsRescheduleCG(t1, "YIELD_POINT"));
            ThreadInfo[] choices = takeCG().getAllThreadChoices();
            assertEquals(1, choices.length);
            picked.add(choices[0]);
        }
        assertTrue(List.of(t1, t3, t4).containsAll(picked));
        assertTrue(picked.size() > 1, "the pick never varies: " + picked);
    }

    @Test
    void noRunnableGivesNoCGOrTheBlockedCGWhileThreadsLive() {
        ThreadInfo t1 = thread(1, State.BLOCKED);
        ThreadInfo t2 = thread(2, State.BLOCKED);
        // With both threads blocked, a reschedule sets nothing.
        assertFalse(policy.setsRescheduleCG(t1, "YIELD_POINT"));
        assertNull(ss.getNextChoiceGenerator());

        // Join and park set a generator with no choices in it while threads are still alive.
        assertTrue(policy.setsJoinCG(t1, t2, 0));
        assertEquals(0, takeCG().getAllThreadChoices().length);
        assertTrue(policy.setsParkCG(t2, false, 0));
        assertEquals(0, takeCG().getAllThreadChoices().length);

        t1.setState(State.TERMINATED);
        t2.setState(State.TERMINATED);
        // Once every thread has terminated, termination sets no generator.
        assertFalse(policy.setsTerminationCG(t2));
        assertNull(ss.getNextChoiceGenerator());
    }

    @Test
    void atomicSectionAllowsOnlyBlockingCGsAndMarksTheState() {
        ThreadInfo t1 = thread(1, State.RUNNING);
        thread(2, State.RUNNING);
        // Inside an atomic section, reschedule, lock and begin-atomic points set nothing and leave
        // the blocked-in-atomic mark off.
        ss.incAtomic();
        assertFalse(policy.setsRescheduleCG(t1, "YIELD_POINT"));
        assertFalse(policy.setsLockAcquisitionCG(t1, null));
        assertFalse(policy.setsBeginAtomicCG(t1));
        assertNull(ss.getNextChoiceGenerator());
        assertFalse(ss.isBlockedInAtomicSection());

        t1.setState(State.BLOCKED);
        // Only once the thread blocks does a wait set a WAIT generator and mark the state as
        // blocked inside the atomic section.
        assertTrue(policy.setsWaitCG(t1, 0));
        assertTrue(ss.isBlockedInAtomicSection());
        assertEquals("WAIT", takeCG().getId());
    }

    @Test
    void eventsThatAreNoSchedulingPointsSetNoCG() {
        ThreadInfo t1 = thread(1, State.RUNNING);
        ThreadInfo t2 = thread(2, State.RUNNING);
        // Start, release, notify, sleep, yield, unpark and end-atomic all return false, even with
        // two runnable threads.
        assertFalse(policy.setsStartCG(t1, t2));
        assertFalse(policy.setsLockReleaseCG(t1, null, true));
        assertFalse(policy.setsNotifyCG(t1, true));
        assertFalse(policy.setsNotifyAllCG(t1, true));
        assertFalse(policy.setsSleepCG(t1, 10, 0));
        assertFalse(policy.setsYieldCG(t1));
        assertFalse(policy.setsUnparkCG(t1, t2));
        assertFalse(policy.setsEndAtomicCG(t1));
        assertNull(ss.getNextChoiceGenerator());

        t1.setFirstStepInsn(true); // re-executing the instruction that set the last CG
        assertFalse(policy.setsRescheduleCG(t1, "YIELD_POINT"));
        assertFalse(policy.setsJoinCG(t1, t2, 0));
        assertNull(ss.getNextChoiceGenerator());
    }

    @Test
    void blockedThreadCountReachesTheReporter() {
        ThreadInfo t1 = thread(1, State.RUNNING);
        ThreadInfo t2 = thread(2, State.BLOCKED);
        thread(3, State.BLOCKED);
        thread(4, State.NEW);
        // t2 and t3 count as blocked, while t4 is NEW and t1 runs, so the count is 2.
        assertTrue(policy.setsBlockedThreadCG(t2, null));
        assertEquals(2, HjReporter.threadsBlocked);

        t2.setState(State.RUNNING);
        // Now only t3 is blocked, a count of 1, yet the reporter still holds the earlier 2.
        assertTrue(policy.setsRescheduleCG(t1, "YIELD_POINT"));
        assertEquals(2, HjReporter.threadsBlocked, "keeps the largest count");
    }
}
