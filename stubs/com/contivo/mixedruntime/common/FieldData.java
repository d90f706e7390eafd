// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.common;

/** A field that an output is given a value for. Only the name is used. */
public class FieldData extends NodeData {
    public enum FieldType {
        element
    }

    public FieldData(String name, String namespace, int minLength, int maxLength, boolean flag, FieldType type, Object extra) {
        super(name);
    }
}
