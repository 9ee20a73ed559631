// Stand-in for the JPF host (served by no registry): a field of a class.
package gov.nasa.jpf.vm;

public class FieldInfo extends InfoObject {
}
