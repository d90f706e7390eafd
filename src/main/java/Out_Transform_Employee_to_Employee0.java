/*
 * Writes the output for one transform. It starts two enclosing groups, processes three field
 * blocks in order, then closes the groups. processBlock waits for the context to allow a block to
 * run, and continueLooping waits for the loop status to settle. Both poll the shared inbox with
 * the same count-based timeout.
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

public class Out_Transform_Employee_to_Employee0 {

    static long runningTime = 0;
    static long firstTime = 0;



    private static Integer heirIDCounter = 0;
    private static Stack<Integer> parentStack = new Stack<Integer>();
    private static Integer parentBlockToEnd = new Integer(0);
    private static Integer rootHeirBlockNumber = new Integer(-1);
    /**
     * Static and overwritten by every run call, so all callers see the restrictions of the most
     * recent transform.
     */
    private static Map<String, String[][]> restrictions = null;

    /**
     * With keepAlive, the block is processed at once with forced output, and forcing is switched
     * off again afterward. Otherwise the method polls until forceProcess returns true. Each failed
     * inbox wait adds one to time and each successful wait resets it. Checks run at 30, 60, 90 and
     * 120, and the 121st consecutive failure throws.
     */
    public static void processBlock(final Context context, final Block block, final IterationHierarchy copy, final DiskBackedMap<CacheKey, Object> map, final DiskBackedMap<CacheKey, MapTrace> traceMap, final Inbox inbox, final boolean keepAlive, final Output visitor) throws Exception {
        if(context.isTerminated()) { throw context.getTerminator(); }
        if(keepAlive) { visitor.setForceOutput(true); block.process(copy,map,context,traceMap,visitor); visitor.setForceOutput(false);} else {
            int time = 0;
            // Taken before waiting so that the timeout message and registerUsage both use the key
            // for the position where processing was requested.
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
            // Usage is registered only on the waiting path; the keepAlive branch skips it.
            context.registerUsage(block, key, block, map);
        }
    }

    /**
     * keepAlive always returns false without asking the context. Otherwise it polls while the
     * status is INCOMPLETE, with the same timeout counting, and returns true only for HASNEXT.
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
                        // Every 30th failed wait logs the stuck key to standard error before
                        // asking the context to check the input.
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
        // One iteration map is shared by every block call below, so all three field blocks resolve
        // against the same position.
        final IterationIndexMap iteration = new IterationIndexMap();

        // Both enclosing groups are opened before any field, so field values are emitted inside
        // them.
        blocks[0].start(iteration, insertedValueMap, context, transform.getTraceMap(), backpressureFacade);
        blocks[1].start(iteration, insertedValueMap, context, transform.getTraceMap(), backpressureFacade);
        processBlock(context, blocks[2], iteration, insertedValueMap, transform.getTraceMap(), inbox, false, backpressureFacade);
        if(!backpressureFacade.isHasData())
        {
            // Runs only while the facade has emitted nothing, validating minimum occurrences at
            // index 0 of the block just processed.
            ParserUtil.doMinIterationValidation(context, iteration, blocks[2], 0, false, insertedValueMap, transform.getTraceMap(), false);
        }

        processBlock(context, blocks[3], iteration, insertedValueMap, transform.getTraceMap(), inbox, false, backpressureFacade);
        if(!backpressureFacade.isHasData())
        {
            ParserUtil.doMinIterationValidation(context, iteration, blocks[3], 0, false, insertedValueMap, transform.getTraceMap(), false);
        }

        processBlock(context, blocks[4], iteration, insertedValueMap, transform.getTraceMap(), inbox, false, backpressureFacade);
        if(!backpressureFacade.isHasData())
        {
            ParserUtil.doMinIterationValidation(context, iteration, blocks[4], 0, false, insertedValueMap, transform.getTraceMap(), false);
        }

        blocks[1].end(backpressureFacade);

        // Works on a copy so the live iteration stays unchanged. The copy's index for block 1 is
        // moved one past its last value, for example 0 becomes 1, and that next position is
        // validated.
        final IterationIndexMap newIndices = iteration.makeCopy();
        newIndices.setIndex(blocks[1],false,ParserUtil.getLastIndex(newIndices.getKey(blocks[1],false)) + 1);
        ParserUtil.doMinIterationValidation(context, newIndices, blocks[1], 0, false, insertedValueMap, transform.getTraceMap(), false);

        // Output is forced before the root closes, so the final end is written even if nothing was
        // emitted, and then the facade is closed.
        backpressureFacade.setForceOutput(true);
        blocks[0].end(backpressureFacade);
        backpressureFacade.close();

    }
}
