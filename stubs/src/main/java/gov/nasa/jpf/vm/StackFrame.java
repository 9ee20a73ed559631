// Stand-in for the JPF host (served by no registry): a method call on a thread's stack.
package gov.nasa.jpf.vm;

public class StackFrame {

    private final MethodInfo mi;
    private final StackFrame previous;
    private final Instruction pc;

    public StackFrame(MethodInfo mi, StackFrame previous) {
        this.mi = mi;
        this.previous = previous;
        this.pc = new Instruction(mi);
    }

    public MethodInfo getMethodInfo() {
        return mi;
    }

    public StackFrame getPrevious() {
        return previous;
    }

    public Instruction getPC() {
        return pc;
    }
}
