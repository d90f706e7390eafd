// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.model;

import com.contivo.mixedruntime.common.NodeData;

/** Keeps the last value that a source block hands it, for a rule to read. */
public class ValueOutput extends OutputValue {
    public Object value;

    public void value(NodeData node, Object value) {
        this.value = value;
    }
}
