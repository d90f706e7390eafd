// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.common;

import com.contivo.mixedruntime.model.Block;

import java.util.ArrayList;
import java.util.List;

/**
 * The parser's indices, one per level from the root element down: the n-th occurrence of an element
 * under the same parent has index n - 1.
 */
public class IterationList implements IterationHierarchy {
    protected final List<Integer> indices = new ArrayList<Integer>();

    public void addIndex(int index) {
        indices.add(index);
    }

    public int removeLastIndex() {
        return indices.remove(indices.size() - 1);
    }

    public void copy(IterationList other) {
        indices.clear();
        indices.addAll(other.indices);
    }

    /** A block of depth d has d - 1 levels; a level below the current ones has index 0. */
    public CacheKey getKey(Block block, boolean external) {
        int[] key = new int[block.getDepth() - 1];
        for (int level = 0; level < key.length && level < indices.size(); level++)
            key[level] = indices.get(level);
        return new CacheKey(block.getXpath(), key);
    }

    /** A block's loop is kept under the block's own key. */
    public CacheKey getLoopKey(Block block, boolean external) {
        return getKey(block, external);
    }
}
