// Stand-in for the JPF host (served by no registry): the threads that reference an object.
package gov.nasa.jpf.vm;

public interface ThreadInfoSet {

    /** Returns the set that holds ti as well: this one, or a new one. */
    ThreadInfoSet add(ThreadInfo ti);

    boolean isShared(ThreadInfo ti, ElementInfo ei);
}
