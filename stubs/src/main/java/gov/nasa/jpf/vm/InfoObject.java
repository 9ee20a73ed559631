// Stand-in for the JPF host (served by no registry): what fields and methods have in common.
package gov.nasa.jpf.vm;

public abstract class InfoObject {

    /** The stand-in host attaches no attributes to fields or methods. */
    public boolean hasAttr(Class<?> type) {
        return false;
    }
}
