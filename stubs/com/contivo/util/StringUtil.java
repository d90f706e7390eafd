// Stands in for the runtime library that the generated transform imports.
package com.contivo.util;

public class StringUtil {
    /** True for null, or text that is empty or white space only. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
