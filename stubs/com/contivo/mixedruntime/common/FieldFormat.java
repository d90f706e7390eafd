// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.common;

/**
 * A field's format. Every format of this transform preserves white space and sets no other
 * processing, so its arguments are taken and not used.
 */
public class FieldFormat {
    public enum WSProcType {
        PRESERVE
    }

    public static class ValueLimiters {
        public ValueLimiters(Object min, boolean minSet, Object max, boolean maxSet) {
        }
    }

    public static class WSPadFlags {
        public WSPadFlags(boolean pad, WSProcType procType, boolean b2, char padChar, boolean b4, boolean b5) {
        }
    }

    public FieldFormat(int maxLength, int minLength, int n2, int n3, int n4, boolean b5, int n6, ValueLimiters limiters,
                       WSPadFlags wsPadFlags, String s9, String[][] table, int n11, Object o12, boolean b13, Object o14,
                       int n15, int n16, int n17, boolean b18, Object o19, boolean b20) {
    }

    /** Null for null, else the value's text as it is. */
    public Object prepareTargetFieldData(Context context, String xpath, boolean b2, boolean b3, boolean b4, Object value,
                                         CacheKey.MessageKey key, boolean b7) {
        return value == null ? null : value.toString();
    }

    public Object prepareTargetFieldData(Context context, String xpath, boolean b2, boolean b3, boolean b4, Object value,
                                         CacheKey.MessageKey key, boolean b7, boolean sensitive) {
        return prepareTargetFieldData(context, xpath, b2, b3, b4, value, key, b7);
    }
}
