// Stand-in for the JPF host (served by no registry): the CG set for the next transition and the
// atomic section.
package gov.nasa.jpf.vm;

public class SystemState {

    private ChoiceGenerator<?> nextCg;
    private int cgCount;
    private int atomicLevel;
    private boolean blockedInAtomicSection;

    public boolean setNextChoiceGenerator(ChoiceGenerator<?> cg) {
        nextCg = cg;
        cgCount++;
        return true;
    }

    public ChoiceGenerator<?> getNextChoiceGenerator() {
        return nextCg;
    }

    /** The number of CGs set in this run. */
    public int getChoiceGeneratorCount() {
        return cgCount;
    }

    /** The host starts the next transition: the CG set for it has been taken. */
    public void initializeNextTransition() {
        nextCg = null;
        blockedInAtomicSection = false;
    }

    public void incAtomic() {
        atomicLevel++;
    }

    public boolean isAtomic() {
        return atomicLevel > 0;
    }

    public void setBlockedInAtomicSection() {
        blockedInAtomicSection = true;
    }

    public boolean isBlockedInAtomicSection() {
        return blockedInAtomicSection;
    }
}
