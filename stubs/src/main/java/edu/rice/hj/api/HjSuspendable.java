// Replacement for the HJ library (served by no registry): a body that may wait, as in a finish.
package edu.rice.hj.api;

@FunctionalInterface
public interface HjSuspendable {
    void run();
}
