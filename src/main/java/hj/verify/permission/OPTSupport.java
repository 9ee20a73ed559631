package hj.verify.permission;

/**
 * Helpers shared by the PermissionTracker states.
 */
class OPTSupport {

    /**
     * Reports a permission violation by throwing; declared with a tracker result so that a state
     * can return it.
     */
    static PermissionTracker violation(String msg) {
        throw new PermissionError(msg);
    }
}
