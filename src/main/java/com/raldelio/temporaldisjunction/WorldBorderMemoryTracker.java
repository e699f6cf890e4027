/*
 * Records world-border changes into the rewind history of the level that owns each border. Levels
 * register and unregister their border in a shared static map. Each remember method receives the
 * values from before a change and builds a memory bundle. Borders without an owner are ignored,
 * and each record is stamped with either a field time or the level's game time. Map access goes
 * through three synchronized methods.
 */
package com.raldelio.temporaldisjunction;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.Vec3;

public final class WorldBorderMemoryTracker {
    private static final Map<WorldBorder, ServerLevel> OWNERS = new WeakHashMap<>();

    private WorldBorderMemoryTracker() {
    }

    public static synchronized void register(ServerLevel level) {
        OWNERS.put(level.getWorldBorder(), level);
    }

    public static synchronized void unregister(ServerLevel level) {
        OWNERS.remove(level.getWorldBorder());
    }

    public static synchronized ServerLevel getOwner(WorldBorder worldBorder) {
        return OWNERS.get(worldBorder);
    }

    public static void rememberSetCenter(WorldBorder worldBorder, double oldCenterX, double oldCenterZ) {
        // The center record stores the old center as its position; every other record uses the
        // border's current center.
        remember(worldBorder, "center", new Vec3(oldCenterX, 0.0, oldCenterZ));
    }

    public static void rememberSetSize(WorldBorder worldBorder, double oldSize) {
        remember(worldBorder, "size", new Vec3(worldBorder.getCenterX(), 0.0, worldBorder.getCenterZ()), oldSize);
    }

    public static void rememberLerpSize(WorldBorder worldBorder, double fromSize, double toSize, long lerpTime) {
        remember(worldBorder, "interpolate", new Vec3(worldBorder.getCenterX(), 0.0, worldBorder.getCenterZ()), lerpTime, toSize, fromSize);
    }

    public static void rememberSetWarningTime(WorldBorder worldBorder, int oldWarningTime) {
        remember(worldBorder, "warningtime", new Vec3(worldBorder.getCenterX(), 0.0, worldBorder.getCenterZ()), oldWarningTime);
    }

    public static void rememberSetWarningBlocks(WorldBorder worldBorder, int oldWarningBlocks) {
        remember(worldBorder, "warningblocks", new Vec3(worldBorder.getCenterX(), 0.0, worldBorder.getCenterZ()), oldWarningBlocks);
    }

    private static void remember(WorldBorder worldBorder, String id, Vec3 pos, Object... content) {
        ServerLevel level = getOwner(worldBorder);
        if (level == null) {
            return;
        }

        String dimension = level.dimension().identifier().toString();
        // The field is matched on X and Z only, and changes made while that field is rewinding are
        // not recorded.
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOfIgnoreY(pos, dimension);
        if (region != null && region.isRewind) {
            return;
        }

        // Inside a field the record uses the field's own clock; outside any field it uses the
        // level's game time.
        long time = region == null ? level.getGameTime() : region.time;
        // Layout is dimension key, id, position, then the caller's values in order, so a lerp call
        // builds six slots: dimension, "interpolate", center, lerpTime, toSize, fromSize.
        Object[] memoryContent = new Object[content.length + 3];
        memoryContent[0] = level.dimension();
        memoryContent[1] = id;
        memoryContent[2] = pos;
        System.arraycopy(content, 0, memoryContent, 3, content.length);
        RewindEngine.remember(dimension, time, new MemoryBundle(MemoryBundle.MemoryType.WORLD_BORDER_UPDATE, memoryContent));
    }
}
