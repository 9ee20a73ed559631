package hj.verify.permission;

/**
 * The task holding write permission in a PermissionChecker, and how many times it acquired it.
 */
class Writer {

    final int taskID;
    private int count = 1;

    Writer(int taskID) {
        this.taskID = taskID;
    }

    int getCount() {
        return count;
    }

    void incCount() {
        count++;
    }

    void decCount() {
        count--;
    }
}
