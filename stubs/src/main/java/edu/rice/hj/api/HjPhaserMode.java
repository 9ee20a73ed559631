// Replacement for the HJ library (served by no registry): what a task registered on a phaser does
// at next(): signal, wait, or both.
package edu.rice.hj.api;

public enum HjPhaserMode {
    SIG, WAIT, SIG_WAIT
}
