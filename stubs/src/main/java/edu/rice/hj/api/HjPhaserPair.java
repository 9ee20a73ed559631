// Replacement for the HJ library (served by no registry): a phaser and the mode a new task gets
// on it.
package edu.rice.hj.api;

public class HjPhaserPair {

    public final HjPhaser phaser;
    public final HjPhaserMode mode;

    public HjPhaserPair(HjPhaser phaser, HjPhaserMode mode) {
        this.phaser = phaser;
        this.mode = mode;
    }
}
