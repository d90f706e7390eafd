/*
 * Reads an XML employee document and stores its values in a cache keyed by iteration position. It
 * uses three static input blocks for the nested elements Employeedatabase, Employees and Name. The
 * constructor builds a namespace-aware pull parser, optionally wraps it with a serialized regex
 * machine from the classpath, and hands it to XmlParser. XmlParser shares the static blocks array
 * and blockMap index with every instance. setContext must run before parse or reset, since both
 * use transformContext. parse hands the actual parsing to a one-shot actor, which marks the input
 * finished and pings the context inbox when done.
 */
import akka.actor.ActorRef;
import akka.actor.UntypedActor;

import com.contivo.mixedruntime.IDataLoader;
import com.contivo.mixedruntime.common.CacheKey;
import com.contivo.mixedruntime.common.Context;
import com.contivo.mixedruntime.common.FieldData;
import com.contivo.mixedruntime.common.FieldFormat;
import com.contivo.mixedruntime.common.GroupData;
import com.contivo.mixedruntime.common.InputParser;
import com.contivo.mixedruntime.common.IterationHierarchy;
import com.contivo.mixedruntime.common.IterationList;
import com.contivo.mixedruntime.common.NodeData;
import com.contivo.mixedruntime.common.ParsingMachine;
import com.contivo.mixedruntime.common.RecursiveRegexParser;
import com.contivo.mixedruntime.common.XmlParser;
import com.contivo.mixedruntime.model.Block;
import com.contivo.mixedruntime.model.DiskBackedMap;
import com.contivo.mixedruntime.model.ForgetfulCache;
import com.contivo.mixedruntime.model.IOType;
import com.contivo.mixedruntime.model.Input;
import com.contivo.mixedruntime.model.InputBlock;
import com.contivo.mixedruntime.model.Output;
import com.contivo.mixedruntime.model.OutputValue;
import com.contivo.mixedruntime.model.ParserUtil;
import com.contivo.mixedruntime.model.Restrictions;
import com.contivo.transform.MapTrace;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class In_Transform_Employee_to_Employee1 implements Input {
    /**
     * An Output whose value callback has an empty body, so any value passed to it is dropped.
     */
    protected static final Output NOOP_VISITOR = new OutputValue() {
        @Override
        public void value(final NodeData parent, final Object value) {
        }
    };

    public static final IOType TYPE = IOType.XML;
    /**
     * Used both by the constructor and by setSource, so every stream this instance reads is
     * decoded the same way.
     */
    public static final String ENCODING = "ISO-8859-1";
    //ex. "iso-8859-1"
    //ex. "utf-8"

    private static boolean iterationValidationOff = false;

    /**
     * Replaced in the static initializer by the map from the restriction class loaded by name.
     */
    private static Map<String, String[][]> restrictions = new HashMap<String, String[][]>();


    /**
     * Maps each block's xpath to its index in blocks. It is shared by all instances and filled by
     * the first constructor that finds it empty.
     */
    private static Map<String, Integer> blockMap = new HashMap<String, Integer>();

    /**
     * Indexed by each block's getNumber. The static initializer fills slots 0, 1 and 2, which
     * matches the array length of 3.
     */
    public static InputBlock[] blocks = new InputBlock[3];

    /**
     * Starts true, turns false once a source is set, and is set true again by InputMessage.parse
     * after parsing ends normally or with an error.
     */
    public boolean isFinished() {
        return isFinished;
    }

    /**
     * Swaps in a new cache for set currentSet and points both the context and the parser at that
     * same map, so later lookups no longer go through the previous cache.
     */
    public void reset(final int currentSet) {
        dataMap = new ForgetfulCache<CacheKey, Object>("SOURCE", true);
        transformContext.setInputDataMap(dataMap, currentSet);
        transformContext.resetIdentityBuffer(currentSet);
        parser.resetMaps(dataMap, null, null);
    }

    @Override
    public boolean hasSource() {
        return parser.hasInput();
    }

    /**
     * The source must be an InputStream, otherwise the cast throws ClassCastException. The
     * finished flag is cleared first so a new parse counts as running.
     */
    public void setSource(final Object source) {
        isFinished = false;
        parser.setInput((InputStream) source, ENCODING);
    }

    private XmlParser parser;

    private DiskBackedMap<CacheKey, Object> dataMap;

    private Context transformContext;

    private boolean isFinished = true;

    /**
     * maxRecordSize goes straight to XmlParser. When source is null, isFinished stays true until
     * setSource supplies a stream.
     */
    public In_Transform_Employee_to_Employee1(final InputStream source, final long maxRecordSize, final boolean iterationValidationOff) throws Exception {
        In_Transform_Employee_to_Employee1.iterationValidationOff = iterationValidationOff;

        // Namespace processing is turned on before any wrapping, so the regex wrapper receives a
        // namespace-aware parser.
        XmlPullParser xpp = new MXParser();
        xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        ParsingMachine.MachineFinder fastMachine = null;

        // Wrap the pull parser with the serialized regex machine, if one is bundled.
        final InputStream machineStream = In_Transform_Employee_to_Employee1.class.getResourceAsStream("In_Transform_Employee_to_Employee1_regex.ser");
        // The regex machine resource is optional; without it the plain MXParser is used unchanged.
        if(machineStream != null) {
            final ObjectInputStream is = new ObjectInputStream(machineStream);
            fastMachine = (ParsingMachine.MachineFinder) is.readObject();
            is.close();
        }
        if(fastMachine != null) {
            // The wrapper is given the root path of block 0, the same xpath the root block
            // reports.
            xpp = new RecursiveRegexParser(xpp, fastMachine, "Employee1|Employeedatabase");
        }


        dataMap = new ForgetfulCache<CacheKey, Object>("SOURCE", true);
        // The parser receives the static blockMap and blocks plus this instance's dataMap, which
        // is the same map getDataMap returns and reset later replaces.
        parser = new XmlParser(xpp, blockMap, blocks, dataMap, null, true, "<>", maxRecordSize);

        parser.setInput(source, ENCODING);
        if (source != null) {
            isFinished = false;
        }

        // Only the first constructor to see an empty map fills it, writing under a lock on the
        // map. Each xpath maps to its array slot, for example
        // "Employee1|Employeedatabase|Employees" maps to 1.
        if(blockMap.isEmpty()) {
            synchronized (blockMap) {
                for (int i = 0; i < blocks.length; i++) {
                    blockMap.put(blocks[i].getXpath(), i);
                }
            }
        }
    }

    /**
     * Registers this instance's cache with the context, sets up its identity buffer, and passes
     * the context on to the parser. reset and parse both depend on this having run.
     */
    public void setContext(final Context transformContext) {
        this.transformContext = transformContext;
        this.transformContext.addInputDataMap(dataMap);
        this.transformContext.initializeIdentityBuffer();
        parser.setContext(this.transformContext);
    }

    /**
     * The loader is ignored; no data is loaded through it.
     */
    public void setLoader(final IDataLoader loader) {
    }

    public Block[] getOutputBlocks() {
        return blocks;
    }

    public Map<String, Integer> getBlockMap() {
        return blockMap;
    }

    public DiskBackedMap<CacheKey, Object> getDataMap() {
        return dataMap;
    }

    /**
     * No trace map is kept, so callers get null here and from getExtraDataMap.
     */
    public DiskBackedMap<CacheKey, MapTrace> getTraceMap() {
        return null;
    }

    public DiskBackedMap<CacheKey, Object> getExtraDataMap() {
        return null;
    }

    static {
        // Runs once, before any instance exists. It creates the restriction object by reflection
        // and builds the blocks. Any failure becomes ExceptionInInitializerError, which makes the
        // class unusable.
        try {
            restrictions = ((Restrictions) In_Transform_Employee_to_Employee1.class.getClassLoader().loadClass("S_Restriction_In_Transform_Employee_to_Employee1").newInstance()).getRestrictions();
            createSourceBlocks();
        } catch (final Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Adds the root block at slot 0, then the two nested blocks. Children look up their parent
     * from the array when getParent is called, not when they are created.
     */
    public static void createSourceBlocks() {
        // Root block at depth 2. populate stores the current element name under this block's key
        // and asks the context to process the block.
        addBlock(new InputBlock() {
            String xPath = "Employee1|Employeedatabase";
            private final String name = "Employeedatabase";
            private final int depth = 2;
            public int getNumber() {
                return 0;
            }

            public int getDepth() {
                return depth;
            }
            public String getName() {
                return name;
            }

            public void populate(final IterationHierarchy iterations, final DiskBackedMap<CacheKey, Object> data, final Context context, final Object parser, final DiskBackedMap<CacheKey, MapTrace> traceMap) {
                final CacheKey currKey = iterations.getKey(this,true);
                data.put(currKey, ((InputParser) parser).getCurrNodeName());
                context.processBlock(this, currKey);
            }

            @Override
            public String getXpath() {
                return this.xPath;
            }

            public void finish(final IterationHierarchy iterations, final DiskBackedMap<CacheKey, Object> data, final DiskBackedMap<CacheKey, MapTrace> traceMap, final Context context, final Object parser) {
                // Passes the range from this block's number 0 to its lastChild 2.
                ParserUtil.fillNoData(blocks, 0, 2, iterations, data, traceMap, context, parser);
            }

            public int lastChild() {
                return 2;
            }

            public void start(final IterationHierarchy iterations, final DiskBackedMap<CacheKey, Object> data, final Context context, final DiskBackedMap<CacheKey, MapTrace> trace, final Output visitor) {
                // Unlike the child blocks, the root block requires data. If none is found, start
                // throws, because the input does not have the expected root.
                if (ParserUtil.getData(this, 1, true, iterations, data, context, trace) != null) {
                    visitor.start(new GroupData(name, "", false, null));
                } else {
                    throw new RuntimeException("Input Data does not match the Interface definition");
                }
            }

        }, 0);
        createSourceBlocks0();
    }

    public static void createSourceBlocks0() {
        // Group block for Employees at depth 3, whose parent is slot 0.
        addBlock(new InputBlock() {
            String xPath = "Employee1|Employeedatabase|Employees";
            private final String name = "Employees";
            private final int depth = 3;
            public int getNumber() {
                return 1;
            }

            public int getDepth() {
                return depth;
            }
            public String getName() {
                return name;
            }

            public void populate(final IterationHierarchy iterations, final DiskBackedMap<CacheKey, Object> data, final Context context, final Object parser, final DiskBackedMap<CacheKey, MapTrace> traceMap) {
                final CacheKey currKey = iterations.getKey(this,true);
                // Populates only when the key is new, so a repeated event at the same iteration
                // position does not overwrite the stored group.
                if (!data.containsKey(currKey)) {
                    ParserUtil.populateGroup(this, currKey, 0, 1, iterationValidationOff, iterations, data, context, parser, traceMap);
                }
            }

            @Override
            public String getXpath() {
                return this.xPath;
            }

            public void finish(final IterationHierarchy iterations, final DiskBackedMap<CacheKey, Object> data, final DiskBackedMap<CacheKey, MapTrace> traceMap, final Context context, final Object parser) {
                // Same range helper as the root block, from this block's number 1 to its lastChild
                // 2, with an extra false flag that the root call does not pass.
                ParserUtil.fillNoData(blocks, 1, 2, iterations, data, traceMap, context, parser, false);
            }

            public int lastChild() {
                return 2;
            }

            public Block getParent() {
                return blocks[0];
            }

            public void start(final IterationHierarchy indices, final DiskBackedMap<CacheKey, Object> data, final Context context, final DiskBackedMap<CacheKey, MapTrace> trace, final Output visitor) {
                final Object group = ParserUtil.getData(this, 0, iterationValidationOff, indices, data, context, trace);
                // A missing group or the no-data marker just skips the group start; nothing is
                // thrown, since this block is not mandatory.
                if (group != null && !ParserUtil.isNoData(group)) {
                    visitor.start(new GroupData(name, "",false,null));
                }
            }

            public boolean isMandatory() {
                return false;
            }

            // There are no attribute fields, so getAttrFieldPaths returns an empty list.
            final String[] attrFields = new String[] {};
            public List<String> getAttrFieldPaths() {
                return Arrays.asList(attrFields);
            }


        }, 1);
        // Field block for Name at depth 4, whose parent is the Employees block in slot 1.
        addBlock(new InputBlock() {
            String xPath = "Employee1|Employeedatabase|Employees|Name";
            private final String name = "Name";
            private final int depth = 4;
            public int getNumber() {
                return 2;
            }

            public int getDepth() {
                return depth;
            }
            public String getName() {
                return name;
            }

            public void populate(final IterationHierarchy iterations, final DiskBackedMap<CacheKey, Object> data, final Context context, final Object parser, final DiskBackedMap<CacheKey, MapTrace> traceMap) {
                final CacheKey currKey = iterations.getKey(this,true);
                if (!data.containsKey(currKey)) {
                    // Also guarded by containsKey, so the first value stored for an iteration
                    // position is kept.
                    ParserUtil.populateField(this, currKey, 0, 1, iterationValidationOff, true, iterations, data, context, parser, traceMap, true, false);
                }
            }

            @Override
            public String getXpath() {
                return this.xPath;
            }

            public Block getParent() {
                return blocks[1];
            }

            public boolean isMandatory() {
                return false;
            }

            public String getLogicalRecord() {
                return "Employee1|Employeedatabase|Employees|Name";
            }

            public void process(final IterationHierarchy indices, final DiskBackedMap<CacheKey, Object> data, final Context context, final DiskBackedMap<CacheKey, MapTrace> trace, final Output visitor) {
                final Object value = ParserUtil.getData(this, 0, iterationValidationOff, indices, data, context, trace);
                // The looked-up value is passed on unchanged, even when getData returns null.
                visitor.value(new FieldData(name, "",1,200,false, FieldData.FieldType.element,null), value);
            }
            // Built once per block instance and returned as-is by getFieldFormat.
            final FieldFormat format = new FieldFormat(200,1,0,10,0,false,-1,new FieldFormat.ValueLimiters(null,false,null,false),new FieldFormat.WSPadFlags(false,FieldFormat.WSProcType.PRESERVE,true,' ',false,false),"",(String[][])null,0,null,false,null,-1,6,1,true,null,false);
            public FieldFormat getFieldFormat() {
                return format;
            }

        }, 2);
    }



    /**
     * Stores the block at the given slot. A number of 3 or more throws
     * ArrayIndexOutOfBoundsException, and reusing a number replaces the earlier block.
     */
    protected static void addBlock(final InputBlock block, final int number)
    {
        blocks[number] = block;
    }
    @Override
    public void parse() {
        // Returns right away; parsing runs on a new actor. The class name plus a random UUID gives
        // each call its own actor name.
        transformContext.addActor(InputActor.class, this.getClass().getName() + UUID.randomUUID().toString()).tell(new InputMessage(), ActorRef.noSender());
    }

    /**
     * Inner, non-static class, so the message carries access to this instance's parser, context
     * and finished flag.
     */
    public class InputMessage {
        public void parse() {
            try {
                // InputTerminated counts as a normal end. Any other exception is handed to the
                // context through terminate.
                parser.parse();
            } catch (final ParserUtil.InputTerminated e) {
                //we're done.
            } catch (final Exception e) {
                transformContext.terminate(e);
            }
            // Both outcomes then mark the input finished and send an empty string to the context
            // inbox, so a waiting consumer can wake up and see the end.
            isFinished = true;
            transformContext.getInbox().getRef().tell("", ActorRef.noSender());
        }
    }

    /**
     * Actor that parses one InputMessage. It asks to stop itself before parsing, so it does not
     * act on later messages. Messages of any other type are ignored.
     */
    public static class InputActor extends UntypedActor {
        @Override
        public void onReceive(final Object message) throws Exception {
            if(message instanceof InputMessage) {
                final InputMessage m = (InputMessage) message;
                getContext().stop(getSelf());
                m.parse();
            }
        }
    }

    /**
     * Requires an IterationList; any other IterationHierarchy fails the cast with
     * ClassCastException.
     */
    private static IterationList copy(final IterationHierarchy indices) {
        final IterationList copy = new IterationList();
        copy.copy((IterationList) indices);
        return copy;
    }

    /**
     * Collects Integer values stored under consecutive indices of the block. Returns null only for
     * a looping block with no loop key. Example: Integers 5 and 7 at indices 0 and 1, and nothing
     * at 2, give [5, 7].
     */
    private static List<Integer> getRealIndices(final Block block, final IterationList copy, final DiskBackedMap<CacheKey, Object> map) {
        if(!block.isLooping() || map.containsKey(copy.getLoopKey(block, true)))
        {
            final List<Integer> indices = new ArrayList<Integer>();

            copy.addIndex(0);
            CacheKey key = copy.getKey(block, true);

            while(map.containsKey(key))
            {
                final Object value = map.get(key);
                if(value instanceof Integer)
                {
                    indices.add((Integer) value);
                    // Replaces the last index with its successor to move to the next position.
                    copy.addIndex(copy.removeLastIndex() + 1);
                    key = copy.getKey(block, true);
                }
                else
                {
                    break;
                }
            }
            // Removes the index pushed at the start, so copy is back at its original depth.
            copy.removeLastIndex();

            return indices;
        }
        else
        {
            return null;
        }
    }

}
