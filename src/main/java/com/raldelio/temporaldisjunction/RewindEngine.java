/*
 * Records rewind memories per dimension and tick in two maps, local and global, and stamps each
 * memory with a sequence number from one counter shared by both maps. To rewind a region by one
 * tick, load first replays the sound, particle, level-event and sound-session timelines at time +
 * 1. It then undoes the memories stored at that tick from both maps, newest first, and replays the
 * auxiliary sound timeline last, all between the region's begin and end rewind-step calls. While
 * memories are undone, a thread-local flag is raised that capture code checks, so replayed effects
 * are not recorded again. Changing either limit wipes all history.
 */
package com.raldelio.temporaldisjunction;

import com.raldelio.temporaldisjunction.sound.ServerAuxiliarySoundTimeline;
import com.raldelio.temporaldisjunction.sound.ServerLevelEventTimeline;
import com.raldelio.temporaldisjunction.sound.ServerSoundSessionTimeline;
import com.raldelio.temporaldisjunction.sound.ServerSoundTimeline;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Per-dimension rewind history, keyed by tick. Local memories live in localMap, global ones in
 * globalMap, and both are read together when a region rewinds.
 */
public class RewindEngine{
    public static Map<String, LRUMultiMap<MemoryBundle>> localMap = new ConcurrentHashMap<>();
    public static Map<String, LRUMultiMap<MemoryBundle>> globalMap = new ConcurrentHashMap<>();
    /**
     * A negative value, such as a limit of -1 second, turns recording off entirely. setMaxSaveTime
     * stores it in ticks, so 10 seconds becomes 200.
     */
    public static int maxSaveTime = -1;
    public static int maxEntriesPerKey;
    public static MemoryBundle latestMemoryBundle;
    /**
     * Shared by local and global memories, so sorting on it restores the true recording order
     * across both maps.
     */
    private static final AtomicLong nextSequence = new AtomicLong();
    /**
     * Thread-local, so only the thread running load sees true. ServerParticleTimeline.capture
     * returns early while it is set.
     */
    private static final ThreadLocal<Boolean> replaying = ThreadLocal.withInitial(() -> false);

    public static boolean isReplaying() {
        return replaying.get();
    }

    /**
     * Does nothing when recording is off. Otherwise it stamps the memory and appends it to the
     * dimension's local map under the given tick.
     */
    public static void remember(String dim, long time, MemoryBundle memoryBundle){
        if(maxSaveTime < 0)
            return;

        try {
            memoryBundle.setRewindSequence(nextSequence.incrementAndGet());
            RewindEngine.latestMemoryBundle = memoryBundle;
            // A dimension's map is built once with the limits current at that moment. The setters
            // clear everything, so maps are rebuilt with the new limits.
            localMap.putIfAbsent(dim, new LRUMultiMap<>(maxSaveTime, maxEntriesPerKey));
            localMap.get(dim).put(time, memoryBundle);
        }catch (ArrayIndexOutOfBoundsException e){
        }
    }

    public static void rememberGlobal(String dim, long time, MemoryBundle memoryBundle){
        if(maxSaveTime < 0)
            return;
        memoryBundle.setRewindSequence(nextSequence.incrementAndGet());
        RewindEngine.latestMemoryBundle = memoryBundle;
        globalMap.putIfAbsent(dim, new LRUMultiMap<>(maxSaveTime, maxEntriesPerKey));
        globalMap.get(dim).put(time, memoryBundle);
    }


    /**
     * Returns null when the dimension has no map yet. Otherwise it returns whatever the map holds
     * for that tick.
     */
    private static BoundedConcurrentDeque<MemoryBundle> getDeque(Map<String, LRUMultiMap<MemoryBundle>> maps, String dim, long time){
        LRUMultiMap<MemoryBundle> map = maps.get(dim);
        return map == null ? null : map.get(time);
    }

