// Stand-in for the JPF host (served by no registry): a CG that offers the threads of a set.
package gov.nasa.jpf.vm.choice;

import gov.nasa.jpf.vm.ChoiceGenerator;
import gov.nasa.jpf.vm.ThreadInfo;

public class ThreadChoiceFromSet implements ChoiceGenerator<ThreadInfo> {

    private final String id;
    private final ThreadInfo[] values;

    /** The stand-in host treats every thread CG as a scheduling point. */
    public ThreadChoiceFromSet(String id, ThreadInfo[] set, boolean isSchedulingPoint) {
        this.id = id;
        this.values = set;
    }

    @Override
    public String getId() {
        return id;
    }

    public ThreadInfo[] getAllThreadChoices() {
        return values;
    }
}
