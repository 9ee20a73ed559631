// Stand-in for the JPF host (served by no registry): marks attributes that belong to the host.
package gov.nasa.jpf;

public interface SystemAttribute {
}
