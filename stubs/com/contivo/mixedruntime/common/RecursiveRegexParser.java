// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.common;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Wraps a pull parser with a bundled regex machine. No input here bundles one, so this parses as
 * the pull parser does and takes the machine and the root path without using them.
 */
public class RecursiveRegexParser extends MXParser {
    public RecursiveRegexParser(XmlPullParser parser, ParsingMachine.MachineFinder finder, String rootPath)
            throws XmlPullParserException {
        setFeature(FEATURE_PROCESS_NAMESPACES, parser.getFeature(FEATURE_PROCESS_NAMESPACES));
    }
}
