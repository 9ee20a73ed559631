// Stand-in for the JPF host (served by no registry): the application (process) that threads belong
// to; threads of one application share the same instance.
package gov.nasa.jpf.vm;

public class ApplicationContext {
}
