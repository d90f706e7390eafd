// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.model;

import com.contivo.mixedruntime.common.CacheKey;
import com.contivo.mixedruntime.common.Context;
import com.contivo.mixedruntime.common.IterationHierarchy;
import com.contivo.transform.MapTrace;

/** A block of a target tree. */
public abstract class BlockBase implements Block {
    /** Works out the field's value from its sources and hands it to the output; groups have none. */
    public void populate(IterationHierarchy iterations, DiskBackedMap<CacheKey, Object> data, Context context,
                         Object record, DiskBackedMap<CacheKey, MapTrace> traceData, Output output) {
    }
}
