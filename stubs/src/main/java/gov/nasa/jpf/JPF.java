// Stand-in for the JPF host (served by no registry): no model checker, only a short example that
// does the host's part. It creates the classes that the settings file names, builds a VM with a
// main thread and N task threads and plays one run of host events through them, printing the CG
// that the policies set for each event, then the publisher's statistics.
// Usage: java -cp target/classes gov.nasa.jpf.JPF jpf.properties [N]
package gov.nasa.jpf;

import gov.nasa.jpf.report.ConsolePublisher;
import gov.nasa.jpf.report.Reporter;
import gov.nasa.jpf.vm.AllRunnablesSyncPolicy;
import gov.nasa.jpf.vm.ApplicationContext;
import gov.nasa.jpf.vm.ChoiceGenerator;
import gov.nasa.jpf.vm.DynamicElementInfo;
import gov.nasa.jpf.vm.ElementInfo;
import gov.nasa.jpf.vm.FieldInfo;
import gov.nasa.jpf.vm.MethodInfo;
import gov.nasa.jpf.vm.SharednessPolicy;
import gov.nasa.jpf.vm.ThreadInfo;
import gov.nasa.jpf.vm.ThreadInfo.State;
import gov.nasa.jpf.vm.VM;
import gov.nasa.jpf.vm.choice.ThreadChoiceFromSet;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.stream.Collectors;

public class JPF {

    private final VM vm = new VM();

    private void report(String event, boolean cgSet) {
        String cg = "none";
        if (cgSet) {
            ChoiceGenerator<?> next = vm.getSystemState().getNextChoiceGenerator();
            cg = next.getId() + " " + Arrays.stream(((ThreadChoiceFromSet) next).getAllThreadChoices())
                    .map(ti -> "t" + ti.getId()).collect(Collectors.joining(",", "[", "]"));
        }
        System.out.println(event + ": CG " + cg);
        vm.getSystemState().initializeNextTransition();
    }

    public static void main(String[] args) throws IOException {
        Config conf = new Config();
        // Unlike JPF's own main, which builds its Config from the command-line arguments
        // (application-property files and +key=value settings), this reads the plain properties
        // file args[0] and takes args[1] as the number of task threads.
        try (Reader in = new FileReader(args[0])) {
            conf.load(in);
        }
        new JPF().run(conf, args.length > 1 ? Integer.parseInt(args[1]) : 2);
    }

    private void run(Config conf, int n) {
        Class<?>[] configArg = { Config.class };
        AllRunnablesSyncPolicy sync = conf.getInstance("vm.scheduler.sync.class",
                AllRunnablesSyncPolicy.class, configArg, new Object[] { conf });
        SharednessPolicy sharedness = conf.getInstance("vm.scheduler.sharedness.class",
                SharednessPolicy.class, configArg, new Object[] { conf });
        ConsolePublisher publisher = conf.getInstance("report.console.class", ConsolePublisher.class,
                new Class<?>[] { Config.class, Reporter.class }, new Object[] { conf, new Reporter(vm) });
        ApplicationContext app = new ApplicationContext();
        sync.initializeSyncPolicy(vm, app);
        sharedness.initializeSharednessPolicy(vm, app);

        ThreadInfo main = new ThreadInfo(0, app);
        main.pushFrame(new MethodInfo("Main", "main"));
        main.setState(State.RUNNING);
        vm.getThreadList().add(main);
        ThreadInfo[] tasks = new ThreadInfo[n];
        for (int i = 0; i < n; i++) {
            tasks[i] = new ThreadInfo(i + 1, app);
            tasks[i].pushFrame(new MethodInfo("Task", "run"));
            vm.getThreadList().add(tasks[i]);
        }
        DynamicElementInfo obj = new DynamicElementInfo(1);
        sharedness.initializeObjectSharedness(main, obj);
        ElementInfo shared = obj;
        FieldInfo field = new FieldInfo();

        for (ThreadInfo t : tasks) {
            t.setState(State.RUNNING);
            report("t0 starts t" + t.getId(), sync.setsStartCG(main, t));
        }
        for (ThreadInfo t : tasks) {
            shared = sharedness.updateObjectSharedness(t, shared, field);
            report("t" + t.getId() + " writes the shared object", shared.isShared()
                    && sharedness.canHaveSharedObjectCG(t, t.getPC(), shared, field)
                    && sharedness.setsSharedObjectCG(t, t.getPC(), shared, field));
        }
        for (ThreadInfo t : tasks) {
            t.setState(State.BLOCKED);
            report("t" + t.getId() + " parks for 10 ms", sync.setsParkCG(t, false, 10000000));
        }
        for (ThreadInfo t : tasks) {
            t.setState(State.RUNNING); // the park timed out
        }
        main.setState(State.BLOCKED);
        report("t0 joins t1", sync.setsJoinCG(main, tasks[0], 0));
        for (ThreadInfo t : tasks) {
            t.setState(State.TERMINATED);
            if (t == tasks[0]) {
                main.setState(State.RUNNING);
            }
            report("t" + t.getId() + " terminates", sync.setsTerminationCG(t));
        }
        main.setState(State.TERMINATED);
        report("t0 terminates", sync.setsTerminationCG(main));
        publisher.publishStatistics();
    }
}
