/*
 * Writes the output for a transform whose blocks sit at slots 5 through 8 of the shared block
 * array. It opens groups 5 and 6, processes field blocks 7 and 8 in order, then ends the groups
 * and closes the facade. processBlock and continueLooping poll the context inbox until the context
 * allows the block or settles the loop status. They give up after 121 consecutive failed waits.
 */
import akka.actor.Inbox;

import com.contivo.mixedruntime.common.CacheKey;
import com.contivo.mixedruntime.common.Context;
import com.contivo.mixedruntime.common.ConverterImpl;
import com.contivo.mixedruntime.common.IterationHierarchy;
import com.contivo.mixedruntime.common.IterationIndexMap;
import com.contivo.mixedruntime.common.LoopingControl;
import com.contivo.mixedruntime.model.Block;
import com.contivo.mixedruntime.model.DiskBackedMap;
import com.contivo.mixedruntime.model.Output;
import com.contivo.mixedruntime.model.ParserUtil;
import com.contivo.mixedruntime.model.Transform;
import com.contivo.mixedruntime.util.TransformUtil;
import com.contivo.transform.MapTrace;

import java.util.Map;
import java.util.Stack;

public class Out_Transform_Employee_to_Employee1 {

    static long runningTime = 0;
    static long firstTime = 0;



    private static Integer heirIDCounter = 0;
    private static Stack<Integer> parentStack = new Stack<Integer>();
    private static Integer parentBlockToEnd = new Integer(0);
    private static Integer rootHeirBlockNumber = new Integer(-1);
    /**
     * Static and replaced by every run call.
     */
    private static Map<String, String[][]> restrictions = null;

    /**
     * keepAlive processes immediately with forced output. Otherwise the method waits, resetting
     * its counter on each successful inbox wait. After 30 consecutive failures it asks the context
     * whether input is still running, and it throws once the count passes 120.
     */
    public static void processBlock(final Context context, final Block block, final IterationHierarchy copy, final DiskBackedMap<CacheKey, Object> map, final DiskBackedMap<CacheKey, MapTrace> traceMap, final Inbox inbox, final boolean keepAlive, final Output visitor) throws Exception {
        if(context.isTerminated()) { throw context.getTerminator(); }
        if(keepAlive) { visitor.setForceOutput(true); block.process(copy,map,context,traceMap,visitor); visitor.setForceOutput(false);} else {
            int time = 0;
            final CacheKey key = copy.getKey(block, false);
            boolean process = context.forceProcess(block, copy, visitor);
            while(!process) {
                if(context.isTerminated()) { throw context.getTerminator(); }
                if(!TransformUtil.waitForInbox(inbox, context, block, true)) {
                    time++;
                    if (time > 120) {
                        throw new Exception("Transform Timed Out, " + key + " was never processed.");
                    }
                    if (time % 30 == 0) {
                        context.checkInputStillRunning(block);
                    }
                } else {
                    time = 0;
                }
                process = context.forceProcess(block, copy, visitor);
            }
            // Records that the block's key was used; this happens only after forceProcess
            // succeeds.
            context.registerUsage(block, key, block, map);
        }
    }

    /**
     * Returns true only when the context reports HASNEXT. INCOMPLETE keeps it waiting, and any
     * other status or keepAlive yields false.
     */
    public static boolean continueLooping(final Context context, final Block block, final IterationHierarchy copy, final DiskBackedMap<CacheKey, Object> map, final Inbox inbox, final boolean keepAlive) throws Exception {
        if(context.isTerminated()) { throw context.getTerminator(); }
        if(keepAlive) { return false; } else {
            int time = 0;
            LoopingControl.Status next = context.nextLoop(copy, block);

            while(next == LoopingControl.Status.INCOMPLETE) {
                if(context.isTerminated()) { throw context.getTerminator(); }
                if(!TransformUtil.waitForInbox(inbox, context, block, true)) {
                    time++;
                    if (time > 120) {
                        final CacheKey key = copy.getKey(block, false);
                        throw new Exception("Transform Timed Out, " + key + " was never processed.");
                    }
                    if (time % 30 == 0) {
                        // The stuck key is printed to standard error before the input check.
                        System.err.println("Loop Timeout " + copy.getKey(block, false));
                        context.checkInputStillRunning(block);
                    }
                } else {
                    time = 0;
                }
                next = context.nextLoop(copy, block);
            }
            return next == LoopingControl.Status.HASNEXT;
        }
    }

    public static void run(final Output backpressureFacade, final Transform transform, final DiskBackedMap<CacheKey, Object> insertedValueMap, final Context context) throws Exception {
        final Inbox inbox = context.getInbox();
        new ConverterImpl();
        final Block[] blocks = transform.getOutputBlocks();
        restrictions = transform.getRestrictions();
        // A single iteration map is shared by every block call in this run.
        final IterationIndexMap iteration = new IterationIndexMap();

        // Both enclosing groups must start before their field blocks are processed.
        blocks[5].start(iteration, insertedValueMap, context, transform.getTraceMap(), backpressureFacade);
        blocks[6].start(iteration, insertedValueMap, context, transform.getTraceMap(), backpressureFacade);
        processBlock(context, blocks[7], iteration, insertedValueMap, transform.getTraceMap(), inbox, false, backpressureFacade);
        if(!backpressureFacade.isHasData())
        {
            // Minimum-occurrence validation at index 0 runs only while the facade still has no
            // data.
            ParserUtil.doMinIterationValidation(context, iteration, blocks[7], 0, false, insertedValueMap, transform.getTraceMap(), false);
        }

        processBlock(context, blocks[8], iteration, insertedValueMap, transform.getTraceMap(), inbox, false, backpressureFacade);
        if(!backpressureFacade.isHasData())
        {
            ParserUtil.doMinIterationValidation(context, iteration, blocks[8], 0, false, insertedValueMap, transform.getTraceMap(), false);
        }

        blocks[6].end(backpressureFacade);

        // A copy is used so the live iteration is left alone. Block 6's index is advanced one past
        // its last value, for example 2 becomes 3, before validation.
        final IterationIndexMap newIndices = iteration.makeCopy();
        newIndices.setIndex(blocks[6],false,ParserUtil.getLastIndex(newIndices.getKey(blocks[6],false)) + 1);
        ParserUtil.doMinIterationValidation(context, newIndices, blocks[6], 0, false, insertedValueMap, transform.getTraceMap(), false);

        // Output is forced so block 5's end is always written, and then the facade is closed.
        backpressureFacade.setForceOutput(true);
        blocks[5].end(backpressureFacade);
        backpressureFacade.close();

    }
}
