// Stand-in for the JPF host (served by no registry): one thread of the VM, in the state the host
// sets.
package gov.nasa.jpf.vm;

public class ThreadInfo {

    public enum State { NEW, RUNNING, BLOCKED, TERMINATED }

    private final int id;
    private final ApplicationContext appCtx;
    private State state = State.NEW;
    private StackFrame top;
    private boolean firstStepInsn;

    public ThreadInfo(int id, ApplicationContext appCtx) {
        this.id = id;
        this.appCtx = appCtx;
    }

    public int getId() {
        return id;
    }

    public ApplicationContext getApplicationContext() {
        return appCtx;
    }

    public void setState(State state) {
        this.state = state;
    }

    public boolean isRunnable() {
        return state == State.RUNNING;
    }

    public boolean isAlive() {
        return state != State.NEW && state != State.TERMINATED;
    }

    /** True while the thread re-executes the instruction that set the last CG. */
    public boolean isFirstStepInsn() {
        return firstStepInsn;
    }

    public void setFirstStepInsn(boolean b) {
        firstStepInsn = b;
    }

    /** The stand-in host plays no empty transitions. */
    public boolean isEmptyTransitionEnabled() {
        return false;
    }

    /** The stand-in host attaches no attributes to threads. */
    public boolean hasAttr(Class<?> type) {
        return false;
    }

    /** The thread enters mi. */
    public void pushFrame(MethodInfo mi) {
        top = new StackFrame(mi, top);
    }

    public StackFrame getTopFrame() {
        return top;
    }

    public Instruction getPC() {
        return top.getPC();
    }
}
