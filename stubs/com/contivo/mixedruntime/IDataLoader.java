// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime;

/** Loads data for an input; the inputs here take it and keep none. */
public interface IDataLoader {
}
