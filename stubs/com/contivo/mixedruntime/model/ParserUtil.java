// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.model;

import com.contivo.mixedruntime.RuntimeMessageException;
import com.contivo.mixedruntime.common.CacheKey;
import com.contivo.mixedruntime.common.Context;
import com.contivo.mixedruntime.common.InputParser;
import com.contivo.mixedruntime.common.IterationHierarchy;
import com.contivo.transform.MapTrace;
import com.contivo.transform.MessageInfo;
import com.contivo.transform.Tag;
import com.contivo.util.StringUtil;

import java.util.Collections;

/** What the blocks share for storing, reading and checking the keyed data. */
public class ParserUtil {
    public static final String BLANK_MIN_ERROR_DATA = "BLANK_MIN_ERROR_DATA";

    /** Stands for an element that the document does not have. */
    private static final Object NO_DATA = new Object();

    /** Stops a parse once the context has been terminated. */
    public static class InputTerminated extends RuntimeException {
    }

    public static boolean isNoData(Object data) {
        return data == NO_DATA;
    }

    public static boolean isEmptyStringData(Object data) {
        return "".equals(data);
    }

    public static boolean isBlankTargetData(Object data) {
        return data == null || (data instanceof String && StringUtil.isBlank((String) data));
    }

    public static CacheKey.MessageKey convertToMessageKey(CacheKey key, String logicalRecord, boolean flag) {
        return new CacheKey.MessageKey(logicalRecord, key);
    }

    public static int getLastIndex(CacheKey key) {
        return key.getLastIndex();
    }

    /** The block's entry at the iterations, or null. */
    public static Object getData(Block block, int minOccurs, boolean iterationValidationOff, IterationHierarchy iterations,
                                 DiskBackedMap<CacheKey, Object> data, Context context, DiskBackedMap<CacheKey, MapTrace> traceData) {
        return data.get(iterations.getKey(block, true));
    }

    /** Stores the group's iteration index. */
    public static void populateGroup(Block block, CacheKey key, int minOccurs, int maxOccurs, boolean iterationValidationOff,
                                     IterationHierarchy iterations, DiskBackedMap<CacheKey, Object> data, Context context,
                                     Object source, DiskBackedMap<CacheKey, MapTrace> traceData) {
        store(block, key, maxOccurs, iterationValidationOff, getLastIndex(key), data, context);
    }

    /** Stores the element's text, read from the parser. */
    public static void populateField(Block block, CacheKey key, int minOccurs, int maxOccurs, boolean iterationValidationOff,
                                     boolean flag, IterationHierarchy iterations, DiskBackedMap<CacheKey, Object> data,
                                     Context context, Object source, DiskBackedMap<CacheKey, MapTrace> traceData,
                                     boolean flag2, boolean flag3) {
        store(block, key, maxOccurs, iterationValidationOff, ((InputParser) source).readText(), data, context);
    }

    /** With validation on, an occurrence past maxOccurs under one parent fails the parse. */
    private static void store(Block block, CacheKey key, int maxOccurs, boolean iterationValidationOff, Object value,
                              DiskBackedMap<CacheKey, Object> data, Context context) {
        if (!iterationValidationOff && getLastIndex(key) >= maxOccurs)
            throw new RuntimeMessageException(block.getXpath() + " occurs more than " + maxOccurs + " time(s)", new MessageInfo(Tag.ERROR));
        data.put(key, value);
        context.processBlock(block, key);
    }

    /** Puts the no-data marker for each block from..to that has no entry at the iterations. */
    public static void fillNoData(Block[] blocks, int from, int to, IterationHierarchy iterations, DiskBackedMap<CacheKey, Object> data,
                                  DiskBackedMap<CacheKey, MapTrace> traceData, Context context, Object source) {
        for (int i = from; i <= to; i++) {
            CacheKey key = iterations.getKey(blocks[i], true);
            if (!data.containsKey(key)) {
                data.put(key, NO_DATA);
                context.processBlock(blocks[i], key);
            }
        }
    }

    public static void fillNoData(Block[] blocks, int from, int to, IterationHierarchy iterations, DiskBackedMap<CacheKey, Object> data,
                                  DiskBackedMap<CacheKey, MapTrace> traceData, Context context, Object source, boolean flag) {
        fillNoData(blocks, from, to, iterations, data, traceData, context, source);
    }

    /** Reports a block whose index at its level, its count of iterations, is below minOccurs. */
    public static String doMinIterationValidation(Context context, IterationHierarchy iterations, Block block, int minOccurs,
                                                  boolean flag, DiskBackedMap<CacheKey, Object> data,
                                                  DiskBackedMap<CacheKey, MapTrace> traceData, boolean flag2) {
        if (getLastIndex(iterations.getKey(block, false)) >= minOccurs)
            return null;
        context.addMessage(10, block.getXpath(), null, null, null,
                Collections.<String, Object>singletonMap("message", "fewer than " + minOccurs + " iteration(s)"), null);
        return BLANK_MIN_ERROR_DATA;
    }
}
