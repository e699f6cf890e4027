/*
 * Keeps the client's copy of time-altered regions, grouped by dimension string and then by region
 * id, with the spatial index clientIndex kept in step with that map. Region messages (encapsulate,
 * update, clock update, de-encapsulate, clear) change the map and then go through
 * onRegionUpdatedClient, which inserts, updates or removes the index entry and readjusts sounds
 * for the area. Position lookups ask the index for candidates in the current client level's
 * dimension and keep the smallest by volume; its multiplier, DeltaTracker.Timer and renderCalls
 * then drive rendering and ticking. Each frame, tickRenderTickerCounters and
 * updateRenderTickerCounters advance every region timer that is set, and shouldTickClient reads
 * the resulting renderCalls. Immunity checks for items, players and other entities sit beside
 * this.
 */
package com.raldelio.temporaldisjunction;

import com.raldelio.temporaldisjunction.mixin.client.IMinecraftClient;

import it.unimi.dsi.fastutil.floats.FloatUnaryOperator;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class TemporalDisjunctionUnitClient {
    /**
     * Outer key is a dimension string, inner key a region id. Values are cast to
     * DisjunctionFieldClient throughout, so every field stored here must be that subclass;
     * encapsulateRegionClient only ever creates DisjunctionFieldClient instances.
     */
    public static Map<String, ConcurrentHashMap<String, DisjunctionField>> dimensionRegionsClientMap = new ConcurrentHashMap<>();
    /**
     * Spatial index used by all position lookups; it must hold the same regions as the map, which
     * onRegionUpdatedClient and clearClient maintain.
     */
    public static DisjunctionFieldIndex clientIndex = new DisjunctionFieldIndex();

    /**
     * Dropped items are checked through this from isEntityImmune: a stack counts as immune if it
     * has the temporal insulation enchantment or is one of the listed items.
     */
    public static boolean isItemImmuneToRewindEffects(ItemStack stack) {
        return EnchantmentUtils.hasEnchantment(stack, ModEnchantmentEffects.TEMPORAL_INSULATION) ||
                stack.is(ModItems.MTDU) ||
                stack.is(ModItems.TEMPORAL_INSULATOR_HELMET) ||
                stack.is(ModItems.TEMPORAL_INSULATOR_CHESTPLATE) ||
                stack.is(ModItems.TEMPORAL_INSULATOR_LEGGINGS) ||
                stack.is(ModItems.TEMPORAL_INSULATOR_BOOTS);
    }

    @Environment(EnvType.CLIENT)
    public static void clearClient()
    {
        // Each region goes through onRegionUpdatedClient with wasRemoved true, so its sounds are
        // reset, but with shouldUpdateIndex false, because the whole index is cleared at once
        // afterwards.
        for(String dimension: dimensionRegionsClientMap.keySet()) {
            for(DisjunctionField region: dimensionRegionsClientMap.get(dimension).values())
            {
                onRegionUpdatedClient(region, true, null, false);

            }
        }

        dimensionRegionsClientMap.clear();
        clientIndex.clear();
    }

    @Environment(EnvType.CLIENT)
    public static void updateRegionClientQuick(Vec3 lowerBounds, Vec3 upperBounds, String id)
    {
        // Only the bounds change here; multiplier, rewind flag and dimension stay as they are. The
        // search stops at the first dimension holding the id, and an unknown id does nothing.
        for(String dimension: dimensionRegionsClientMap.keySet()) {
            DisjunctionField region = dimensionRegionsClientMap.get(dimension).get(id);
            if (region != null) {

                // Read before the bounds setters run, so onRegionUpdatedClient gets the old box
                // and takes the clientIndex.update branch whenever this value is non-null.
                AABB prevAABB = region.box;

                region.setLowerBounds(lowerBounds);
                region.setUpperBounds(upperBounds);

                onRegionUpdatedClient(region, false, prevAABB, true);

                return;
            }

        }
    }

    /**
     * Moves a field between dimension buckets. It reads the old bucket through field.dimension, so
     * that bucket must exist and the field's dimension is reassigned only at the end, once the old
     * value is no longer needed.
     */
    private static void updateDimension(DisjunctionField field, String dimension) {
        dimensionRegionsClientMap.get(field.dimension).remove(field.id);

        dimensionRegionsClientMap.putIfAbsent(dimension, new ConcurrentHashMap<>());

        dimensionRegionsClientMap.get(dimension).put(field.id, field);


        field.dimension = dimension;
    }

    @Environment(EnvType.CLIENT)
    public static void updateRegionClient(Vec3 lowerBounds, Vec3 upperBounds, float timeMultiplier, String id, boolean showBoundingBox, String newDimension)
    {
        for(String dimension: dimensionRegionsClientMap.keySet()) {
            DisjunctionField region = dimensionRegionsClientMap.get(dimension).get(id);
            if (region != null) {

                AABB prevAABB = region.box;
                // A null prevAABB makes onRegionUpdatedClient call clientIndex.insert, while a
                // non-null one calls clientIndex.update; the old box is passed only when either
                // bound actually differs.
                boolean boundsChanged = !region.getLowerBounds().equals(lowerBounds) || !region.getUpperBounds().equals(upperBounds);
                // The stored multiplier is always the absolute value and the sign moves into
                // isRewind, so -2.0 is stored as 2.0 with isRewind true and compares equal to an
                // earlier 2.0.
                boolean multiplierChanged = !Mth.equal(region.getTimeMultiplier(), Math.abs(timeMultiplier));

                region.setLowerBounds(lowerBounds);
                region.setUpperBounds(upperBounds);
                region.setTimeMultiplier(Math.abs(timeMultiplier));

                region.isRewind = timeMultiplier < 0.0f;

                if (!region.dimension.equals(newDimension)) {
                    updateDimension(region, newDimension);
                }

                // The timer runs at 20 × |multiplier| ticks per second, e.g. 0.5 gives 10. It is
                // rebuilt only when missing or when the multiplier changed, so an update with the
                // same speed keeps its accumulated partial tick.
                if (((DisjunctionFieldClient) region).renderTickCounter == null || multiplierChanged) {
                    ((DisjunctionFieldClient) region).renderTickCounter = new DeltaTracker.Timer((20.0F * Math.abs(timeMultiplier)), Util.getMillis(), FloatUnaryOperator.identity());
                }

                region.shouldShowBoundingBox = showBoundingBox;

                onRegionUpdatedClient(region, false, boundsChanged ? prevAABB : null, true);

                return;
            }
        }
    }

    @Environment(EnvType.CLIENT)
    public static DisjunctionFieldClient queryRegionClient(String id)
    {
        // Linear search over every dimension bucket; returns null when no dimension holds the id.
        for(String dimension: dimensionRegionsClientMap.keySet()) {
            DisjunctionField region = dimensionRegionsClientMap.get(dimension).get(id);
            if(region != null)
                return (DisjunctionFieldClient) region;

        }

        return null;
    }

    @Environment(EnvType.CLIENT)
    public static void updateRegionClockClient(String id, String dimension, long time, long timeOfDay)
    {
        // The fresh empty map makes an unknown dimension give a null region without adding a
        // bucket, so a clock update for a region not yet known is ignored.
        DisjunctionField region = dimensionRegionsClientMap.getOrDefault(dimension, new ConcurrentHashMap<>()).get(id);

        if(region == null)
            return;

        region.time = time;
        region.timeOfDay = timeOfDay;
        ((DisjunctionFieldClient) region).syncedTimeOfDay = timeOfDay;
        ((DisjunctionFieldClient) region).clockSyncMillis = Util.getMillis();
        ClientRewindSoundManager.onRegionClockUpdated(region);
    }

    @Environment(EnvType.CLIENT)
    public static void deEncapsulateRegionClient(String id)
    {
        for(String dimension: dimensionRegionsClientMap.keySet()) {
            DisjunctionField region = dimensionRegionsClientMap.get(dimension).get(id);
            if(region != null)
            {
                // The entry leaves the map before onRegionUpdatedClient removes it from the index,
                // so both structures drop it within the same call.
                dimensionRegionsClientMap.get(dimension).remove(region.id);
                onRegionUpdatedClient(region, true, null, true);
                return;
            }

        }
    }

    @Environment(EnvType.CLIENT)
    private static void onRegionUpdatedClient(DisjunctionField region, boolean wasRemoved, @Nullable AABB prevAABB, boolean shouldUpdateIndex)
    {
        // shouldUpdateIndex is false only from clearClient, which clears the index itself.
        if(shouldUpdateIndex) {
            if (!wasRemoved) {
                if (prevAABB == null) {
                    clientIndex.insert(region);
                } else {
                    clientIndex.update(region);
                }
            } else {
                clientIndex.remove(region);
            }
        }
        // On removal, sounds are readjusted using a new field with the same bounds and a
        // multiplier of 1.0, so the area is treated as running at normal speed; otherwise the live
        // region with its current multiplier is used.
        TemporalDisjunctionModClient.adjustSoundsIn(wasRemoved ? new DisjunctionField(region.getLowerBounds(), region.getUpperBounds(), 1.0f, region.dimension, region.isClient) : region);
    }

    @Environment(EnvType.CLIENT)
    public static void encapsulateRegionClient(Vec3 lowerBounds, Vec3 upperBounds, float timeMultiplier, String dimension, String regionID, boolean isRewind, boolean showBoundingBox)
    {
        DisjunctionFieldClient region = new DisjunctionFieldClient(lowerBounds, upperBounds, Math.abs(timeMultiplier), dimension, true);

        if(timeMultiplier < 0.0f)
        {
            region.isRewind = true;
        }

        region.id = regionID;

        // Creates the dimension bucket on first use. A region with the same id already in this
        // bucket is replaced by the put below, and the index receives an insert because prevAABB
        // is null.
        dimensionRegionsClientMap.putIfAbsent(dimension, new ConcurrentHashMap<>());
        region.renderTickCounter = new DeltaTracker.Timer((20.0F * Math.abs(timeMultiplier)), Util.getMillis(), FloatUnaryOperator.identity());

        // Overwrites the value set from the multiplier's sign above, so the isRewind parameter
        // decides the final flag.
        region.isRewind = isRewind;

        region.shouldShowBoundingBox = showBoundingBox;

        dimensionRegionsClientMap.get(dimension).put(region.id, region);

        onRegionUpdatedClient(region, false, null, true);
    }


    /**
     * Sorts the caller's list in place by box volume, smallest first, and returns the head, so the
     * innermost of nested regions wins: a 10×10×10 box (1000) beats a 20×5×20 box (2000).
     * List.sort is stable, so equal volumes keep the index's order. The assert runs only with
     * assertions enabled; every caller checks for an empty list first.
     */
    public static DisjunctionField filterRegion(List<DisjunctionField> candidates)
    {
        assert(!candidates.isEmpty());

        //return the smallest region
        candidates.sort((o1, o2) -> {
            double o1Volume = o1.box.getXsize() * o1.box.getYsize() * o1.box.getZsize();
            double o2Volume = o2.box.getXsize() * o2.box.getYsize() * o2.box.getZsize();
            if(o1Volume < o2Volume)
                return -1;
            else if(o1Volume > o2Volume)
                return 1;
            else
                return 0;

        });

        return candidates.get(0);

    }

    /**
     * Same selection as getDisjunctionFieldOfClient, but the index query disregards the Y
     * coordinate.
     */
    @Environment(EnvType.CLIENT)
    public static DisjunctionField getDisjunctionFieldOfClientIgnoreY(Vec3 position) {

        if(Minecraft.getInstance().level == null)
        {
            return null;
        }

        String dimension = Minecraft.getInstance().level.dimension().identifier().toString();
        List<DisjunctionField> candidates = clientIndex.queryIgnoreY(position, dimension);

        if(candidates.isEmpty())
        {
            return null;
        }

        return filterRegion(candidates);
    }

    @Environment(EnvType.CLIENT)
    public static DisjunctionField getDisjunctionFieldOfClient(Vec3 position) {
        if(Minecraft.getInstance().level == null)
        {
            return null;
        }

        String dimension = Minecraft.getInstance().level.dimension().identifier().toString();
        List<DisjunctionField> candidates = clientIndex.query(position, dimension);

        if(candidates.isEmpty())
        {
            return null;
        }

        return filterRegion(candidates);
    }

    @Environment(EnvType.CLIENT)
    @Nullable
    public static Long getRegionClockTimeForRender(Holder<WorldClock> clock) {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null) {
            return null;
        }

        boolean isDefaultClock = client.level.dimensionType()
                .defaultClock()
                .filter(defaultClock -> defaultClock.is(clock))
                .isPresent();
        if (!isDefaultClock) {
            return null;
        }

        Vec3 position = client.gameRenderer.getMainCamera().position();
        DisjunctionField region = getDisjunctionFieldOfClient(position);
        if (region == null) {
            return null;
        }

        DisjunctionFieldClient clientRegion = (DisjunctionFieldClient) region;
        long syncMillis = clientRegion.clockSyncMillis;
        // Zero means no clock update has arrived for this region yet, so the last stored timeOfDay
        // is returned unchanged.
        if (syncMillis == 0L) {
            return region.timeOfDay;
        }

        // One tick is taken as 50 ms. Example: 1000 ms after a sync gives 20 ticks; with a raw
        // multiplier of 0.5 that floors to 10, so a synced 6000 renders as 6010.
        double elapsedTicks = (Util.getMillis() - syncMillis) / 50.0D;
        long deltaTicks = (long) Math.floor(elapsedTicks * region.getRawTimeMultiplier());
        return clientRegion.syncedTimeOfDay + deltaTicks;
    }

    @Environment(EnvType.CLIENT)
    public static DeltaTracker getRenderTickCounterOf(Vec3 position) {
        if(Minecraft.getInstance().level == null)
        {
            return null;
        }

        String dimension = Minecraft.getInstance().level.dimension().identifier().toString();
        List<DisjunctionField> candidates = clientIndex.query(position, dimension);

        if(candidates.isEmpty())
        {
            return null;
        }

        DisjunctionField region = filterRegion(candidates);
        if(region != null)
        {
            // A multiplier within THRESHOLD of 1.0 uses the game's main render tick counter
            // through the IMinecraftClient accessor, so regions running at normal speed stay on
            // the standard timer.
            return Math.abs(region.getTimeMultiplier() - 1.0f) < TemporalDisjunctionUnitClient.THRESHOLD ? ((IMinecraftClient)Minecraft.getInstance()).getRenderTickCounter() : ((DisjunctionFieldClient)region).renderTickCounter;
        }

        return null;
    }

    @Environment(EnvType.CLIENT)
    public static void tickRenderTickerCounters(boolean paused) {
        // Runs over all regions in all dimensions, not only the current one; each timer that is
        // set takes the pause state and is kept unfrozen.
        for(ConcurrentHashMap<String, DisjunctionField> regions: dimensionRegionsClientMap.values())
        {
            for(DisjunctionField region: regions.values())
            {
                if(((DisjunctionFieldClient)region).renderTickCounter != null)
                {
                    ((DisjunctionFieldClient) region).renderTickCounter.updatePauseState(paused);

                    ((DisjunctionFieldClient) region).renderTickCounter.updateFrozenState(false);
                }
            }
        }
    }

    private static long lastCounterUpdateMillis = 0;

    @Environment(EnvType.CLIENT)
    public static void updateRenderTickerCounters(long snapshot) {
        for(ConcurrentHashMap<String, DisjunctionField> regions: dimensionRegionsClientMap.values())
        {
            for(DisjunctionField region: regions.values())
            {
                if(((DisjunctionFieldClient)region).renderTickCounter != null)
                {
                    // advanceGameTime returns the whole ticks this region's timer has passed for
                    // the frame snapshot. At multiplier 2 (40 ticks per second), a 50 ms frame
                    // yields 2.
                    region.renderCalls = ((DisjunctionFieldClient) region).renderTickCounter.advanceGameTime(snapshot);

                    if(Util.getMillis() - lastCounterUpdateMillis > 50L)
                    {
                        lastCounterUpdateMillis = Util.getMillis();
                    }

                }
            }
        }
    }

    /**
     * Highest renderCalls across all regions, capped at 20; returns 0 when there are no regions.
     */
    @Environment(EnvType.CLIENT)
    public static int getMaxRenderCalls()
    {
        int maxRenderCalls = 0;

        for(ConcurrentHashMap<String, DisjunctionField> regions: dimensionRegionsClientMap.values())
        {
            for(DisjunctionField region: regions.values())
            {
                maxRenderCalls = Math.max(maxRenderCalls, region.renderCalls);
            }
        }

        return Math.min(maxRenderCalls, 20);
    }

    /**
     * Tolerance for treating a multiplier as exactly 1.0.
     */
    static final double THRESHOLD = 0.0001;

    /**
     * Falls back to DEFAULT_TIME_MULTIPLIER without a level or a region; otherwise returns the
     * smallest region's stored multiplier, which is always non-negative.
     */
    @Environment(EnvType.CLIENT)
    public static float getTimeMultiplierClientOf(Vec3 position)
    {
        if(Minecraft.getInstance().level == null)
        {
            return TemporalDisjunctionMod.DEFAULT_TIME_MULTIPLIER;
        }

        String dimension = Minecraft.getInstance().level.dimension().identifier().toString();
        List<DisjunctionField> candidates = clientIndex.query(position, dimension);

        if(candidates.isEmpty())
        {
            return TemporalDisjunctionMod.DEFAULT_TIME_MULTIPLIER;
        }

        return filterRegion(candidates).getTimeMultiplier();

    }


    /**
     * Returns the global gameTicksThisFrame when there is no level, no region, or a multiplier
     * within THRESHOLD of 1.0, and the region's own renderCalls otherwise.
     */
    @Environment(EnvType.CLIENT)
    public static int getRenderCallsOf(Vec3 position) {

        if(Minecraft.getInstance().level == null)
        {
            return TemporalDisjunctionMod.gameTicksThisFrame;
        }

        String dimension = Minecraft.getInstance().level.dimension().identifier().toString();
        List<DisjunctionField> candidates = clientIndex.query(position, dimension);

        if(candidates.isEmpty())
        {
            return TemporalDisjunctionMod.gameTicksThisFrame;
        }

        DisjunctionField region = filterRegion(candidates);
        if(region != null)
        {
            if(Util.getMillis() - lastRenderCallsMillis > 50L)
            {
                lastRenderCallsMillis = Util.getMillis();
            }

            return Math.abs(region.getTimeMultiplier() - 1.0f) < TemporalDisjunctionUnitClient.THRESHOLD ? TemporalDisjunctionMod.gameTicksThisFrame : region.renderCalls;
        }

        return TemporalDisjunctionMod.gameTicksThisFrame;
    }
    private static long lastRenderCallsMillis = 0;

    @Environment(EnvType.CLIENT)
    public static boolean shouldTickClient(int tickPass, Vec3 position)
    {
        int renderCalls = getRenderCallsOf(position);
        // True for the first renderCalls passes of a tick loop indexed by tickPass, so a region
        // gets that many ticks per frame, at most 20.
        return tickPass < Math.min(renderCalls, 20);
    }

    /**
     * Uses the block's lower corner, so (3, 64, -2) is looked up at (3.0, 64.0, -2.0), not at the
     * block centre.
     */
    @Environment(EnvType.CLIENT)
    public static boolean shouldTickClient(int tickPass, BlockPos position)
    {
        Vec3 pos = Vec3.atLowerCornerOf(position);
        return shouldTickClient(tickPass, pos);
    }

    /**
     * A player is immune through the accessor's temporal insulation flag or through the
     * TEMPORAL_INSULATION status effect.
     */
    public static boolean isPlayerImmune(Player player) {
        return ((LivingEntityAccessor)player).hasTemporalInsulation() || player.hasEffect(ModStatusEffects.TEMPORAL_INSULATION) ;
    }

    /**
     * Dropped items are judged by their stack and players by isPlayerImmune. Other living entities
     * use the same two checks, and any other entity is never immune.
     */
    public static boolean isEntityImmune(Entity entity)
    {
        if(entity instanceof ItemEntity)
            return isItemImmuneToRewindEffects(((ItemEntity)entity).getItem());

        if(!(entity instanceof LivingEntity))
            return false;

        if(entity instanceof Player)
            return isPlayerImmune((Player)entity);

        return ((LivingEntityAccessor)entity).hasTemporalInsulation() || ((LivingEntity)entity).hasEffect(ModStatusEffects.TEMPORAL_INSULATION);
    }




}
