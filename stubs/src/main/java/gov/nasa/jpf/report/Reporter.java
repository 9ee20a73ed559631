// Stand-in for the JPF host (served by no registry): gives the publishers the run to report on.
package gov.nasa.jpf.report;

import gov.nasa.jpf.vm.VM;

public class Reporter {

    private final VM vm;

    public Reporter(VM vm) {
        this.vm = vm;
    }

    public VM getVM() {
        return vm;
    }
}
