// Stand-in for the JPF host (served by no registry): a method of a class.
package gov.nasa.jpf.vm;

public class MethodInfo extends InfoObject {

    private final String className;
    private final String name;

    public MethodInfo(String className, String name) {
        this.className = className;
        this.name = name;
    }

    /** The class name, ".", the method name. */
    public String getBaseName() {
        return className + "." + name;
    }
}
