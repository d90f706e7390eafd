// Stands in for the runtime library that the generated transform imports.
package com.contivo.util;

/** A failure that the code does not expect to recover from. */
public class UnexpectedException extends RuntimeException {
    public UnexpectedException(String message) {
        super(message);
    }

    public UnexpectedException(Throwable cause) {
        super(cause);
    }
}
