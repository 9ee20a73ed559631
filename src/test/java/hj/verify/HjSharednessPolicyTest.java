/*
 * Checks how HjSharednessPolicy assigns and updates the sets of threads that reference objects and
 * classes, when it marks them shared, and which shared-access points set a choice generator.
 * Threads are made with a run frame of a chosen class, and objects are registered through the
 * policy with their allocating thread.
 */
package hj.verify;

import gov.nasa.jpf.vm.ApplicationContext;
import gov.nasa.jpf.vm.DynamicElementInfo;
import gov.nasa.jpf.vm.ElementInfo;
import gov.nasa.jpf.vm.FieldInfo;
import gov.nasa.jpf.vm.MethodInfo;
import gov.nasa.jpf.vm.StaticElementInfo;
import gov.nasa.jpf.vm.ThreadInfo;
import gov.nasa.jpf.vm.ThreadInfo.State;
import gov.nasa.jpf.vm.VM;
import gov.nasa.jpf.vm.choice.ThreadChoiceFromSet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HjSharednessPolicyTest {

    private final VM vm = new VM();
    private final ApplicationContext app = new ApplicationContext();
    private final HjSharednessPolicy policy = new HjSharednessPolicy();
    private final FieldInfo field = new FieldInfo();

    @BeforeEach
    void setUp() {
        policy.initializeSharednessPolicy(vm, app);
    }

    private ThreadInfo thread(int id, String className) {
        ThreadInfo ti = new ThreadInfo(id, app);
        // The frame's class name decides whether the thread counts as runtime code, as the third
        // test shows.
        ti.pushFrame(new MethodInfo(className, "run"));
        ti.setState(State.RUNNING);
        vm.getThreadList().add(ti);
        return ti;
    }

    private DynamicElementInfo object(int ref, ThreadInfo allocThread) {
        DynamicElementInfo ei = new DynamicElementInfo(ref);
        // Lets the policy attach a referencing-thread set to the new element info before any
        // access.
        policy.initializeObjectSharedness(allocThread, ei);
        return ei;
    }

    @Test
    void oneThreadSetPerReference() {
        ThreadInfo t1 = thread(1, "app.Main");
        ThreadInfo t2 = thread(2, "app.Task");
        // The same reference gets the very same set object whichever thread allocates it, and
        // another reference gets its own.
        assertSame(object(5, t1).getReferencingThreads(), object(5, t2).getReferencingThreads());
        assertNotSame(object(5, t1).getReferencingThreads(), object(6, t1).getReferencingThreads());

        StaticElementInfo a = new StaticElementInfo(7);
        StaticElementInfo b = new StaticElementInfo(7);
        policy.initializeClassSharedness(t1, a);
        policy.initializeClassSharedness(t2, b);
        assertSame(a.getReferencingThreads(), b.getReferencingThreads());

        // Two class infos with reference 0 are expected to get separate sets, unlike reference 7
        // above.
        StaticElementInfo c = new StaticElementInfo(0);
        StaticElementInfo d = new StaticElementInfo(0);
        policy.initializeClassSharedness(t1, c);
        policy.initializeClassSharedness(t1, d);
        assertNotSame(c.getReferencingThreads(), d.getReferencingThreads());
    }

    @Test
    void secondThreadMakesAnObjectShared() {
        ThreadInfo t1 = thread(1, "app.Main");
        ThreadInfo t2 = thread(2, "app.Task");
        // The allocating thread's own access leaves the object unshared; the update returns the
        // element info that the test uses from then on.
        ElementInfo ei = policy.updateObjectSharedness(t1, object(1, t1), field);
        assertFalse(ei.isShared());
        ei = policy.updateObjectSharedness(t2, ei, field);
        assertTrue(ei.isShared());

        StaticElementInfo cls = new StaticElementInfo(2);
        policy.initializeClassSharedness(t1, cls);
        // A class that t1 initialized becomes shared on its first access by t2.
        assertTrue(policy.updateClassSharedness(t2, cls, field).isShared());
    }

    @Test
    void frozenObjectsAndRuntimeAccessesAreNotMarked() {
        ThreadInfo t1 = thread(1, "app.Main");
        DynamicElementInfo frozen = object(1, t1);
        // Frozen sharedness keeps the object unshared despite an access by a second thread.
        frozen.freezeSharedness(true);
        assertFalse(policy.updateObjectSharedness(thread(2, "app.Task"), frozen, field).isShared());

        DynamicElementInfo ei = object(2, t1);
        int id = 3;
        // Threads running in these runtime classes do not mark ei shared, though each one is a new
        // thread.
        for (String runtimeClass : new String[] { "hj.runtime.wsh.Activity", "hj.lang.Runtime", "hj.util.Util" }) {
            assertFalse(policy.updateObjectSharedness(thread(id++, runtimeClass), ei, field).isShared());
        }
        // A class whose name holds hj only after its first package is not treated as runtime, so
        // this access marks ei shared.
        assertTrue(policy.updateObjectSharedness(thread(id, "app.hj.Task"), ei, field).isShared());
    }

    @Test
    void objectAndClassAccessesSetASingleSharedCGArraysNever() {
        ThreadInfo t1 = thread(1, "app.Main");
        thread(2, "app.Task");
        DynamicElementInfo ei = object(1, t1);
        assertTrue(policy.canHaveSharedObjectCG(t1, t1.getPC(), ei, field));
        assertTrue(policy.setsSharedObjectCG(t1, t1.getPC(), ei, field));
        ThreadChoiceFromSet cg = (ThreadChoiceFromSet) vm.getSystemState().getNextChoiceGenerator();
        assertEquals("SHARED", cg.getId());
        // Two threads are runnable, yet the generator offers a single thread.
        assertEquals(1, cg.getAllThreadChoices().length);

        assertTrue(policy.canHaveSharedClassCG(t1, t1.getPC(), ei, field));
        assertTrue(policy.setsSharedClassCG(t1, t1.getPC(), ei, field));
        // Array accesses never get a shared choice point here.
        assertFalse(policy.canHaveSharedArrayCG(t1, t1.getPC(), ei, 0));

        // With every timeout-runnable thread blocked, the shared-object point sets nothing.
        for (ThreadInfo ti : vm.getThreadList().getTimeoutRunnables()) {
            ti.setState(State.BLOCKED);
        }
        assertFalse(policy.setsSharedObjectCG(t1, t1.getPC(), ei, field));
    }
}
