/*
 * Maps two XML inputs onto two XML targets, using a static table of nine Block objects, each an
 * anonymous BlockBase tied to a pipe-separated path. The static initializer fills the transform
 * metadata, loads the restriction table, builds the blocks and creates two rule functions.
 * initializeTransform must then run for each instance: it attaches both inputs, stores their block
 * tables in static fields, hands this transform's blocks and data maps to the Context for
 * dependency handling, and parses any input that has a source. Group blocks 0, 1, 5 and 6 only
 * open and close groups on a visitor. Field blocks 2–4 (target Employee) and 7–8 (target
 * Employee2) take a value from an input block or a rule, format it, and then either emit it or
 * store it in the target data map.
 */
import com.contivo.mixedruntime.DependencyAnalyzer;
import com.contivo.mixedruntime.IDataLoader;
import com.contivo.mixedruntime.MessageConstants;
import com.contivo.mixedruntime.RuntimeMessageException;
import com.contivo.mixedruntime.TransformInfo;
import com.contivo.mixedruntime.common.CacheKey;
import com.contivo.mixedruntime.common.Context;
import com.contivo.mixedruntime.common.FieldData;
import com.contivo.mixedruntime.common.FieldFormat;
import com.contivo.mixedruntime.common.IterationHierarchy;
import com.contivo.mixedruntime.common.NodeData;
import com.contivo.mixedruntime.model.Block;
import com.contivo.mixedruntime.model.BlockBase;
import com.contivo.mixedruntime.model.DiskBackedMap;
import com.contivo.mixedruntime.model.ForgetfulCache;
import com.contivo.mixedruntime.model.IOType;
import com.contivo.mixedruntime.model.Input;
import com.contivo.mixedruntime.model.Output;
import com.contivo.mixedruntime.model.OutputValue;
import com.contivo.mixedruntime.model.ParserUtil;
import com.contivo.mixedruntime.model.Restrictions;
import com.contivo.mixedruntime.model.Transform;
import com.contivo.mixedruntime.model.ValueOutput;
import com.contivo.mixedruntime.runtime.database.QueryGroupNode;
import com.contivo.mixedruntime.runtime.wrapper.PropertyNames;
import com.contivo.mixedruntime.runtime.wrapper.TransformClassProperties;
import com.contivo.mixedruntime.util.TransformUtil;
import com.contivo.transform.MapTrace;
import com.contivo.transform.MessageInfo;
import com.contivo.transform.Tag;
import com.contivo.util.StringUtil;
import com.contivo.util.UnexpectedException;
import com.contivo.util.lang.ListUtil;

