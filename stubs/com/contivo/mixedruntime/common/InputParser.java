// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.common;

/** The parser as an input block sees it, at the element that the block is populated for. */
public interface InputParser {
    String getCurrNodeName();

    /** Reads the element's text, up to its end tag. */
    String readText();
}
