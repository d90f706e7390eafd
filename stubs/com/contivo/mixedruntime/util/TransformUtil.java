// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.util;

import akka.actor.Inbox;

import com.contivo.mixedruntime.common.CacheKey;
import com.contivo.mixedruntime.common.Context;
import com.contivo.mixedruntime.common.FieldData;
import com.contivo.mixedruntime.common.GroupData;
import com.contivo.mixedruntime.common.IterationHierarchy;
import com.contivo.mixedruntime.model.Block;
import com.contivo.mixedruntime.model.BlockBase;
import com.contivo.mixedruntime.model.DiskBackedMap;
import com.contivo.mixedruntime.model.Output;
import com.contivo.transform.MapTrace;

import java.time.Duration;
import java.util.concurrent.TimeoutException;

/** What the target blocks share. Arguments that these steps do not need are taken and not used. */
public class TransformUtil {
    public static void startGroup(Block block, Object restriction, Object parentKey, boolean b3, boolean b4, boolean b5,
                                  boolean b6, boolean b7, IterationHierarchy iterations,
                                  DiskBackedMap<CacheKey, MapTrace> traceData, Output output) {
        output.start(new GroupData(block.getName(), "", false, null));
    }

    public static void processField(BlockBase block, boolean b1, boolean b2, boolean b3, int minLength, int maxLength,
                                    boolean b6, boolean b7, FieldData.FieldType type, boolean b9, Object o10, boolean b11,
                                    IterationHierarchy iterations, DiskBackedMap<CacheKey, Object> data,
                                    DiskBackedMap<CacheKey, MapTrace> traceData, Context context, Output output) {
        block.populate(iterations, data, context, null, traceData, output);
    }

    /** Hands a value to the output; a null value writes nothing. */
    public static void outputValue(Block block, boolean b1, boolean b2, boolean b3, int minLength, int maxLength, boolean b6,
                                   boolean b7, FieldData.FieldType type, Object o9, boolean b10, Object value,
                                   CacheKey.MessageKey key, Context context, Output output, Object o15) {
        if (value != null)
            output.value(new FieldData(block.getName(), "", minLength, maxLength, false, type, null), value);
    }

    /** Waits up to one second for a message: true if one came. */
    public static boolean waitForInbox(Inbox inbox, Context context, Block block, boolean flag) {
        try {
            inbox.receive(Duration.ofSeconds(1));
            return true;
        } catch (TimeoutException e) {
            return false;
        }
    }
}
