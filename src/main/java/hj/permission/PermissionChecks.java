package hj.permission;

import hj.verify.permission.PermissionChecker;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Read/write permission calls that tasks make on an object. Each object (by identity) has its own
 * PermissionChecker, whose rules apply; the calls on one object are made one at a time.
 */
public class PermissionChecks {

    private static final Map<Object, PermissionChecker> checkers = new IdentityHashMap<>();

    private static void check(Object x, Consumer<PermissionChecker> call) {
        PermissionChecker checker;
        synchronized (checkers) {
            checker = checkers.computeIfAbsent(x, k -> new PermissionChecker());
        }
        synchronized (checker) {
            call.accept(checker);
        }
    }

    public static void acquireR(Object x) {
        check(x, PermissionChecker::acquireRead);
    }

    public static void releaseR(Object x) {
        check(x, PermissionChecker::releaseRead);
    }

    public static void acquireW(Object x) {
        check(x, PermissionChecker::acquireWrite);
    }

    public static void releaseW(Object x) {
        check(x, PermissionChecker::releaseWrite);
    }
}
