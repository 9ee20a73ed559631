// Stand-in for the JPF host (served by no registry): prints the statistics of a run to the console.
package gov.nasa.jpf.report;

import gov.nasa.jpf.Config;
import gov.nasa.jpf.vm.VM;

import java.io.PrintWriter;

public class ConsolePublisher {

    protected final Reporter reporter;
    protected PrintWriter out = new PrintWriter(System.out, true);

    public ConsolePublisher(Config conf, Reporter reporter) {
        this.reporter = reporter;
    }

    public void printStatistics(PrintWriter pw) {
        VM vm = reporter.getVM();
        pw.println("====================================================== statistics");
        pw.println("threads:           " + vm.getThreadList().size());
        pw.println("choice generators: " + vm.getSystemState().getChoiceGeneratorCount());
        pw.flush();
    }

    public void publishStatistics() {
        printStatistics(out);
    }
}
