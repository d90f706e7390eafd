// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.runtime.database;

/** A group of a database query; only its attribute field type is named here. */
public class QueryGroupNode {
    public static class AttrField {
    }
}
