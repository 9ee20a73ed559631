// Stand-in for the JPF host (served by no registry): the choices offered at a scheduling point.
package gov.nasa.jpf.vm;

public interface ChoiceGenerator<T> {

    String getId();
}
