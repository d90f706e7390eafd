// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.model;

import java.util.Map;

/** The value restrictions of a transform or an input, by xpath. */
public interface Restrictions {
    Map<String, String[][]> getRestrictions();
}
