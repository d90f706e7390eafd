// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.runtime.wrapper;

/** The names of a transform's properties; this transform writes them as literals. */
public interface PropertyNames {
}
