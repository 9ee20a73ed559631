// Stand-in for the JPF host (served by no registry): the record of a class's static fields.
package gov.nasa.jpf.vm;

public class StaticElementInfo extends ElementInfo {

    private final int classObjRef;

    public StaticElementInfo(int classObjRef) {
        this.classObjRef = classObjRef;
    }

    /** The reference of the class's java.lang.Class object; 0 while there is none. */
    public int getClassObjectRef() {
        return classObjRef;
    }
}
