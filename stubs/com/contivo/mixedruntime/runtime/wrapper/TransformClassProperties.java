// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.runtime.wrapper;

/** Marks a class that carries a transform's properties. */
public interface TransformClassProperties {
}
