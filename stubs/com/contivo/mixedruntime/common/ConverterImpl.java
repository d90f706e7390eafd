// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.common;

import java.math.BigDecimal;

/** Turns a rule's values into text. */
public class ConverterImpl {
    /** The number in plain decimal, without a trailing ".0": 4000.0 gives "4000", 2.5 gives "2.5". */
    public String toString(Double number) {
        return BigDecimal.valueOf(number).stripTrailingZeros().toPlainString();
    }
}
