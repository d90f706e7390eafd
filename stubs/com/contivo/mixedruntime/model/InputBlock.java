// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.model;

import com.contivo.mixedruntime.common.CacheKey;
import com.contivo.mixedruntime.common.Context;
import com.contivo.mixedruntime.common.IterationHierarchy;
import com.contivo.transform.MapTrace;

/** A block of a source document, filled by the parser. */
public abstract class InputBlock implements Block {
    /** Called at the block's start tag; source is the parser. */
    public abstract void populate(IterationHierarchy iterations, DiskBackedMap<CacheKey, Object> data, Context context,
                                  Object source, DiskBackedMap<CacheKey, MapTrace> traceData);

    /** Called at the block's end tag; a field has nothing to finish. */
    public void finish(IterationHierarchy iterations, DiskBackedMap<CacheKey, Object> data,
                       DiskBackedMap<CacheKey, MapTrace> traceData, Context context, Object source) {
    }
}
