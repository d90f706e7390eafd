// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.model;

import com.contivo.mixedruntime.IDataLoader;
import com.contivo.mixedruntime.common.CacheKey;
import com.contivo.mixedruntime.common.Context;
import com.contivo.transform.MapTrace;

import java.util.Map;

/** What the inputs and the transform share. */
public interface Input {
    void setContext(Context context);

    boolean hasSource();

    void setSource(Object source);

    void parse();

    boolean isFinished();

    void reset(int level);

    void setLoader(IDataLoader loader);

    Block[] getOutputBlocks();

    Map<String, Integer> getBlockMap();

    DiskBackedMap<CacheKey, Object> getDataMap();

    DiskBackedMap<CacheKey, MapTrace> getTraceMap();

    DiskBackedMap<CacheKey, Object> getExtraDataMap();
}
