// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.common;

public class ParsingMachine {
    /** A serialized regex machine that an input may bundle; this transform bundles none. */
    public interface MachineFinder {
    }
}
