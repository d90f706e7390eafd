// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.model;

/** The kind of document that an input reads or a target writes. */
public enum IOType {
    XML
}
