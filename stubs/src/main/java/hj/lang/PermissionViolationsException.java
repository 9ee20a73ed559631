// Replacement for the HJ library (served by no registry): thrown in a task whose permission
// request conflicts with one that another task holds.
package hj.lang;

public class PermissionViolationsException extends RuntimeException {
}
