// Stands in for the runtime library that the generated transform imports.
package com.contivo.util.lang;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListUtil {
    /** A new list of the given items, in their order. */
    @SafeVarargs
    public static <T> List<T> list(T... items) {
        return new ArrayList<T>(Arrays.asList(items));
    }
}
