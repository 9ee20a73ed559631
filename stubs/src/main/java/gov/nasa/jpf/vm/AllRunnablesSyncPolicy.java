// Stand-in for the JPF host (served by no registry): the sync policy whose scheduling points offer
// every runnable thread.
package gov.nasa.jpf.vm;

import gov.nasa.jpf.Config;
import gov.nasa.jpf.vm.choice.ThreadChoiceFromSet;

public class AllRunnablesSyncPolicy {

    protected VM vm;

    /** Set when no thread can run while some are still alive. */
    protected static ChoiceGenerator<ThreadInfo> blockedWithoutChoice =
            new ThreadChoiceFromSet("BLOCKED", new ThreadInfo[0], true);

    public AllRunnablesSyncPolicy(Config config) {
    }

    public void initializeSyncPolicy(VM vm, ApplicationContext appCtx) {
        this.vm = vm;
    }

    /** The runnables of appCtx; all runnables when it has none. */
    protected ThreadInfo[] getTimeoutRunnables(ApplicationContext appCtx) {
        ThreadList tlist = vm.getThreadList();
        if (tlist.hasProcessTimeoutRunnables(appCtx)) {
            return tlist.getProcessTimeoutRunnables(appCtx);
        }
        return tlist.getTimeoutRunnables();
    }

    /**
     * JPF's own policy returns no CG when the only runnable thread is the current one and breaking
     * on a single choice is off. This stub makes a CG for any non-empty set of runnables.
     */
    protected ChoiceGenerator<ThreadInfo> getRunnableCG(String id, ThreadInfo tiCurrent) {
        ThreadInfo[] choices = getTimeoutRunnables(tiCurrent.getApplicationContext());
        return choices.length == 0 ? null : new ThreadChoiceFromSet(id, choices, true);
    }

    protected boolean setNextChoiceGenerator(ChoiceGenerator<ThreadInfo> cg) {
        return cg != null && vm.getSystemState().setNextChoiceGenerator(cg);
    }

    protected boolean setNonBlockingCG(String id, ThreadInfo tiCurrent) {
        if (tiCurrent.isFirstStepInsn() && !tiCurrent.isEmptyTransitionEnabled()) {
            return false;
        }
        if (vm.getSystemState().isAtomic()) {
            return false;
        }
        return setNextChoiceGenerator(getRunnableCG(id, tiCurrent));
    }

    protected boolean setBlockingCG(String id, ThreadInfo tiCurrent) {
        if (tiCurrent.isFirstStepInsn() && !tiCurrent.isEmptyTransitionEnabled()) {
            return false;
        }
        if (vm.getSystemState().isAtomic()) {
            vm.getSystemState().setBlockedInAtomicSection();
        }
        ChoiceGenerator<ThreadInfo> cg = getRunnableCG(id, tiCurrent);
        if (cg == null && vm.getThreadList().hasLiveThreads()) {
            cg = blockedWithoutChoice;
        }
        return setNextChoiceGenerator(cg);
    }

    public boolean setsStartCG(ThreadInfo ti, ThreadInfo tiStarted) {
        return setNonBlockingCG("START", ti);
    }

    public boolean setsWaitCG(ThreadInfo ti, long timeout) {
        return setBlockingCG("WAIT", ti);
    }

    public boolean setsBlockedThreadCG(ThreadInfo ti, ElementInfo ei) {
        return setBlockingCG("BLOCK", ti);
    }

    public boolean setsLockAcquisitionCG(ThreadInfo ti, ElementInfo ei) {
        return setNonBlockingCG("LOCK", ti);
    }

    public boolean setsParkCG(ThreadInfo ti, boolean isAbsTime, long timeout) {
        return setBlockingCG("PARK", ti);
    }

    public boolean setsBeginAtomicCG(ThreadInfo ti) {
        return setNonBlockingCG("BEGIN_ATOMIC", ti);
    }

    public boolean setsJoinCG(ThreadInfo ti, ThreadInfo tiJoin, long timeout) {
        return setBlockingCG("JOIN", ti);
    }

    public boolean setsTerminationCG(ThreadInfo ti) {
        return setBlockingCG("TERMINATE", ti);
    }
}
