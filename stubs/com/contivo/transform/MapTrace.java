// Stands in for the runtime library that the generated transform imports.
package com.contivo.transform;

/** A trace of how a value was mapped; no input or transform here keeps one. */
public class MapTrace {
}
