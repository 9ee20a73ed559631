// Stand-in for the JPF host (served by no registry): the virtual machine's threads and state.
package gov.nasa.jpf.vm;

public class VM {

    private final SystemState systemState = new SystemState();
    private final ThreadList threadList = new ThreadList();

    public SystemState getSystemState() {
        return systemState;
    }

    public ThreadList getThreadList() {
        return threadList;
    }
}
