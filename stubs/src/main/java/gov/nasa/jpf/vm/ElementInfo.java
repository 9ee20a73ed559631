// Stand-in for the JPF host (served by no registry): the heap record of an object or class.
package gov.nasa.jpf.vm;

public abstract class ElementInfo {

    private ThreadInfoSet referencingThreads;
    private boolean shared;
    private boolean sharednessFrozen;

    public ThreadInfoSet getReferencingThreads() {
        return referencingThreads;
    }

    public void setReferencingThreads(ThreadInfoSet tis) {
        referencingThreads = tis;
    }

    /** The stand-in keeps no frozen copies of the heap, so every instance is modifiable. */
    public ElementInfo getModifiableInstance() {
        return this;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(ThreadInfo ti, boolean isShared) {
        shared = isShared;
    }

    public boolean isSharednessFrozen() {
        return sharednessFrozen;
    }

    public void freezeSharedness(boolean freeze) {
        sharednessFrozen = freeze;
    }
}
