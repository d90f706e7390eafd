// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.common;

/** A node of a document that an output is given. */
public class NodeData {
    private final String name;

    public NodeData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
