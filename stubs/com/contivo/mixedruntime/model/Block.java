// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.model;

import com.contivo.mixedruntime.DependencyAnalyzer;
import com.contivo.mixedruntime.common.CacheKey;
import com.contivo.mixedruntime.common.Context;
import com.contivo.mixedruntime.common.IterationHierarchy;
import com.contivo.transform.MapTrace;

import java.util.Collections;
import java.util.List;

/**
 * One node of a document's tree: a group or a field at an xpath whose segments, from the document's
 * name down, number getDepth(). The defaults serve the blocks that do not write a member.
 */
public interface Block {
    String getName();

    String getXpath();

    int getNumber();

    int getDepth();

    default Block getParent() {
        return null;
    }

    default boolean isMandatory() {
        return false;
    }

    default boolean isSensitive() {
        return false;
    }

    default boolean isLooping() {
        return false;
    }

    /** The source blocks whose data this block waits for. */
    default List<DependencyAnalyzer.Dependency> getDependencies() {
        return Collections.emptyList();
    }

    /** Opens the group in the output. */
    default void start(IterationHierarchy iterations, DiskBackedMap<CacheKey, Object> data, Context context,
                       DiskBackedMap<CacheKey, MapTrace> traceData, Output output) {
    }

    /** Closes the group in the output. */
    default void end(Output output) {
    }

    /** Hands the block's value at the given iterations to the output. */
    default void process(IterationHierarchy iterations, DiskBackedMap<CacheKey, Object> data, Context context,
                         DiskBackedMap<CacheKey, MapTrace> traceData, Output output) {
    }
}
