// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.common;

import java.util.Arrays;

/** A block's xpath with one index per level, from the root element down to the block. */
public class CacheKey {
    private final String xpath;
    private final int[] indices;

    public CacheKey(String xpath, int[] indices) {
        this.xpath = xpath;
        this.indices = indices;
    }

    public int getLastIndex() {
        return indices[indices.length - 1];
    }

    public boolean equals(Object other) {
        return other instanceof CacheKey && xpath.equals(((CacheKey) other).xpath)
                && Arrays.equals(indices, ((CacheKey) other).indices);
    }

    public int hashCode() {
        return 31 * xpath.hashCode() + Arrays.hashCode(indices);
    }

    public String toString() {
        return xpath + Arrays.toString(indices);
    }

    /** Names the logical record and the key of a value that a message is about. */
    public static class MessageKey {
        private final String record;
        private final CacheKey key;

        public MessageKey(String record, CacheKey key) {
            this.record = record;
            this.key = key;
        }

        public String toString() {
            return record + " at " + key;
        }
    }
}
