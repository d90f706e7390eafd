// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime;

import com.contivo.mixedruntime.model.Block;

public class DependencyAnalyzer {
    public enum DependencyType {
        SOURCE
    }

    /** A target block waits for the data of a source block of input number input. */
    public static class Dependency {
        public final Block block;
        public final int input;

        public Dependency(Block block, DependencyType type, int input) {
            this.block = block;
            this.input = input;
        }
    }
}
