// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.common;

import com.contivo.mixedruntime.model.Block;

/** A target's indices, all 0 until a block's level is set. */
public class IterationIndexMap extends IterationList {
    public void setIndex(Block block, boolean external, int index) {
        int level = block.getDepth() - 2;
        while (indices.size() <= level)
            indices.add(0);
        indices.set(level, index);
    }

    public IterationIndexMap makeCopy() {
        IterationIndexMap copy = new IterationIndexMap();
        copy.copy(this);
        return copy;
    }
}