    public static void load(String dim, long time, DisjunctionField region) {
        region.beginRewindStep();
        // Timeline events are keyed one tick ahead. For example, loading tick 100 replays timeline
        // entries stored under 101.
        long crossedTime = time + 1L;
        ServerSoundTimeline.replayCrossing(dim, crossedTime, region);
        ServerParticleTimeline.replayCrossing(dim, crossedTime, region);
        ServerLevelEventTimeline.replayCrossing(dim, crossedTime, region);
        ServerSoundSessionTimeline.replayCrossing(dim, region.id, crossedTime);

        BoundedConcurrentDeque<MemoryBundle> local = getDeque(localMap, dim, time);
        BoundedConcurrentDeque<MemoryBundle> global = getDeque(globalMap, dim, time);

        ObjectArrayList<ReplayEntry> entries = new ObjectArrayList<>();
        if (local != null) {
            for (MemoryBundle memoryBundle : local.getDeque()) {
                entries.add(new ReplayEntry(memoryBundle, true));
            }
        }
        if (global != null) {
            for (MemoryBundle memoryBundle : global.getDeque()) {
                entries.add(new ReplayEntry(memoryBundle, false));
            }
        }

        // Sorted by descending sequence, so the most recently recorded memory is undone first,
        // whether it is local or global.
        entries.sort(Comparator.comparingLong((ReplayEntry entry) -> entry.memory().getRewindSequence()).reversed());
        ObjectArrayList<MemoryBundle> localToRemove = new ObjectArrayList<>();

        // The try/finally resets the flag even when a rewind throws, so later captures on this
        // thread are not silently dropped.
        replaying.set(true);
        try {
            for (ReplayEntry entry : entries) {
                if (entry.memory().rewind(TemporalDisjunctionMod.instance.serverInstance, region, time) && entry.local()) {
                    localToRemove.add(entry.memory());
                }
            }
        } finally {
            replaying.set(false);
        }
        // Removal waits until iteration ends. Only local memories whose rewind returned true are
        // dropped; global ones are always kept.
        if (local != null && !localToRemove.isEmpty()) {
            local.removeAll(localToRemove);
        }

        // Runs after the memories are undone, unlike the other timelines, which replay before
        // them.
        ServerAuxiliarySoundTimeline.replayCrossing(dim, crossedTime, region);
        region.endRewindStep();
    }

    private record ReplayEntry(MemoryBundle memory, boolean local) {
    }

    public static void clear(){
        localMap.clear();
        globalMap.clear();
        ServerSoundTimeline.clear();
        ServerParticleTimeline.clear();
        ServerLevelEventTimeline.clear();
        ServerSoundSessionTimeline.clear();
        ServerAuxiliarySoundTimeline.clear();
    }

    /**
     * Counts tick keys in the local maps only. Global maps are not included.
     */
    public static long size(){
        long count = 0L;
        for (var dim : localMap.keySet()) {
            count += localMap.get(dim).keyCount();
        }
        return count;
    }

    public static long totalSize(){
        long total = 0L;
        for (var dim : localMap.keySet()) {
            total += localMap.get(dim).totalValueCount();
        }
        for (var dim : globalMap.keySet()) {
            total += globalMap.get(dim).totalValueCount();
        }
        return total;
    }

    /**
     * Integer mean of values per key over both maps. For example, 7 values over 2 keys gives 3,
     * and no keys gives 0.
     */
    public static long averageSize(){
        long totalEvents = 0L;
        long totalKeys = 0L;
        for (var dim : localMap.keySet()) {
            var map = localMap.get(dim);
            totalEvents += map.totalValueCount();
            totalKeys += map.keyCount();
        }
        for (var dim : globalMap.keySet()) {
            var map = globalMap.get(dim);
            totalEvents += map.totalValueCount();
            totalKeys += map.keyCount();
        }

        return totalKeys == 0L ? 0L : totalEvents / totalKeys;
    }

    /**
     * Takes seconds and stores ticks. A negative input stays negative, for example -1 becomes -20,
     * so recording stays off.
     */
    public static void setMaxSaveTime(int time){
        RewindEngine.maxSaveTime = 20 * time;
        Config.setMaxRewindSaveLimit(time);
        RewindEngine.clear();
    }

    public static void setMaxEntriesPerKey(int maxEntriesPerKey) {
        RewindEngine.maxEntriesPerKey = maxEntriesPerKey;
        Config.setMaxEventsPerTickLimit(maxEntriesPerKey);
        RewindEngine.clear();
    }
}
