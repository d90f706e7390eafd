// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.common;

import akka.actor.ActorRef;
import akka.actor.ActorSystem;
import akka.actor.Inbox;
import akka.actor.Props;

import com.contivo.mixedruntime.DependencyAnalyzer;
import com.contivo.mixedruntime.model.Block;
import com.contivo.mixedruntime.model.DiskBackedMap;
import com.contivo.mixedruntime.model.Output;
import com.contivo.transform.MapTrace;
import com.typesafe.config.ConfigFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One run of a transform: the inputs' data maps, the target blocks' dependencies, the inbox that
 * the parsers wake, the messages and the failure that ends the run.
 */
public class Context {
    private static ActorSystem system;

    /** The transform's temporary fields and their formats. */
    public Object[] gtfs;
    public FieldFormat[] gtfFormats;

    private final Inbox inbox = Inbox.create(actorSystem());
    private final List<DiskBackedMap<CacheKey, Object>> inputDataMaps = new ArrayList<DiskBackedMap<CacheKey, Object>>();
    private final Map<Block, List<DependencyAnalyzer.Dependency>> dependencies = new HashMap<Block, List<DependencyAnalyzer.Dependency>>();
    private final List<String> messages = new ArrayList<String>();
    private DiskBackedMap<CacheKey, Object> targetDataMap;
    private boolean mapError;
    private volatile Exception terminator;

    /** A value read from an attribute that the schema leaves open. */
    public static class XSAnyAttributeData {
        public Object value;
    }

    /** One actor system for every run, daemonic so that a finished run lets the JVM exit. */
    private static synchronized ActorSystem actorSystem() {
        if (system == null)
            system = ActorSystem.create("transform", ConfigFactory.parseString("akka.daemonic = on").withFallback(ConfigFactory.load()));
        return system;
    }

    public ActorRef addActor(Class<?> actorClass, String name) {
        return actorSystem().actorOf(Props.create(actorClass), name);
    }

    public Inbox getInbox() {
        return inbox;
    }

    /** Gives the next input its slot: the first input added is input 0. */
    public synchronized void addInputDataMap(DiskBackedMap<CacheKey, Object> map) {
        inputDataMaps.add(map);
    }

    /** Puts a fresh map in input slot index, for a new document. */
    public synchronized void setInputDataMap(DiskBackedMap<CacheKey, Object> map, int index) {
        inputDataMaps.set(index, map);
    }

    public synchronized DiskBackedMap<CacheKey, Object> getInputDataMap(int index) {
        return inputDataMaps.get(index);
    }

    /** The inputs keep no trace maps. */
    public DiskBackedMap<CacheKey, MapTrace> getInputTraceMap(int index) {
        return null;
    }

    /** The identity buffers serve no block of this transform. */
    public void initializeIdentityBuffer() {
    }

    public void resetIdentityBuffer(int index) {
    }

    /** Records each target block's dependencies and the target's data map; the input maps are read from their slots. */
    public void generateDependencies(Block[] blocks, boolean flag, DiskBackedMap<CacheKey, Object> dataMap,
                                     DiskBackedMap<CacheKey, MapTrace> traceMap, DiskBackedMap<CacheKey, Object>[] inputMaps) {
        targetDataMap = dataMap;
        for (Block block : blocks)
            dependencies.put(block, block.getDependencies());
    }

    /**
     * Processes the block into the output and answers true once each source block that it depends on
     * has an entry, a value or the no-data marker, at the iterations; otherwise answers false.
     */
    public boolean forceProcess(Block block, IterationHierarchy iterations, Output output) {
        for (DependencyAnalyzer.Dependency dependency : dependencies.get(block))
            if (!getInputDataMap(dependency.input).containsKey(iterations.getKey(dependency.block, true)))
                return false;
        block.process(iterations, targetDataMap, this, null, output);
        return true;
    }

    /** Tells the waiting targets that the block has an entry at the key. */
    public void processBlock(Block block, CacheKey key) {
        inbox.getRef().tell(key, ActorRef.noSender());
    }

    /** Usage counts serve a disk-backed store; this one keeps all in memory. */
    public void registerUsage(Block block, CacheKey key, Block user, DiskBackedMap<CacheKey, Object> data) {
    }

    /** A failed input terminates the context, which the waiting target sees. */
    public void checkInputStillRunning(Block block) {
    }

    /** No block of this transform loops. */
    public LoopingControl.Status nextLoop(IterationHierarchy iterations, Block block) {
        return LoopingControl.Status.COMPLETE;
    }

    public ConverterImpl getNewConverter() {
        return new ConverterImpl();
    }

    public void setMapError(boolean mapError) {
        this.mapError = mapError;
    }

    public boolean getMapError() {
        return mapError;
    }

    /** Keeps the message and prints it to standard error. */
    public synchronized void addMessage(int level, String recordName, String[] fieldNames, Object[] fields, Object fieldValue,
                                        Map<String, Object> details, CacheKey.MessageKey key) {
        String message = "Message (level " + level + ") for " + recordName + " at " + key + ": value " + fieldValue + ", " + details;
        messages.add(message);
        System.err.println(message);
    }

    /** Records the first failure and wakes the inbox. */
    public void terminate(Exception e) {
        if (terminator == null)
            terminator = e;
        inbox.getRef().tell(e, ActorRef.noSender());
    }

    public boolean isTerminated() {
        return terminator != null;
    }

    public Exception getTerminator() {
        return terminator;
    }
}