import fj.F3;
import fj.F5;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Transform_Employee_to_Employee implements Transform, MessageConstants, PropertyNames, TransformClassProperties
 {
  /**
   * Output whose value callback discards every node and result it is given.
   */
  protected static final Output NOOP_VISITOR = new OutputValue() {
     public void value(NodeData node, Object result) {}
   };

  /**
   * Set by initializeTransform or setContext; each instance holds its own context.
   */
  private Context transformContext;
  /**
   * Target field values, keyed by iteration key; field blocks write here only when populate is
   * called with a null visitor. A new cache replaces it on each initializeTransform.
   */
  private DiskBackedMap<CacheKey, Object> dataMap;
  /**
   * Static, so all instances share one path-to-index table; it is filled once, by the first
   * initializeTransform that finds it empty.
   */
  private static Map<String, Integer> blockMap = new HashMap<String, Integer>();

  /**
   * Static metadata built in the static initializer and read through getTransformInfo, getProperty
   * and getProperties.
   */
  private static TransformInfo info;
  /**
   * These lists hold one entry per source or target, in input or target order, and are published
   * as properties of info.
   */
  private static List<javax.xml.namespace.QName> sourceQNames;
  private static List<IOType> sourceTypes;
  private static List<javax.xml.namespace.QName> targetQNames;
  private static List<IOType> targetTypes;
  private static List<Boolean> targetRoots;
  private static List<Boolean> targetArrays;
  /**
   * Varargs entry point: passes the first two inputs and null for any that are absent, so the
   * two-input overload can report how many are missing; inputs after the second are ignored.
   */
  public void initializeTransform(Context transformContext, Input... inputs)
      throws Exception
   {
    initializeTransform(transformContext,
      (inputs.length > 0) ? inputs[0] : null,
      (inputs.length > 1) ? inputs[1] : null
   );
   }

  /**
   * Reports completion unconditionally.
   */
  public boolean isFinished()
   {
    return true;
   }

  /**
   * Nothing to reset; the target count is ignored.
   */
  public void reset(int numTargets) {
   }
  public void setContext(Context transformContext)
   {
    this.transformContext = transformContext;
   }
  /**
   * Order matters here: each input gets the context before its block table is read, dependencies
   * are generated only after both inputs and the temporary fields are set up, and parsing comes
   * last.
   */
  public void initializeTransform(Context transformContext, Input input1, Input input2)
      throws Exception
   {
    // A new cache per call, so each initialization starts with an empty target map.
    dataMap = new ForgetfulCache<CacheKey, Object>("TARGET", true);

    this.transformContext = transformContext;

    // A null first input means no inputs were supplied, so the message reports 0 of 2.
    if (input1 == null)
     throw new UnexpectedException("The transform expects " +
                                    2 +
                                    " inputs. However, only " +
                                    0 +
                                    " input(s) are passed into the transform.");
    // The input must have the context before its block map and output blocks are read.
    input1.setContext(transformContext);
    // The null check is on a static field, so only the first instance to initialize captures the
    // input block tables; later instances keep that first pair.
    if (inputBlockMap1 == null)
     {
      inputBlockMap1 = input1.getBlockMap();
      inputBlocks1 = input1.getOutputBlocks();
     }

    // A null second input means exactly one input was supplied, so the message reports 1 of 2.
    if (input2 == null)
     throw new UnexpectedException("The transform expects " +
                                    2 +
                                    " inputs. However, only " +
                                    1 +
                                    " input(s) are passed into the transform.");
    input2.setContext(transformContext);
    if (inputBlockMap2 == null)
     {
      inputBlockMap2 = input2.getBlockMap();
      inputBlocks2 = input2.getOutputBlocks();
     }

    // Installs empty temporary-field arrays on the context before dependency generation.
    createTemporaryFields(transformContext);

    // Passes all nine target blocks, this transform's target map and both input data maps, input1
    // first and input2 second.
    transformContext.generateDependencies(blocks,
                                           true,
                                           dataMap,
                                           null,
                                           new DiskBackedMap[] {input1.getDataMap(), input2.getDataMap()} );

    // Builds the path index only once; for example "Employee2|Employeedatabase|Employees|Id" maps
    // to 7, because that block was added at index 7.
    if (blockMap.isEmpty())
     {
      synchronized (blockMap)
       {
        for (int i = 0; i < blocks.length; i++)
          blockMap.put(blocks[i].getXpath(), Integer.valueOf(i));
       }
     }
    // Only inputs that carry a source are parsed, after the dependencies have been registered.
    if (input1.hasSource()) input1.parse();
    if (input2.hasSource()) input2.parse();

   }
   /**
    * Returns the static table that initRestrictions loaded during class initialization.
    */
   public Map<String, String[][]> getRestrictions() {
    return restrictions;
   }
  /**
   * The transform produces data rather than reading a source, so it reports none, and setSource
   * ignores its argument.
   */
  public boolean hasSource()
   {
    return false;
   }

  public void setSource(Object source)
   {
   }

  public Block[] getOutputBlocks()
   {
    return blocks;
   }
  /**
   * Returns a new, empty map on every call.
   */
  public Map<String, QueryGroupNode.AttrField> getAttrFields()
   {
    return new HashMap<String, QueryGroupNode.AttrField>();
   }

  public Map<String, Integer> getBlockMap()
   {
    return blockMap;
   }
  public DiskBackedMap<CacheKey, Object> getDataMap()
   {
    return dataMap;
   }

  /**
   * Neither an extra data map nor a trace map is kept, so callers get null from both.
   */
  public DiskBackedMap<CacheKey, Object> getExtraDataMap()
   {
    return null;
   }
	public DiskBackedMap<CacheKey, MapTrace> getTraceMap() {
		return null;
	}
  public TransformInfo getTransformInfo()
   {
    return info;
   }

  /**
   * This transform defines no temporary fields, so both arrays have length zero.
   */
  public void createTemporaryFields(Context context)
   {
    context.gtfs = new Object[0];
    context.gtfFormats = new FieldFormat[0];
   }

  /**
   * Adds root group block 0 of the first target, then createTransformBlocks0 adds blocks 1–8. It
   * must run after the static blocks array is allocated, because addBlock writes into it directly.
   */
  public static void createTransformBlocks()
   {
    // This root group does not override getParent, so it keeps whatever BlockBase returns for a
    // block with no parent.
    addBlock(new BlockBase()
     {
      // The pipe-separated path is also this block's key in blockMap.
      String xPath = "Employee|Employeedatabase";
      String name = "Employeedatabase";
      public void start(IterationHierarchy iterationHierarchy,
                        DiskBackedMap<CacheKey, Object> data,
                        Context context,
                        DiskBackedMap<CacheKey, MapTrace> traceData,
                        Output visitor)
         {
          // Opens the group on the visitor with no key or record and every flag false.
          TransformUtil.startGroup(this, null, null, false, false, false, false, false, iterationHierarchy, traceData,visitor);
         }

      // Closes the group that start opened.
      public void end(Output visitor)
      {
        visitor.end();
      }

      public String getName() {
       return name;
      }
      public String getXpath() {
       return xPath;
      }
      // Each block's number equals the index passed to addBlock, so blocks[getNumber()] gives back
      // the same block.
      public int getNumber() {
       return 0;
      }
      // Root groups have depth 2; each nested level adds one, so Employees is 3 and its fields are
      // 4.
      public int getDepth() {
       return 2;
      }
      public boolean isMandatory() {
       return false;
      }
     }, 0);

    createTransformBlocks0();
   }

  /**
   * Adds the remaining blocks in index order: the first target's Employees group and its Id, Name
   * and Designation fields, then the second target's root, its Employees group, and its Id and
   * Name fields.
   */
  public static void createTransformBlocks0()
   {

    addBlock(new BlockBase()
     {
      String xPath = "Employee|Employeedatabase|Employees";
      String name = "Employees";
      public void start(IterationHierarchy iterationHierarchy,
                        DiskBackedMap<CacheKey, Object> data,
                        Context context,
                        DiskBackedMap<CacheKey, MapTrace> traceData,
                        Output visitor)
         {
          TransformUtil.startGroup(this, null, null, false, false, false, false, false, iterationHierarchy, traceData,visitor);
         }

      public void end(Output visitor)
      {
        visitor.end();
      }

      public String getName() {
       return name;
      }
      public String getXpath() {
       return xPath;
      }
      public int getNumber() {
       return 1;
      }
      public int getDepth() {
       return 3;
      }
      public Block getParent() {
       // The parent is looked up in the static array at call time, so it only has to exist by the
       // time getParent is called.
       return blocks[0];
      }
      public boolean isMandatory() {
       return false;
      }
     }, 1);

    // Id of the first target: its value comes from ruleValueBlock, which is given the values of
    // input-0 blocks 2 and 3.
    addBlock(new BlockBase()
     {
      String xPath = "Employee|Employeedatabase|Employees|Id";
      String name = "Id";
      // All three fields of this target use the same format arguments; the Employee2 fields differ
      // only in the argument after 6, which is 0 here and 1 there.
      FieldFormat format = new FieldFormat(200, 1, 0, 10, 0, false, -1, new FieldFormat.ValueLimiters(null, false, null, false), new FieldFormat.WSPadFlags(false, FieldFormat.WSProcType.PRESERVE, true, ' ', false, false), "", (String[][]) null, 0, null, false,  null, -1, 6, 0, true, null, false);
      // Built on the first getDependencies call and then reused.
      List<DependencyAnalyzer.Dependency> dependencies = null;
      public void process(IterationHierarchy iterationHierarchy,
                          DiskBackedMap<CacheKey, Object> data,
                          Context context,
                          DiskBackedMap<CacheKey, MapTrace> traceData,
                          Output visitor)
       {
        // Passes this block, the iteration state, the maps and the visitor to
        // TransformUtil.processField, with the same leading flags and numbers that outputValue
        // uses below.
        TransformUtil.processField(this, false, true, false, 1, 200, false, false, FieldData.FieldType.element, false, null, false, iterationHierarchy, data, traceData, context, visitor);
       }

      public void populate(IterationHierarchy iterationHierarchy,
                           DiskBackedMap<CacheKey, Object> data,
                           Context context,
                           Object record,
                           DiskBackedMap<CacheKey, MapTrace> traceData,
                           Output visitor)
       {
        Object result, value1;
        CacheKey.MessageKey logicalKey;
        CacheKey key;
        Boolean sensitive = false;

        ValueOutput result1 = new ValueOutput();
        // The target key comes from the current iteration state for this block.
        key = iterationHierarchy.getKey(this, false);
        // Evaluates input-0 block 2 against input 0's data and trace maps; ValueOutput captures
        // the value it yields.
        inputBlocks1[2].process(iterationHierarchy, context.getInputDataMap(0), context, context.getInputTraceMap(0), result1);


        ValueOutput result2 = new ValueOutput();
        // Input-0 block 3 is evaluated the same way, and its value becomes the rule's second
        // argument.
        inputBlocks1[3].process(iterationHierarchy, context.getInputDataMap(0), context, context.getInputTraceMap(0), result2);


        // Turns the iteration key into a message key scoped to this block's logical record, for
        // use in formatting and messages.
        logicalKey = ParserUtil.convertToMessageKey(key, getLogicalRecord(), false);
        // Returns the converter's text for 4000, or null when logMessage recorded an error.
        result = ruleValueBlock.f(context, logicalKey, sensitive, result1.value, result2.value);
        // For a blank result, the format is first run on "" to see whether it supplies a value; if
        // that comes back null or blank, the rule's own result is kept.
        if (ParserUtil.isBlankTargetData(result)) {
          value1 = format.prepareTargetFieldData(context, xPath, true, true, false, "", logicalKey, false);
          value1 = ( (value1 == null) || ((value1 instanceof String) && (StringUtil.isBlank((String)value1))) ) ? result : value1;
        }
        else {
          // A no-data result becomes null unless it is empty-string data, so an explicit empty
          // string still reaches the format.
          Object tmpRes = ((ParserUtil.isNoData(result)) && !(ParserUtil.isEmptyStringData(result))) ? null : result;
          value1 = format.prepareTargetFieldData(context, xPath, true, true, false, tmpRes, logicalKey, false);
        }

        // With a visitor the value is emitted at once; without one it is stored under key so a
        // later lookup can find it.
        if (visitor != null)
         TransformUtil.outputValue(this, false, true, false, 1, 200, false, false, FieldData.FieldType.element, null, false, value1, logicalKey, context, visitor, null);
        else
         data.put(key, value1);
        // The context is told the block is done in both branches, after the value has been emitted
        // or stored.
        context.processBlock(this, key);
       }

      // Lists input 0's Id and Name blocks as SOURCE dependencies on input 0. The lookup needs
      // inputBlockMap1, so it works only after initializeTransform; a path missing from that map
      // makes intValue throw NullPointerException.
      public List<DependencyAnalyzer.Dependency> getDependencies() {
       if (dependencies != null) return dependencies;
       dependencies = ListUtil.list(
        new DependencyAnalyzer.Dependency(inputBlocks1[inputBlockMap1.get("Employee|Employeedatabase|Employees|Id").intValue()], DependencyAnalyzer.DependencyType.SOURCE, 0)
      ,new DependencyAnalyzer.Dependency(inputBlocks1[inputBlockMap1.get("Employee|Employeedatabase|Employees|Name").intValue()], DependencyAnalyzer.DependencyType.SOURCE, 0)
      );
       return dependencies;
      }
      public FieldFormat getFieldFormat() {
       return format;
      }
      public String getName() {
       return name;
      }
      public String getXpath() {
       return xPath;
      }
      public int getNumber() {
       return 2;
      }
      // The logical record is the block's own path, which scopes the message key built in
      // populate.
      public String getLogicalRecord() {
       return "Employee|Employeedatabase|Employees|Id";
      }
      public int getDepth() {
       return 4;
      }
      public Block getParent() {
       return blocks[1];
      }
      public boolean isMandatory() {
       return false;
      }
     }, 2);

    // Name of the first target, copied from input-0 block 3.
    addBlock(new BlockBase()
     {
      String xPath = "Employee|Employeedatabase|Employees|Name";
      String name = "Name";
      FieldFormat format = new FieldFormat(200, 1, 0, 10, 0, false, -1, new FieldFormat.ValueLimiters(null, false, null, false), new FieldFormat.WSPadFlags(false, FieldFormat.WSProcType.PRESERVE, true, ' ', false, false), "", (String[][]) null, 0, null, false,  null, -1, 6, 0, true, null, false);
      List<DependencyAnalyzer.Dependency> dependencies = null;
      public void process(IterationHierarchy iterationHierarchy,
                          DiskBackedMap<CacheKey, Object> data,
                          Context context,
                          DiskBackedMap<CacheKey, MapTrace> traceData,
                          Output visitor)
       {
        TransformUtil.processField(this, false, true, false, 1, 200, false, false, FieldData.FieldType.element, false, null, false, iterationHierarchy, data, traceData, context, visitor);
       }

      public void populate(IterationHierarchy iterationHierarchy,
                           DiskBackedMap<CacheKey, Object> data,
                           Context context,
                           Object record,
                           DiskBackedMap<CacheKey, MapTrace> traceData,
                           Output visitor)
       {
        Object value1;
        CacheKey.MessageKey logicalKey;
        CacheKey key;
        Boolean sensitive = false;

        ValueOutput result1 = new ValueOutput();
        // Reads the source block's sensitive flag before evaluating it and passes it as the final
        // argument of prepareTargetFieldData.
        sensitive = inputBlocks1[3].isSensitive();
        inputBlocks1[3].process(iterationHierarchy, context.getInputDataMap(0), context, context.getInputTraceMap(0), result1);
        key = iterationHierarchy.getKey(this, false);


        logicalKey = ParserUtil.convertToMessageKey(key, getLogicalRecord(), false);
        // No data becomes null, XSAnyAttributeData is unwrapped to its inner value, and anything
        // else passes unchanged; unlike the Id block, there is no blank-result fallback.
        Object tmpRes = ((ParserUtil.isNoData(result1.value)) ? null : (result1.value instanceof Context.XSAnyAttributeData) ? ((Context.XSAnyAttributeData)result1.value).value : result1.value);
        value1 = format.prepareTargetFieldData(context, xPath, true, true, false, tmpRes, logicalKey, false, sensitive.booleanValue());

        if (visitor != null)
         TransformUtil.outputValue(this, false, true, false, 1, 200, false, false, FieldData.FieldType.element, null, false, value1, logicalKey, context, visitor, null);
        else
         data.put(key, value1);
        context.processBlock(this, key);
       }

      public List<DependencyAnalyzer.Dependency> getDependencies() {
       if (dependencies != null) return dependencies;
       dependencies = ListUtil.list(
        new DependencyAnalyzer.Dependency(inputBlocks1[inputBlockMap1.get("Employee|Employeedatabase|Employees|Name").intValue()], DependencyAnalyzer.DependencyType.SOURCE, 0)
      );
       return dependencies;
      }
      public FieldFormat getFieldFormat() {
       return format;
      }
      public String getName() {
       return name;
      }
      public String getXpath() {
       return xPath;
      }
      public int getNumber() {
       return 3;
      }
      public String getLogicalRecord() {
       return "Employee|Employeedatabase|Employees|Name";
      }
      public int getDepth() {
       return 4;
      }
      public Block getParent() {
       return blocks[1];
      }
      public boolean isMandatory() {
       return false;
      }
     }, 3);

    // Designation of the first target, copied from input-0 block 4 in the same way as Name.
    addBlock(new BlockBase()
     {
      String xPath = "Employee|Employeedatabase|Employees|Designation";
      String name = "Designation";
      FieldFormat format = new FieldFormat(200, 1, 0, 10, 0, false, -1, new FieldFormat.ValueLimiters(null, false, null, false), new FieldFormat.WSPadFlags(false, FieldFormat.WSProcType.PRESERVE, true, ' ', false, false), "", (String[][]) null, 0, null, false,  null, -1, 6, 0, true, null, false);
      List<DependencyAnalyzer.Dependency> dependencies = null;
      public void process(IterationHierarchy iterationHierarchy,
                          DiskBackedMap<CacheKey, Object> data,
                          Context context,
                          DiskBackedMap<CacheKey, MapTrace> traceData,
                          Output visitor)
       {
        TransformUtil.processField(this, false, true, false, 1, 200, false, false, FieldData.FieldType.element, false, null, false, iterationHierarchy, data, traceData, context, visitor);
       }

      public void populate(IterationHierarchy iterationHierarchy,
                           DiskBackedMap<CacheKey, Object> data,
                           Context context,
                           Object record,
                           DiskBackedMap<CacheKey, MapTrace> traceData,
                           Output visitor)
       {
        Object value1;
        CacheKey.MessageKey logicalKey;
        CacheKey key;
        Boolean sensitive = false;

        ValueOutput result1 = new ValueOutput();
        // Index 4 is used directly here, while getDependencies finds its block by path through
        // inputBlockMap1.
        sensitive = inputBlocks1[4].isSensitive();
        inputBlocks1[4].process(iterationHierarchy, context.getInputDataMap(0), context, context.getInputTraceMap(0), result1);
        key = iterationHierarchy.getKey(this, false);


        logicalKey = ParserUtil.convertToMessageKey(key, getLogicalRecord(), false);
        Object tmpRes = ((ParserUtil.isNoData(result1.value)) ? null : (result1.value instanceof Context.XSAnyAttributeData) ? ((Context.XSAnyAttributeData)result1.value).value : result1.value);
        value1 = format.prepareTargetFieldData(context, xPath, true, true, false, tmpRes, logicalKey, false, sensitive.booleanValue());

        if (visitor != null)
         TransformUtil.outputValue(this, false, true, false, 1, 200, false, false, FieldData.FieldType.element, null, false, value1, logicalKey, context, visitor, null);
        else
         data.put(key, value1);
        context.processBlock(this, key);
       }

      public List<DependencyAnalyzer.Dependency> getDependencies() {
       if (dependencies != null) return dependencies;
       dependencies = ListUtil.list(
        new DependencyAnalyzer.Dependency(inputBlocks1[inputBlockMap1.get("Employee|Employeedatabase|Employees|Designation").intValue()], DependencyAnalyzer.DependencyType.SOURCE, 0)
      );
       return dependencies;
      }
      public FieldFormat getFieldFormat() {
       return format;
      }
      public String getName() {
       return name;
      }
      public String getXpath() {
       return xPath;
      }
      public int getNumber() {
       return 4;
      }
      public String getLogicalRecord() {
       return "Employee|Employeedatabase|Employees|Designation";
      }
      public int getDepth() {
       return 4;
      }
      public Block getParent() {
       return blocks[1];
      }
      public boolean isMandatory() {
       return false;
      }
     }, 4);

    // Root group of the second target; like block 0 it does not override getParent.
    addBlock(new BlockBase()
     {
      String xPath = "Employee2|Employeedatabase";
      String name = "Employeedatabase";
      public void start(IterationHierarchy iterationHierarchy,
                        DiskBackedMap<CacheKey, Object> data,
                        Context context,
                        DiskBackedMap<CacheKey, MapTrace> traceData,
                        Output visitor)
         {
          TransformUtil.startGroup(this, null, null, false, false, false, false, false, iterationHierarchy, traceData,visitor);
         }

      public void end(Output visitor)
      {
        visitor.end();
      }

      public String getName() {
       return name;
      }
      public String getXpath() {
       return xPath;
      }
      public int getNumber() {
       return 5;
      }
      public int getDepth() {
       return 2;
      }
      public boolean isMandatory() {
       return false;
      }
     }, 5);

    // Employees group of the second target, nested under block 5.
    addBlock(new BlockBase()
     {
      String xPath = "Employee2|Employeedatabase|Employees";
      String name = "Employees";
      public void start(IterationHierarchy iterationHierarchy,
                        DiskBackedMap<CacheKey, Object> data,
                        Context context,
                        DiskBackedMap<CacheKey, MapTrace> traceData,
                        Output visitor)
         {
          TransformUtil.startGroup(this, null, null, false, false, false, false, false, iterationHierarchy, traceData,visitor);
         }

      public void end(Output visitor)
      {
        visitor.end();
      }

      public String getName() {
       return name;
      }
      public String getXpath() {
       return xPath;
      }
      public int getNumber() {
       return 6;
      }
      public int getDepth() {
       return 3;
      }
      public Block getParent() {
       return blocks[5];
      }
      public boolean isMandatory() {
       return false;
      }
     }, 6);

    // Id of the second target, copied from input-1 block 2 using input 1's data and trace maps.
    addBlock(new BlockBase()
     {
      String xPath = "Employee2|Employeedatabase|Employees|Id";
      String name = "Id";
      FieldFormat format = new FieldFormat(200, 1, 0, 10, 0, false, -1, new FieldFormat.ValueLimiters(null, false, null, false), new FieldFormat.WSPadFlags(false, FieldFormat.WSProcType.PRESERVE, true, ' ', false, false), "", (String[][]) null, 0, null, false,  null, -1, 6, 1, true, null, false);
      List<DependencyAnalyzer.Dependency> dependencies = null;
      public void process(IterationHierarchy iterationHierarchy,
                          DiskBackedMap<CacheKey, Object> data,
                          Context context,
                          DiskBackedMap<CacheKey, MapTrace> traceData,
                          Output visitor)
       {
        TransformUtil.processField(this, false, true, false, 1, 200, false, false, FieldData.FieldType.element, false, null, false, iterationHierarchy, data, traceData, context, visitor);
       }

      public void populate(IterationHierarchy iterationHierarchy,
                           DiskBackedMap<CacheKey, Object> data,
                           Context context,
                           Object record,
                           DiskBackedMap<CacheKey, MapTrace> traceData,
                           Output visitor)
       {
        Object value1;
        CacheKey.MessageKey logicalKey;
        CacheKey key;
        Boolean sensitive = false;

        ValueOutput result1 = new ValueOutput();
        // Index 1 selects the second input's maps, the same position input2 took in the array
        // given to generateDependencies.
        sensitive = inputBlocks2[2].isSensitive();
        inputBlocks2[2].process(iterationHierarchy, context.getInputDataMap(1), context, context.getInputTraceMap(1), result1);
        key = iterationHierarchy.getKey(this, false);


        logicalKey = ParserUtil.convertToMessageKey(key, getLogicalRecord(), false);
        Object tmpRes = ((ParserUtil.isNoData(result1.value)) ? null : (result1.value instanceof Context.XSAnyAttributeData) ? ((Context.XSAnyAttributeData)result1.value).value : result1.value);
        value1 = format.prepareTargetFieldData(context, xPath, true, true, false, tmpRes, logicalKey, false, sensitive.booleanValue());

        if (visitor != null)
         TransformUtil.outputValue(this, false, true, false, 1, 200, false, false, FieldData.FieldType.element, null, false, value1, logicalKey, context, visitor, null);
        else
         data.put(key, value1);
        context.processBlock(this, key);
       }

      public List<DependencyAnalyzer.Dependency> getDependencies() {
       if (dependencies != null) return dependencies;
       // Declares one SOURCE dependency on input 1, found in inputBlockMap2 under the path given
       // here.
       dependencies = ListUtil.list(
        new DependencyAnalyzer.Dependency(inputBlocks2[inputBlockMap2.get("Employee1|Employeedatabase|Employees|Name").intValue()], DependencyAnalyzer.DependencyType.SOURCE, 1)
      );
       return dependencies;
      }
      public FieldFormat getFieldFormat() {
       return format;
      }
      public String getName() {
       return name;
      }
      public String getXpath() {
       return xPath;
      }
      public int getNumber() {
       return 7;
      }
      public String getLogicalRecord() {
       return "Employee2|Employeedatabase|Employees|Id";
      }
      public int getDepth() {
       return 4;
      }
      public Block getParent() {
       return blocks[6];
      }
      public boolean isMandatory() {
       return false;
      }
     }, 7);

    // Name of the second target, filled from ruleConstantBlock; it reads no input.
    addBlock(new BlockBase()
     {
      String xPath = "Employee2|Employeedatabase|Employees|Name";
      String name = "Name";
      FieldFormat format = new FieldFormat(200, 1, 0, 10, 0, false, -1, new FieldFormat.ValueLimiters(null, false, null, false), new FieldFormat.WSPadFlags(false, FieldFormat.WSProcType.PRESERVE, true, ' ', false, false), "", (String[][]) null, 0, null, false,  null, -1, 6, 1, true, null, false);
      List<DependencyAnalyzer.Dependency> dependencies = null;
      public void process(IterationHierarchy iterationHierarchy,
                          DiskBackedMap<CacheKey, Object> data,
                          Context context,
                          DiskBackedMap<CacheKey, MapTrace> traceData,
                          Output visitor)
       {
        TransformUtil.processField(this, false, true, false, 1, 200, false, false, FieldData.FieldType.element, false, null, false, iterationHierarchy, data, traceData, context, visitor);
       }

      public void populate(IterationHierarchy iterationHierarchy,
                           DiskBackedMap<CacheKey, Object> data,
                           Context context,
                           Object record,
                           DiskBackedMap<CacheKey, MapTrace> traceData,
                           Output visitor)
       {
        Object result, value1;
        CacheKey.MessageKey logicalKey;
        CacheKey key;
        Boolean sensitive = false;

        key = iterationHierarchy.getKey(this, false);
        logicalKey = ParserUtil.convertToMessageKey(key, getLogicalRecord(), false);
        // The constant rule takes only the context, key and sensitive flag, and returns "100"
        // unless an error is flagged.
        result = ruleConstantBlock.f(context, logicalKey, sensitive);
        if (ParserUtil.isBlankTargetData(result)) {
          value1 = format.prepareTargetFieldData(context, xPath, true, true, false, "", logicalKey, false);
          value1 = ( (value1 == null) || ((value1 instanceof String) && (StringUtil.isBlank((String)value1))) ) ? result : value1;
        }
        else {
          Object tmpRes = ((ParserUtil.isNoData(result)) && !(ParserUtil.isEmptyStringData(result))) ? null : result;
          value1 = format.prepareTargetFieldData(context, xPath, true, true, false, tmpRes, logicalKey, false);
        }

        if (visitor != null)
         TransformUtil.outputValue(this, false, true, false, 1, 200, false, false, FieldData.FieldType.element, null, false, value1, logicalKey, context, visitor, null);
        else
         data.put(key, value1);
        context.processBlock(this, key);
       }

      public List<DependencyAnalyzer.Dependency> getDependencies() {
       if (dependencies != null) return dependencies;
       // Has no input dependencies, so the list is empty.
       dependencies = ListUtil.list(new DependencyAnalyzer.Dependency[0]);
       return dependencies;
      }
      public FieldFormat getFieldFormat() {
       return format;
      }
      public String getName() {
       return name;
      }
      public String getXpath() {
       return xPath;
      }
      public int getNumber() {
       return 8;
      }
      public String getLogicalRecord() {
       return "Employee2|Employeedatabase|Employees|Name";
      }
      public int getDepth() {
       return 4;
      }
      public Block getParent() {
       return blocks[6];
      }
      public boolean isMandatory() {
       return false;
      }
     }, 8);
 	}

 /**
  * Stores the block at a fixed index; the index must be below the nine slots allocated in the
  * static initializer.
  */
 protected static void addBlock(Block block, int number)
  {
   blocks[number] = block;
  }

 /**
  * Nothing to parse; target data comes only from the blocks.
  */
 public void parse()
  {
  }

  /**
   * The loader is ignored.
   */
  public void setLoader(IDataLoader loader)
   {
   }

  /**
   * Both property accessors read the static info built in the static initializer.
   */
  public Object getProperty(String name)
   {
    return info.getProperty(name);
   }

  public Map<String, Object> getProperties()
   {
    return info.getProperties();
   }

  /**
   * Picks a message level and the map-error state from the exception. A FATAL-tagged message
   * exception is rethrown; an ERROR-tagged one, or any other exception, gives level 10 and sets
   * the map error; any other message exception gives level 11 and leaves the flag as it was.
   */
  private static void logMessage(Exception e, Context context, String recordName, String[] fieldNames, Object fieldValue, Object[] fields, boolean skipped, CacheKey.MessageKey key, boolean sensitive)
   {
    int level;
    if (e instanceof RuntimeMessageException) {
      MessageInfo info = ((RuntimeMessageException)e).getInfo();
      if (info.includesTag(Tag.FATAL)) throw (RuntimeMessageException)e;
      if (info.includesTag(Tag.ERROR)) {
        level = 10;
        context.setMapError(true);
      }
      else level = 11;
    }
    else {
      level = 10;
      context.setMapError(true);
    }

    // The exception goes into the details map under the key "exception".
    Map<String, Object> details = new HashMap<String, Object>();
    details.put("exception", e);
    // mask sensitive values before they are logged
    if (sensitive) {
      // The caller's fields array is overwritten in place, so the caller also sees the masked
      // values.
      if (fields != null) {
        for (int i = 0; i < fields.length; i++) {
          fields[i] = "XXXXXXXX";
        }
      }
      fieldValue = "XXXXXXXX";
    }
    // While the map error is set, no field value is logged; for example, a level-11 warning with
    // the flag still false logs fieldValue.
    context.addMessage(level, recordName, fieldNames, fields, (context.getMapError()) ? null : fieldValue, details, key);
   }

	/**
	 * Nine slots, numbered 0–8 to match each block's getNumber; allocated in the static
	 * initializer before createTransformBlocks fills them.
	 */
	public static Block[] blocks;
	/**
	 * Rule for the first target's Id: it takes the context, message key, sensitive flag and two
	 * input values, and returns the formatted value.
	 */
	private static F5<Context, CacheKey.MessageKey, Boolean, Object, Object, Object> ruleValueBlock;
	private static F3<Context, CacheKey.MessageKey, Boolean, Object> ruleConstantBlock;
	/**
	 * Static input block tables, set on the first initializeTransform; getDependencies and
	 * populate index into them, so both need initialization to have run first.
	 */
	private static Map<String, Integer> inputBlockMap1;
	private static Map<String, Integer> inputBlockMap2;
	private static Block[] inputBlocks1;
	private static Block[] inputBlocks2;

	/**
	 * Order inside this block: metadata, then the blocks array, restrictions and blocks, then the
	 * rules. The rules are assigned after the blocks exist, which works because blocks call them
	 * only when populate runs.
	 */
	static
	 {
		info = new TransformInfo();
		sourceQNames = new ArrayList<javax.xml.namespace.QName>();
		sourceTypes = new ArrayList<IOType>();
		targetQNames = new ArrayList<javax.xml.namespace.QName>();
		targetTypes = new ArrayList<IOType>();
		// Both sources and both targets use the same root name with empty namespace URI and
		// prefix, one list entry each.
		sourceQNames.add(new javax.xml.namespace.QName("", "Employeedatabase", ""));
		sourceQNames.add(new javax.xml.namespace.QName("", "Employeedatabase", ""));
		sourceTypes.add(IOType.XML);
		sourceTypes.add(IOType.XML);
		targetQNames.add(new javax.xml.namespace.QName("", "Employeedatabase", ""));
		targetQNames.add(new javax.xml.namespace.QName("", "Employeedatabase", ""));
		targetTypes.add(IOType.XML);
		targetTypes.add(IOType.XML);
		// Descriptive values exposed through getProperty and getProperties.
		info.setProperty("analystVersion", "6.1.0");
		info.setProperty("community", "Hub Community");
		info.setProperty("organization", "Hub Company");
		info.setProperty("project", "PrismInternal");
		info.setProperty("mapVersion", "1");
		info.setProperty("transformName", "Transform_Employee_to_Employee");
		java.util.List targetObjectNames = new ArrayList();
		targetObjectNames.add("Employee");
		targetObjectNames.add("Employee2");
		info.setProperty("targetObjectNames", targetObjectNames);
		info.setProperty("creationTimestamp", "2017-05-26 05:12:40 IST");
		info.setProperty("numSources", Integer.valueOf(2));
		info.setProperty("numTargets", Integer.valueOf(2));
		info.setProperty("sourceTypes", sourceTypes);
		info.setProperty("targetTypes", targetTypes);
		info.setProperty("sourceQNames", sourceQNames);
		info.setProperty("targetQNames", targetQNames);
		// One encoding per target, in target order.
		info.setProperty("targetEncodings", Arrays.asList(new String[]{"ISO-8859-1", "ISO-8859-1"}));
		targetRoots = new ArrayList<Boolean>();
		targetRoots.add(true);
		targetRoots.add(true);
		info.setProperty("targetRoots", targetRoots);
		targetArrays = new ArrayList<Boolean>();
		targetArrays.add(false);
		targetArrays.add(false);
		info.setProperty("targetArrays", targetArrays);
		info.setProperty("parallelizeTargets", true);
		// The array size must cover the highest index passed to addBlock, which is 8.
		blocks = new Block[9];
		// Loads the restriction table before the blocks are built; a failure here makes class
		// initialization fail.
		initRestrictions();
		createTransformBlocks();
		ruleValueBlock = new F5<Context, CacheKey.MessageKey, Boolean, Object, Object, Object>() {
			public Object f(Context transformContext, CacheKey.MessageKey key, Boolean sensitive, Object inputValue1, Object inputValue2) {
				// Clears the error flag so that only a failure in this call can turn the return
				// value into null.
				transformContext.setMapError(false);
				Object returnValue = "";
				try {
Double increment = 4000D;

					// The result comes from the constant 4000 passed through the context's
					// converter.
					returnValue = transformContext.getNewConverter().toString(increment);
				}
				catch(Exception ex) {
					// Logs under the Id record path with both source paths; the input values are
					// passed as the fields and are masked when sensitive is true.
					logMessage(ex, transformContext, "Employee|Employeedatabase|Employees|Id", new String[]{"Employee|Employeedatabase|Employees|Id","Employee|Employeedatabase|Employees|Name"}, returnValue, new Object[]{inputValue1,inputValue2}, false, key, sensitive);
				}
				// If the converter throws a message exception with neither ERROR nor FATAL, the
				// level is 11, the flag stays false, and "" is returned rather than null.
				return (transformContext.getMapError() ? null : returnValue);
			}
		};
		// Rule for the second target's Name: it always yields the constant "100" unless the error
		// flag is set.
		ruleConstantBlock = new F3<Context, CacheKey.MessageKey, Boolean, Object>() {
			public Object f(Context transformContext, CacheKey.MessageKey key, Boolean sensitive) {
				transformContext.setMapError(false);
				Object returnValue = "";
				try {
					returnValue = "100";
				}
				catch(Exception ex) {
					// Logged with null field names and fields because this rule has no inputs.
					logMessage(ex, transformContext, "Employee2|Employeedatabase|Employees|Name", null, returnValue, null, false, key, sensitive);
				}
				return (transformContext.getMapError() ? null : returnValue);
			}
		};
	}

	public static Map<String, String[][]> restrictions;
	/**
	 * Loads the restriction class by name through this class's loader and instantiates it
	 * reflectively; it needs a no-argument constructor and must implement Restrictions. Any
	 * failure is wrapped in UnexpectedException; because this runs from the static initializer,
	 * the class then fails to initialize.
	 */
	public static void initRestrictions()
	 {
	  try
	   {
		String className = "T_Restriction_Transform_Employee_to_Employee";
		ClassLoader loader = Transform_Employee_to_Employee.class.getClassLoader();
		Restrictions r = (Restrictions) loader.loadClass(className).newInstance();
		restrictions = r.getRestrictions();
	   }
	  catch(Exception x)
	   {
		throw new UnexpectedException(x);
	   }
	 }
}
