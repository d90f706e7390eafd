// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.common;

public class LoopingControl {
    /** Whether a looping block has a next iteration, has none, or waits for its input. */
    public enum Status {
        HASNEXT, COMPLETE, INCOMPLETE
    }
}
