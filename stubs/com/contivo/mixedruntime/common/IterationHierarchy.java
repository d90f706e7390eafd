// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.common;

import com.contivo.mixedruntime.model.Block;

/** The current index of each level of a document's tree. */
public interface IterationHierarchy {
    /** The key of the block at the current indices of the levels down to it. */
    CacheKey getKey(Block block, boolean external);
}
