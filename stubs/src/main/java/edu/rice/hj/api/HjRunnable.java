// Replacement for the HJ library (served by no registry): the body of a task.
package edu.rice.hj.api;

@FunctionalInterface
public interface HjRunnable {
    void run();
}
