// Stands in for the runtime library that the generated transform imports.
package com.contivo.transform;

/** The tags that a message carries. */
public enum Tag {
    FATAL, ERROR
}
