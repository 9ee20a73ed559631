// Stand-in for the JPF host (served by no registry): the policy that the host asks whether an
// object or class is shared and whether an access to it is a scheduling point.
package gov.nasa.jpf.vm;

public interface SharednessPolicy {

    void initializeSharednessPolicy(VM vm, ApplicationContext appCtx);

    void initializeObjectSharedness(ThreadInfo allocThread, DynamicElementInfo ei);

    void initializeClassSharedness(ThreadInfo allocThread, StaticElementInfo ei);

    boolean canHaveSharedObjectCG(ThreadInfo ti, Instruction insn, ElementInfo eiFieldOwner, FieldInfo fi);

    ElementInfo updateObjectSharedness(ThreadInfo ti, ElementInfo ei, FieldInfo fi);

    boolean setsSharedObjectCG(ThreadInfo ti, Instruction insn, ElementInfo eiFieldOwner, FieldInfo fi);

    boolean canHaveSharedClassCG(ThreadInfo ti, Instruction insn, ElementInfo eiFieldOwner, FieldInfo fi);

    ElementInfo updateClassSharedness(ThreadInfo ti, ElementInfo ei, FieldInfo fi);

    boolean setsSharedClassCG(ThreadInfo ti, Instruction insn, ElementInfo eiFieldOwner, FieldInfo fi);

    boolean canHaveSharedArrayCG(ThreadInfo ti, Instruction insn, ElementInfo eiArray, int idx);

    ElementInfo updateArraySharedness(ThreadInfo ti, ElementInfo eiArray, int idx);

    boolean setsSharedArrayCG(ThreadInfo ti, Instruction insn, ElementInfo eiArray, int idx);

    boolean setsSharedObjectExposureCG(ThreadInfo ti, Instruction insn, ElementInfo eiFieldOwner, FieldInfo fi,
            ElementInfo eiExposed);

    boolean setsSharedClassExposureCG(ThreadInfo ti, Instruction insn, ElementInfo eiFieldOwner, FieldInfo fi,
            ElementInfo eiExposed);

    void cleanupThreadTermination(ThreadInfo ti);
}
