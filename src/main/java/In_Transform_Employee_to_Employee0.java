/*
 * Reads an XML stream of employee records and feeds it into a block-driven transform runtime. A
 * static initializer loads a restrictions class and builds a fixed table of five InputBlock
 * objects: a root group, a repeating Employees group, and three text fields (Id, Name,
 * Designation). That table and its xpath index are shared by all instances. Each constructor wires
 * a namespace-aware pull parser, optionally wrapped by a deserialized regex machine, to an
 * XmlParser that stores parsed values in a per-instance cache keyed by iteration position.
 * setContext must be called before parse or reset, since both use the context; parse hands the
 * work to a one-shot actor that runs the parser, marks the input finished and signals the context
 * inbox.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class In_Transform_Employee_to_Employee0 implements Input {

    /**
     * An Output whose value callback does nothing, so any value delivered through it is dropped.
     */
    protected static final Output NOOP_VISITOR = new OutputValue() {
        public void value(NodeData path, Object val) {
        }
    };

    public static final IOType TYPE = IOType.XML;
    /**
     * Used both when the constructor's stream is attached and when a later source is given to
     * setSource.
     */
    public static final String ENCODING = "ISO-8859-1";
    private XmlParser parser;
    /**
     * Maps each block's xpath to its index in blocks, for example
     * "Employee|Employeedatabase|Employees|Name" to 3; static and filled by the first constructor
     * that finds it empty.
     */
    private static Map<String, Integer> blockMap = new HashMap<String, Integer>();

    private DiskBackedMap<CacheKey, Object> dataMap;
 	private Context transformContext;
    /**
     * Starts true, so an instance built with a null stream reports finished; it is cleared when a
     * stream is supplied and set again when a parse ends.
     */
    private boolean isFinished = true;

    /**
     * Static, so the flag passed to the most recently built instance is the one every block reads,
     * across all instances.
     */
    private static boolean iterationValidationOff = false;

    private static Map<String, String[][]> restrictions = new HashMap<String, String[][]>();

    /**
     * Each slot index equals the getNumber value of the block stored there, and getParent links
     * refer to these slots.
     */
    public static InputBlock[] blocks = new InputBlock[5];

    static {
        // Any failure to find or instantiate the restrictions class becomes an
        // ExceptionInInitializerError, so the class cannot be initialized at all.
        try {
            Class restrictionClass = In_Transform_Employee_to_Employee0.class.getClassLoader().
                    loadClass("S_Restriction_In_Transform_Employee_to_Employee0");
            restrictions = ((Restrictions)restrictionClass.newInstance()).getRestrictions();
            createSourceBlocks();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public In_Transform_Employee_to_Employee0(InputStream iStream, long maxRecordSize, boolean iterValidationOff)
            throws Exception {
        iterationValidationOff = iterValidationOff;
        // Namespace processing is switched on before the parser is possibly wrapped, so the
        // wrapper sees the configured parser.
        XmlPullParser nParser = new MXParser();
        nParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        // An optional serialized regex machine wraps the pull parser when bundled with the class
        ParsingMachine.MachineFinder rMachineFinder = null;
        InputStream rMachineFinderStream = In_Transform_Employee_to_Employee0.class.getResourceAsStream("In_Transform_Employee_to_Employee0_regex.ser");
        if (rMachineFinderStream != null) {
            ObjectInputStream ois = new ObjectInputStream(rMachineFinderStream);
            rMachineFinder = (ParsingMachine.MachineFinder) ois.readObject();
            // The object stream is closed once the single machine object has been read.
            ois.close();
        }
        // The root path given to the wrapper matches the xpath of block 0.
        if (rMachineFinder != null) nParser = new RecursiveRegexParser(nParser, rMachineFinder, "Employee|Employeedatabase");

        // This same map object goes to the parser and later to the context in setContext, so all
        // three see one cache until reset replaces it.
        dataMap = new ForgetfulCache<CacheKey, Object>("SOURCE", true);
        parser=new XmlParser(nParser, blockMap,blocks, dataMap, null, true, "<>", maxRecordSize);
        parser.setInput(iStream, ENCODING);
        // A null stream leaves isFinished true, so nothing is reported as pending until setSource
        // supplies input.
        if (iStream != null) isFinished = false;
        // The emptiness check runs before the lock, so more than one constructor may fill the map;
        // each fill writes the same xpath-to-index pairs.
        if (blockMap.isEmpty()) {
            synchronized (blockMap) {
                for (int i = 0; i < blocks.length; i++)
                    blockMap.put(blocks[i].getXpath(), i);
            }
        }
    }

    public boolean isFinished() {
        return isFinished;
    }

    /**
     * Requires setContext first, because transformContext is dereferenced; a fresh cache replaces
     * the old one and is handed to the context at resetLevel and to the parser.
     */
    public void reset(int resetLevel) {
        dataMap = new ForgetfulCache<CacheKey, Object>("SOURCE", true);
        transformContext.setInputDataMap(dataMap, resetLevel);
        transformContext.resetIdentityBuffer(resetLevel);
        parser.resetMaps(dataMap, null, null);
    }

    public boolean hasSource(){
        return parser.hasInput();
    }

    /**
     * The source must be an InputStream; any other type fails the cast before the parser receives
     * input.
     */
    public void setSource(Object source) {
        isFinished = false;
        parser.setInput((InputStream)source, ENCODING);
    }

    /**
     * Registers the current dataMap, so a later reset must swap it via setInputDataMap rather than
     * add a second one.
     */
    public void setContext(Context transformContext) {
    	this.transformContext = transformContext;
        this.transformContext.addInputDataMap(dataMap);
        this.transformContext.initializeIdentityBuffer();
        parser.setContext(this.transformContext);
    }

    public void setLoader(IDataLoader loader) {  }

    public Block[] getOutputBlocks() {
        return blocks;
    }

    public Map<String, Integer> getBlockMap() {
        return blockMap;
    }

    public DiskBackedMap<CacheKey, Object> getDataMap() {
        return dataMap;
    }

	public DiskBackedMap<CacheKey, MapTrace> getTraceMap() {
		return null;
	}

	public DiskBackedMap<CacheKey, Object> getExtraDataMap() {
		return null;
	}


    /**
     * Builds block 0, the root group, then chains to createSourceBlocks0 for blocks 1 to 4.
     */
    public static void createSourceBlocks() {
        addBlock(new InputBlock() {
            String xPath = "Employee|Employeedatabase";
    		private final String name = "Employeedatabase";
    		private final int depth = 2;

            public void start(IterationHierarchy hier,
            		DiskBackedMap<CacheKey, Object> data, Context transformContext,
                           DiskBackedMap<CacheKey, MapTrace> mapTrace, Output output) {

                // Looks up root data with validation forced on; a null result means no root
                // element was parsed, and the input is rejected with a RuntimeException.
                if (ParserUtil.getData(this,1,true,
                        hier, data, transformContext, mapTrace) != null) {
                    output.start(new GroupData("Employeedatabase", "", false, null));
                 }else throw new RuntimeException("Input Data does not match the Interface definition");
            }

            public String getXpath(){
                return xPath;
            }
            public int getNumber(){ return 0; }
            public int getDepth(){ return depth; }

            public java.lang.String getName(){ return "Employeedatabase"; }

            public void populate(IterationHierarchy iter, DiskBackedMap<CacheKey, Object> data,
                           Context transformContext, Object source, DiskBackedMap<CacheKey, MapTrace> mapTrace) {
                // Stores the parser's current element name under the root's iteration key, then
                // lets the context process the root block.
                CacheKey key = iter.getKey(this, true);
                data.put(key, ((InputParser) source).getCurrNodeName());
                transformContext.processBlock(this, key);
            }

		    public void finish(IterationHierarchy hier,
            		DiskBackedMap<CacheKey, Object> data,
                    DiskBackedMap<CacheKey, MapTrace> mapTrace,
                    Context transformContext, Object source){
		        // Marks blocks 0 through 4 as having no data where nothing was parsed; the upper
		        // bound equals lastChild.
		        ParserUtil.fillNoData(blocks, 0, 4, hier, data,
		                mapTrace, transformContext, source);
            }

            // Index of the last descendant block, the Designation field.
            public int lastChild() {
                 return 4;
            }

    	}, 0);
        createSourceBlocks0();
      }

    public static void createSourceBlocks0() {
        addBlock(new InputBlock() {
            String xPath = "Employee|Employeedatabase|Employees";
    		private final String name = "Employees";
    		private final int depth = 3;

            public void start(IterationHierarchy hier,
            		DiskBackedMap<CacheKey, Object> data, Context transformContext,
                           DiskBackedMap<CacheKey, MapTrace> mapTrace, Output output) {

                Object startInfo;
                // Unlike the root, a missing or no-data Employees group starts no output and
                // raises no error, which lets the group be absent.
                if ((startInfo = ParserUtil.getData(this,0,iterationValidationOff,
                        hier, data, transformContext, mapTrace)) != null && !ParserUtil.isNoData(startInfo))
                   output.start(new GroupData("Employees", "", false, null));

             }

            public void populate(IterationHierarchy iter, DiskBackedMap<CacheKey, Object> data,
                           Context transformContext, Object source, DiskBackedMap<CacheKey, MapTrace> mapTrace) {
                CacheKey key = iter.getKey(this, true);
                // Populates only if this iteration key is not yet cached, so an earlier value for
                // the same iteration is kept.
                if (!data.containsKey(key))
                        ParserUtil.populateGroup(this, key, 0, 1, iterationValidationOff, iter,
                             data, transformContext, source, mapTrace);

            }

            public void finish(IterationHierarchy hier,
            		DiskBackedMap<CacheKey, Object> data,
                    DiskBackedMap<CacheKey, MapTrace> mapTrace,
                    Context transformContext, Object source){
				// Fills no-data markers for blocks 1 through 4, with an extra false argument that
				// the root's call does not pass.
				ParserUtil.fillNoData(blocks, 1, 4, hier, data, mapTrace, transformContext, source, false);
       		 }

             public int lastChild() {
                 return 4;
             }
            public String getXpath(){ return xPath; }
            public int getNumber(){ return 1; }

            public int getDepth(){ return depth; }
            // Employees is nested under the root block in slot 0.
            public com.contivo.mixedruntime.model.Block getParent(){ return blocks[0]; }
            public boolean isMandatory(){ return false; }

            public java.lang.String getName(){ return "Employees"; }

            // Employees has no attribute fields, so getAttrFieldPaths yields an empty list.
            final String[] attrFields = new String[]{};

            public java.util.List<String> getAttrFieldPaths(){ return Arrays.asList(attrFields); }

	    }, 1);
        addBlock(new InputBlock() {
            String xPath = "Employee|Employeedatabase|Employees|Id";
    		private final String name = "Id";
    		private final int depth = 4;

            public FieldFormat getFieldFormat(){ return format; }
            // Name and Designation are built with the same FieldFormat arguments as this field.
            FieldFormat format = new FieldFormat(200, 1, 0, 10, 0, false, -1, new FieldFormat.ValueLimiters(null,false,null,false), new FieldFormat.WSPadFlags(false,FieldFormat.WSProcType.PRESERVE,true,' ',false,false), "", (String[][])null, 0, null, false , null, -1, 6, 0, true, null, false);

            public void process(IterationHierarchy hier,DiskBackedMap<CacheKey, Object> data,
            		Context transformContext, DiskBackedMap<CacheKey, MapTrace> mapTrace,
					Output output) {
                // Reads the cached value for the current Id iteration and passes it to the output
                // as an element field named Id.
                Object fieldData = ParserUtil.getData(this, 0, iterationValidationOff,
					hier, data, transformContext, mapTrace);
                output.value(new FieldData("Id", "", 1, 200, false,
                        FieldData.FieldType.element, null),fieldData);

            }

            public void populate(IterationHierarchy iter, DiskBackedMap<CacheKey, Object> data,
                           Context transformContext, Object source,DiskBackedMap<CacheKey, MapTrace> mapTrace) {
                CacheKey key = iter.getKey(this, true);
                // Fills the field only when its key is absent, so a value already cached for this
                // iteration is not overwritten.
                if (!data.containsKey(key)) ParserUtil.populateField(this, key, 0, 1, iterationValidationOff, true, iter, data,
                            transformContext, source, mapTrace, true, false);
            }

            public String getXpath(){ return xPath; }
            public int getNumber(){ return 2; }

            public int getDepth(){ return depth; }
            // Each field block points at the Employees group in slot 1 as its parent.
            public com.contivo.mixedruntime.model.Block getParent(){ return blocks[1]; }
            public boolean isMandatory(){ return false; }

            public String getLogicalRecord() { return "Employee|Employeedatabase|Employees|Id";  }

            public java.lang.String getName(){ return "Id"; }
	    }, 2);
        addBlock(new InputBlock() {
            String xPath = "Employee|Employeedatabase|Employees|Name";
    		private final String name = "Name";
    		private final int depth = 4;

            public FieldFormat getFieldFormat(){ return format; }
            FieldFormat format = new FieldFormat(200, 1, 0, 10, 0, false, -1, new FieldFormat.ValueLimiters(null,false,null,false), new FieldFormat.WSPadFlags(false,FieldFormat.WSProcType.PRESERVE,true,' ',false,false), "", (String[][])null, 0, null, false , null, -1, 6, 0, true, null, false);

            public void process(IterationHierarchy hier,DiskBackedMap<CacheKey, Object> data,
            		Context transformContext, DiskBackedMap<CacheKey, MapTrace> mapTrace,
					Output output) {
                // Same lookup as the Id field, but keyed by this block, number 3.
                Object fieldData = ParserUtil.getData(this, 0, iterationValidationOff,
					hier, data, transformContext, mapTrace);
                output.value(new FieldData("Name", "", 1, 200, false,
                        FieldData.FieldType.element, null),fieldData);

            }

            public void populate(IterationHierarchy iter, DiskBackedMap<CacheKey, Object> data,
                           Context transformContext, Object source,DiskBackedMap<CacheKey, MapTrace> mapTrace) {
                CacheKey key = iter.getKey(this, true);
                // Same guard as the Id field: only an absent key is populated.
                if (!data.containsKey(key)) ParserUtil.populateField(this, key, 0, 1, iterationValidationOff, true, iter, data,
                            transformContext, source, mapTrace, true, false);
            }

            public String getXpath(){ return xPath; }
            public int getNumber(){ return 3; }

            public int getDepth(){ return depth; }
            public com.contivo.mixedruntime.model.Block getParent(){ return blocks[1]; }
            public boolean isMandatory(){ return false; }

            public String getLogicalRecord() { return "Employee|Employeedatabase|Employees|Name";  }

            public java.lang.String getName(){ return "Name"; }
	    }, 3);
        addBlock(new InputBlock() {
            String xPath = "Employee|Employeedatabase|Employees|Designation";
    		private final String name = "Designation";
    		private final int depth = 4;

            public FieldFormat getFieldFormat(){ return format; }
            FieldFormat format = new FieldFormat(200, 1, 0, 10, 0, false, -1, new FieldFormat.ValueLimiters(null,false,null,false), new FieldFormat.WSPadFlags(false,FieldFormat.WSProcType.PRESERVE,true,' ',false,false), "", (String[][])null, 0, null, false , null, -1, 6, 0, true, null, false);

            public void process(IterationHierarchy hier,DiskBackedMap<CacheKey, Object> data,
            		Context transformContext, DiskBackedMap<CacheKey, MapTrace> mapTrace,
					Output output) {
                // Same lookup as the other fields, keyed by block number 4.
                Object fieldData = ParserUtil.getData(this, 0, iterationValidationOff,
					hier, data, transformContext, mapTrace);
                output.value(new FieldData("Designation", "", 1, 200, false,
                        FieldData.FieldType.element, null),fieldData);

            }

            public void populate(IterationHierarchy iter, DiskBackedMap<CacheKey, Object> data,
                           Context transformContext, Object source,DiskBackedMap<CacheKey, MapTrace> mapTrace) {
                CacheKey key = iter.getKey(this, true);
                // Same guard as the other fields: only an absent key is populated.
                if (!data.containsKey(key)) ParserUtil.populateField(this, key, 0, 1, iterationValidationOff, true, iter, data,
                            transformContext, source, mapTrace, true, false);
            }

            public String getXpath(){ return xPath; }
            public int getNumber(){ return 4; }

            public int getDepth(){ return depth; }
            public com.contivo.mixedruntime.model.Block getParent(){ return blocks[1]; }
            public boolean isMandatory(){ return false; }

            public String getLogicalRecord() { return "Employee|Employeedatabase|Employees|Designation";  }

            public java.lang.String getName(){ return "Designation"; }
	    }, 4);

    }

    /**
     * Overwrites whatever block is already in that slot; blockNumber must be 0 to 4 or the array
     * store throws.
     */
    protected static void addBlock(InputBlock block, int blockNumber) {
        blocks[blockNumber] = block;
    }


    public void parse(){

        // Appending a random UUID gives each call a distinct actor name, so repeated parse calls
        // do not clash.
        ActorRef inputActor = transformContext.addActor(InputActor.class, this.getClass().getName() + UUID.randomUUID().toString());

        // Returns at once; completion shows up later through isFinished and the message sent to
        // the context inbox.
        inputActor.tell(new InputMessage(), ActorRef.noSender());
    }
    /**
     * An inner class so the message can reach the enclosing instance's parser, flags and context.
     */
    public class InputMessage {

        public InputMessage(){
        }
        public void parse() {
            // InputTerminated is treated as a normal early stop, while other exceptions are passed
            // to the context; in both cases the input is then marked finished and the inbox is
            // signalled.
            try{
            	In_Transform_Employee_to_Employee0.this.parser.parse();
            }catch(ParserUtil.InputTerminated it){
            }catch(Exception e){
            	transformContext.terminate(e);
            }
            In_Transform_Employee_to_Employee0.this.isFinished = true;
            transformContext.getInbox().getRef().tell("", ActorRef.noSender());
        }
    }

    /**
     * The actor asks to stop itself before parsing; Akka lets the current message finish, so each
     * actor runs exactly one parse.
     */
    public static class InputActor extends UntypedActor {
        public void onReceive(Object message) throws Exception {
            if(message instanceof InputMessage) {
                InputMessage inputMessage = (InputMessage) message;
                getContext().stop(getSelf());
                inputMessage.parse();
            }
        }
    }

    /**
     * The hierarchy must really be an IterationList, or the cast throws ClassCastException.
     */
    private static IterationList copy(IterationHierarchy hier) {
        IterationList copy = new IterationList();
        copy.copy((IterationList)hier);
        return copy;
    }

    // Collects the stored Integer indices of consecutive iterations of the block
    private static java.util.List<Integer> getRealIndices(Block block,
            IterationList currIterList, DiskBackedMap<CacheKey, Object> data) {

        // A looping block with no stored loop key yields null, which callers can tell apart from
        // an empty list.
        if (block.isLooping() &&
                !data.containsKey(currIterList.getLoopKey(block, true))){
             return null;
        }

        // Example: stored Integers 5 and 7 at indices 0 and 1, nothing at 2; index 0 is pushed, 5
        // is collected, the index goes to 1, 7 is collected, the index goes to 2, the loop stops,
        // and [5, 7] is returned.
        java.util.List<Integer> indices = new java.util.ArrayList<Integer>();
        currIterList.addIndex(0);
        Object indObj;
        CacheKey loopKey = currIterList.getKey(block, true);
        while (data.containsKey(loopKey) &&
               (indObj = data.get(loopKey)) instanceof Integer) {
            indices.add((Integer)indObj);
            currIterList.addIndex(currIterList.removeLastIndex()+1);
            loopKey = currIterList.getKey(block, true);
        }
        // Pops the index pushed above, so currIterList returns to the depth it had on entry.
        currIterList.removeLastIndex();
    	return indices;
    }

}
