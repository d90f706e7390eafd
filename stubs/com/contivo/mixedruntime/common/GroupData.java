// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.common;

/** A group that an output opens. Only the name is used. */
public class GroupData extends NodeData {
    public GroupData(String name, String namespace, boolean flag, Object extra) {
        super(name);
    }
}
