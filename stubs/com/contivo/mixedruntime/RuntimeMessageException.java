// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime;

import com.contivo.transform.MessageInfo;

/** A failure that carries a message's tags, which decide how a rule's failure is logged. */
public class RuntimeMessageException extends RuntimeException {
    private final MessageInfo info;

    public RuntimeMessageException(String message, MessageInfo info) {
        super(message);
        this.info = info;
    }

    public MessageInfo getInfo() {
        return info;
    }
}
