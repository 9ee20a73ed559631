// Stand-in for the JPF host (served by no registry): an instruction of a method.
package gov.nasa.jpf.vm;

public class Instruction {

    private final MethodInfo mi;

    public Instruction(MethodInfo mi) {
        this.mi = mi;
    }

    public MethodInfo getMethodInfo() {
        return mi;
    }
}
