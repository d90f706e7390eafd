// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime;

/** The message constants that a transform shares; this transform uses none. */
public interface MessageConstants {
}
