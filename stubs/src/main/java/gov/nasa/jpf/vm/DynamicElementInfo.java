// Stand-in for the JPF host (served by no registry): the heap record of an object.
package gov.nasa.jpf.vm;

public class DynamicElementInfo extends ElementInfo {

    private final int objRef;

    public DynamicElementInfo(int objRef) {
        this.objRef = objRef;
    }

    public int getObjectRef() {
        return objRef;
    }
}
