// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.common;

import com.contivo.mixedruntime.model.DiskBackedMap;
import com.contivo.mixedruntime.model.InputBlock;
import com.contivo.mixedruntime.model.Output;
import com.contivo.mixedruntime.model.OutputValue;
import com.contivo.mixedruntime.model.ParserUtil;
import com.contivo.transform.MapTrace;
import com.contivo.util.UnexpectedException;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a document into keyed data. An element's path is the document's name, the first segment of
 * the root block's xpath, and the element names from the root down, joined by '|'; a path in the
 * block map selects the block that the element populates. Elements without a block are skipped with
 * their content. The trace map, the flag, the separator and the record size are taken and not used.
 */
public class XmlParser implements InputParser {
    private static final Output DISCARD = new OutputValue() {
        public void value(NodeData node, Object value) {
        }
    };

    private final XmlPullParser xpp;
    private final Map<String, Integer> blockMap;
    private final InputBlock[] blocks;
    private final String documentName;
    private DiskBackedMap<CacheKey, Object> data;
    private Context context;
    private InputStream input;
    private String encoding;

    public XmlParser(XmlPullParser xpp, Map<String, Integer> blockMap, InputBlock[] blocks, DiskBackedMap<CacheKey, Object> data,
                     DiskBackedMap<CacheKey, MapTrace> traceData, boolean flag, String separator, long maxRecordSize) {
        this.xpp = xpp;
        this.blockMap = blockMap;
        this.blocks = blocks;
        this.data = data;
        this.documentName = blocks[0].getXpath().split("\\|")[0];
    }

    public void setInput(InputStream input, String encoding) {
        this.input = input;
        this.encoding = encoding;
    }

    public boolean hasInput() {
        return input != null;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void resetMaps(DiskBackedMap<CacheKey, Object> data, DiskBackedMap<CacheKey, MapTrace> traceData, DiskBackedMap<CacheKey, Object> extraData) {
        this.data = data;
    }

    public String getCurrNodeName() {
        return xpp.getName();
    }

    public String readText() {
        try {
            return xpp.nextText();
        } catch (Exception e) {
            throw new UnexpectedException(e);
        }
    }

    /**
     * Populates the blocks at their start tags and finishes them at their end tags, from the first
     * iteration on. At the end of the document the root block is started, which fails a document
     * without that root. Stops with InputTerminated once the context is terminated.
     */
    public void parse() throws Exception {
        xpp.setInput(input, encoding);
        IterationList iterations = new IterationList();
        Deque<String> paths = new ArrayDeque<String>();
        paths.push(documentName);
        Deque<Map<String, Integer>> childCounts = new ArrayDeque<Map<String, Integer>>();
        childCounts.push(new HashMap<String, Integer>());
        for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
            if (context.isTerminated())
                throw new ParserUtil.InputTerminated();
            if (event == XmlPullParser.START_TAG) {
                iterations.addIndex(childCounts.peek().merge(xpp.getName(), 1, Integer::sum) - 1);
                childCounts.push(new HashMap<String, Integer>());
                paths.push(paths.peek() + "|" + xpp.getName());
                Integer number = blockMap.get(paths.peek());
                if (number != null)
                    blocks[number].populate(iterations, data, context, this, null);
                else
                    skipElement();
            }
            if (xpp.getEventType() == XmlPullParser.END_TAG) {
                Integer number = blockMap.get(paths.pop());
                if (number != null)
                    blocks[number].finish(iterations, data, null, context, this);
                iterations.removeLastIndex();
                childCounts.pop();
            }
        }
        blocks[0].start(iterations, data, context, null, DISCARD);
    }

    /** Moves to the end tag of the current element. */
    private void skipElement() throws Exception {
        for (int depth = 1; depth > 0; ) {
            int event = xpp.next();
            if (event == XmlPullParser.START_TAG)
                depth++;
            else if (event == XmlPullParser.END_TAG)
                depth--;
        }
    }
}
