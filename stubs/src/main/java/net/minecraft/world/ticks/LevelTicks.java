// Stand-in for Minecraft's LevelTicks: a level's scheduled block or fluid ticks, kept per chunk.
package net.minecraft.world.ticks;

import com.raldelio.temporaldisjunction.mixin.ILevelTicks;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

// Implements the mod's pure accessor ILevelTicks, as the host's Mixin adds it.
public class LevelTicks<T> implements ILevelTicks<T> {
    // Keyed by packed chunk x/z, as the mod's ILevelTicks accessor expects.
    private final Long2ObjectMap<LevelChunkTicks<T>> allContainers = new Long2ObjectOpenHashMap<>();

    @Override
    public Long2ObjectMap<LevelChunkTicks<T>> temporaldisjunction$getAllContainers() {
        return allContainers;
    }

    private static long chunkKey(BlockPos pos) {
        return ((long) (pos.getX() >> 4) & 0xFFFFFFFFL) | (((long) (pos.getZ() >> 4) & 0xFFFFFFFFL) << 32);
    }

    public void schedule(ScheduledTick<T> tick) {
        // Creates the chunk's container when absent, where Minecraft drops ticks for unloaded
        // chunks.
        allContainers.computeIfAbsent(chunkKey(tick.pos()), k -> new LevelChunkTicks<>()).schedule(tick);
    }

    public void clearArea(BoundingBox area) {
        for (LevelChunkTicks<T> container : allContainers.values()) {
            container.removeIf(tick -> area.isInside(tick.pos()));
        }
    }
}
