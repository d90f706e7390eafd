// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.model;

import com.contivo.mixedruntime.common.Context;

import java.util.Map;

/** A transform: it reads its inputs and gives the target blocks. */
public interface Transform extends Input {
    void initializeTransform(Context context, Input... inputs) throws Exception;

    Map<String, String[][]> getRestrictions();

    Object getProperty(String name);
}
