/*
 * Models a box of the world that runs at its own time rate, with its own clock, time of day and
 * weather, and rescales the scheduled block and fluid ticks inside it. When adjustOrderedTicks
 * gets a multiplier of zero or below, it snapshots the box's ticks under the field's time and
 * clears them. When it later gets a positive multiplier, it reschedules tracked ticks by the
 * region time they still have left, restores the snapshot if the field was frozen, then wakes
 * blocks changed in the latest rewind step. A rewind step must run beginRewindStep,
 * markRewoundBlockChanged per changed block, then endRewindStep. Weather is recorded as
 * RewindEngine memories and sent as game event packets to players inside the box.
 */
package com.raldelio.temporaldisjunction;

import com.raldelio.temporaldisjunction.mixin.ILevelTicks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BasePressurePlateBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.TripWireBlock;
import net.minecraft.world.level.block.TripWireHookBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.ticks.LevelChunkTicks;
import net.minecraft.world.ticks.LevelTicks;
import net.minecraft.world.ticks.ScheduledTick;
import net.minecraft.world.ticks.TickPriority;

public class DisjunctionField {
    public boolean isRegionTimeUpdated;
    public String id;
    public boolean expanding;
    private Vec3 lowerBounds;
    private Vec3 upperBounds;
    /**
     * May hold a signed value; getTimeMultiplier returns its absolute value, and the rewind sign
     * comes from isRewind instead.
     */
    private float timeMultiplier;
    public int renderCalls;
    public float pausedTickDelta;
    public long time;
    public long timeOfDay;
    public AABB box;
    public float rainGradientPrev;
    public float rainGradient;
    public float thunderGradientPrev;
    public float thunderGradient;
    public int clearWeatherTime;
    public int rainTime;
    public int thunderTime;
    public boolean isRaining;
    public boolean isThundering;
    public boolean isWeatherTimeInitialized = false;
    public String dimension;
    public boolean isClient = false;
    public List<Vec3> hollowCube;
    public List<Vec3> hollowOutlineCube;
    public boolean shouldShowBoundingBox = true;
    public WorldBorder worldBorder;
    public boolean isSelected;
    /**
     * Replaces a multiplier of exactly zero in the constructor, and is the lowest multiplier used
     * when converting game ticks to region ticks in a snapshot.
     */
    float epsilon = 1e-9f;
    /**
     * One entry per position and block or fluid object; saving again under the same key replaces
     * the earlier entry.
     */
    private final Map<String, SavedScheduledTick> orderedTickMap = new ConcurrentHashMap<>();
    /**
     * Snapshots are keyed by the field's time when taken and pruned by RewindEngine.maxSaveTime.
     */
    private final Map<Long, List<ScheduledTickSnapshot>> scheduledTickSnapshots = new ConcurrentHashMap<>();
    /**
     * Collects positions during the running rewind step; latestRewindFrontier keeps the last
     * non-empty step until wakeRewoundBlockChanges consumes it.
     */
    private final Set<BlockPos> currentRewindFrontier = ConcurrentHashMap.newKeySet();
    private Set<BlockPos> latestRewindFrontier = ConcurrentHashMap.newKeySet();
    /**
     * Set on freezing, so that the next positive multiplier restores the snapshot instead of
     * leaving the box with no ticks.
     */
    private boolean orderedTicksSuppressedForRewind = false;
    public boolean deleteOnExit = false;
    public Level world;

    /**
     * Converts each tracked tick's remaining region time into a new game-tick delay. Example: a
     * tick saved with delay 10 at multiplier 0.5 with 4 game ticks gone has used 2 region ticks,
     * so 8 remain; at a new multiplier of 2 it fires ceil(8 / 2) = 4 game ticks from now. Without
     * keepTracking, rescheduled ticks leave the map and are not adjusted again.
     */
    public void adjustOrderedTicks(ServerLevel world, float newTimeMultiplier, boolean keepTracking)
    {
        Runnable task = () -> {
            if (newTimeMultiplier <= 0)
            {
                // Freezing: keep a snapshot of the region's scheduled ticks so a later
                // positive multiplier can restore them, then drop them from the live queue.
                snapshotScheduledTicks(world);
                clearScheduledTicks(world);
                orderedTickMap.clear();
                orderedTicksSuppressedForRewind = true;
                return;
            }

            // Iterates over a copy because the loop removes and re-adds entries in this same map.
            for (SavedScheduledTick savedTick : List.copyOf(orderedTickMap.values())) {
                long originalDelay = savedTick.originalDelay();
                ScheduledTick<?> tick = savedTick.tick();
                long elapsedTicks = Math.max(0L, world.getGameTime() - savedTick.scheduledAt());
                // A tick saved while its multiplier was zero or below is treated as having used no
                // region time.
                double elapsedRegionTicks = savedTick.timeMultiplier() <= 0 ? 0.0 : elapsedTicks * savedTick.timeMultiplier();
                double remainingRegionTicks = Math.max(0.0, originalDelay - elapsedRegionTicks);
                // The delay is never below one game tick, so a tick that is already due runs on
                // the next tick rather than now.
                long delay = newTimeMultiplier <= 0
                        ? 1000000L
                        : Math.max(1L, (long) Math.ceil(remainingRegionTicks / newTimeMultiplier));
                BoundingBox tickPos = new BoundingBox(tick.pos());

                // Dropped first; it is re-added only when keepTracking is set, with the region ticks
                // still to wait as its delay from now.
                orderedTickMap.remove(orderedTickKey(tick.pos(), tick.type()));
                if (tick.type() instanceof Block block) {
                    // Clearing a one-block box removes every block tick at that position, not only
                    // this type, before the adjusted tick is scheduled.
                    world.getBlockTicks().clearArea(tickPos);
                    ScheduledTick<Block> adjustedTick = new ScheduledTick(
                            block,
                            tick.pos(),
                            world.getGameTime() + delay,
                            tick.priority(),
                            tick.subTickOrder());
                    world.getBlockTicks().schedule(adjustedTick);
                    if (keepTracking) {
                        // The region ticks still left become the new original delay and now
                        // becomes the new start, so the next adjustment measures from this point.
                        saveOrderedTick((long) Math.ceil(remainingRegionTicks), world.getGameTime(), newTimeMultiplier, adjustedTick);
                    }
                } else if (tick.type() instanceof Fluid fluid) {
                    world.getFluidTicks().clearArea(tickPos);
                    ScheduledTick<Fluid> adjustedTick = new ScheduledTick(
                            fluid,
                            tick.pos(),
                            world.getGameTime() + delay,
                            tick.priority(),
                            tick.subTickOrder());
                    world.getFluidTicks().schedule(adjustedTick);
                    if (keepTracking) {
                        saveOrderedTick((long) Math.ceil(remainingRegionTicks), world.getGameTime(), newTimeMultiplier, adjustedTick);
                    }
                }
            }

            // The restore clears the whole box before scheduling the snapshot, so ticks just
            // rescheduled inside the box are replaced by it.
            if (orderedTicksSuppressedForRewind) {
                restoreScheduledTickSnapshot(world, newTimeMultiplier);
                orderedTicksSuppressedForRewind = false;
            }

            wakeRewoundBlockChanges(world);
        };

        // Tick queues are only changed on the server thread; from any other thread the work is
        // queued to the server.
        if (world.getServer().isSameThread()) {
            task.run();
        } else {
            world.getServer().submit(task);
        }
    }

    /**
     * Turns the box into inclusive block coordinates. Example: bounds 0.0 to 4.0 cover blocks 0 to
     * 3, and an upper bound of 4.5 also takes in block 4. Pending block events in that area are
     * cleared along with the ticks.
     */
    public void clearScheduledTicks(ServerLevel world)
    {
        int minX = Mth.floor(this.lowerBounds.x);
        int minY = Mth.floor(this.lowerBounds.y);
        int minZ = Mth.floor(this.lowerBounds.z);
        int maxX = Mth.ceil(this.upperBounds.x) - 1;
        int maxY = Mth.ceil(this.upperBounds.y) - 1;
        int maxZ = Mth.ceil(this.upperBounds.z) - 1;

        // A box that rounds to no whole block, such as lower and upper x both 2.0, has nothing to
        // clear.
        if (maxX < minX || maxY < minY || maxZ < minZ) {
            return;
        }

        BoundingBox area = new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
        world.getBlockTicks().clearArea(area);
        world.getFluidTicks().clearArea(area);
        world.clearBlockEvents(area);
    }

    /**
     * A second snapshot at the same field time overwrites the first.
     */
    public void snapshotScheduledTicks(ServerLevel world) {
        List<ScheduledTickSnapshot> snapshots = new ArrayList<>();
        snapshotScheduledTicks(world.getBlockTicks(), world.getGameTime(), false, snapshots);
        snapshotScheduledTicks(world.getFluidTicks(), world.getGameTime(), true, snapshots);
        scheduledTickSnapshots.put(this.time, snapshots);
        pruneScheduledTickSnapshots();
    }

    public void beginRewindStep() {
        currentRewindFrontier.clear();
    }

    public void markRewoundBlockChanged(BlockPos pos) {
        // Stores an immutable copy, so a mutable position passed by the caller cannot change after
        // it is stored.
        currentRewindFrontier.add(pos.immutable());
    }

    /**
     * An empty step keeps the previous frontier, so a rewind step that changed nothing does not
     * erase positions still waiting to be woken.
     */
    public void endRewindStep() {
        if (!currentRewindFrontier.isEmpty()) {
            latestRewindFrontier = ConcurrentHashMap.newKeySet();
            latestRewindFrontier.addAll(currentRewindFrontier);
        }
        currentRewindFrontier.clear();
    }

    /**
     * Reads every chunk's tick container through the mixin accessor and keeps ticks whose position
     * is in the box. Remaining region ticks = game ticks left (at least 1) × the current absolute
     * multiplier (at least epsilon), rounded up. Example: 20 game ticks left at multiplier 0.5
     * give 10 region ticks.
     */
    private <T> void snapshotScheduledTicks(LevelTicks<T> ticks, long gameTime, boolean fluid, List<ScheduledTickSnapshot> snapshots) {
        ILevelTicks<T> access = (ILevelTicks<T>) ticks;
        for (LevelChunkTicks<T> container : access.temporaldisjunction$getAllContainers().values()) {
            container.getAll()
                    .filter(tick -> this.contains(tick.pos()))
                    .forEach(tick -> snapshots.add(new ScheduledTickSnapshot(
                            fluid,
                            tick.type(),
                            tick.pos().immutable(),
                            Math.max(1L, (long) Math.ceil(Math.max(1L, tick.triggerTick() - gameTime) * Math.max(epsilon, this.getTimeMultiplier()))),
                            tick.priority(),
                            tick.subTickOrder())));
        }
    }

    private void pruneScheduledTickSnapshots() {
        // A negative maxSaveTime keeps every snapshot.
        if (RewindEngine.maxSaveTime < 0) {
            return;
        }

        // Example: at time 1000 with maxSaveTime 200, snapshots taken before 800 are dropped.
        long minTime = this.time - RewindEngine.maxSaveTime;
        this.scheduledTickSnapshots.keySet().removeIf(snapshotTime -> snapshotTime < minTime);
    }

    /**
     * Uses the latest snapshot at or before the field's time. If none exists, the box is still
     * cleared and nothing is scheduled. Example: 10 region ticks at multiplier 4 give ceil(2.5) =
     * 3 game ticks.
     */
    private void restoreScheduledTickSnapshot(ServerLevel world, float newTimeMultiplier) {
        List<ScheduledTickSnapshot> snapshots = this.scheduledTickSnapshots.get(snapshotTimeFor(this.time));
        if (snapshots == null) {
            snapshots = List.of();
        }

        this.clearScheduledTicks(world);
        for (ScheduledTickSnapshot snapshot : snapshots) {
            long delay = Math.max(1L, (long) Math.ceil(snapshot.remainingRegionTicks() / newTimeMultiplier));
            long triggerTick = world.getGameTime() + delay;
            if (snapshot.fluid()) {
                Fluid fluid = (Fluid) snapshot.type();
                world.getFluidTicks().schedule(new ScheduledTick(fluid, snapshot.pos(), triggerTick, snapshot.priority(), snapshot.subTickOrder()));
            } else {
                Block block = (Block) snapshot.type();
                world.getBlockTicks().schedule(new ScheduledTick(block, snapshot.pos(), triggerTick, snapshot.priority(), snapshot.subTickOrder()));
            }
        }
    }

    /**
     * Example: with snapshots at 100 and 250, a target of 200 gives 100. With none at or before
     * the target, the target itself is returned, and the lookup then finds no snapshot.
     */
    private long snapshotTimeFor(long targetTime) {
        long snapshotTime = Long.MIN_VALUE;
        for (long candidate : this.scheduledTickSnapshots.keySet()) {
            if (candidate <= targetTime && candidate > snapshotTime) {
                snapshotTime = candidate;
            }
        }
        return snapshotTime == Long.MIN_VALUE ? targetTime : snapshotTime;
    }

    /**
     * Each changed position and its six neighbours are deduplicated, then given a timed-signal
     * recheck and neighbour and comparator updates. The frontier is cleared first, so one rewind
     * step is woken only once.
     */
    private void wakeRewoundBlockChanges(ServerLevel world) {
        if (latestRewindFrontier.isEmpty()) {
            return;
        }

        Set<BlockPos> refreshPositions = new HashSet<>();
        latestRewindFrontier.forEach(pos -> {
            refreshPositions.add(pos);
            refreshPositions.add(pos.north());
            refreshPositions.add(pos.south());
            refreshPositions.add(pos.east());
            refreshPositions.add(pos.west());
            refreshPositions.add(pos.above());
            refreshPositions.add(pos.below());
        });
        latestRewindFrontier.clear();

        // Sorting by x, then y, then z gives the updates a fixed order from run to run.
        refreshPositions.stream().sorted(DisjunctionField::compareBlockPos).forEach(pos -> {
            BlockState state = world.getBlockState(pos);
            Block block = state.getBlock();
            scheduleTimedSignalRecheck(world, pos, state, block);
            world.updateNeighborsAt(pos, block, null);
            world.updateNeighbourForOutputSignal(pos, block);
        });
    }

    /**
     * Only pressure plates, buttons, tripwire and tripwire hooks are rechecked.
     */
    private void scheduleTimedSignalRecheck(ServerLevel world, BlockPos pos, BlockState state, Block block) {
        if (!isTimedSignalBlock(block)) {
            return;
        }

        // Powered pressure plates (weighted ones by their power level), buttons and tripwire parts
        // get a one-tick recheck, so a state restored by rewinding can release on its own.
        if (state.hasProperty(BlockStateProperties.POWERED) && state.getValue(BlockStateProperties.POWERED)
                || state.hasProperty(BlockStateProperties.POWER) && state.getValue(BlockStateProperties.POWER) > 0) {
            world.scheduleTick(pos, block, 1);
        }
    }

    private boolean isTimedSignalBlock(Block block) {
        return block instanceof BasePressurePlateBlock
                || block instanceof ButtonBlock
                || block instanceof TripWireBlock
                || block instanceof TripWireHookBlock;
    }

    /**
     * originalDelay is in region ticks, scheduledAt is in game time, and timeMultiplier is the
     * rate in effect from then on; adjustOrderedTicks needs all three to find the time left.
     */
    public void saveOrderedTick(long originalDelay, long scheduledAt, float timeMultiplier, ScheduledTick<?> tick)
    {
        orderedTickMap.put(orderedTickKey(tick.pos(), tick.type()), new SavedScheduledTick(originalDelay, scheduledAt, timeMultiplier, tick));
    }

    /**
     * Orders by x, then y, then z.
     */
    private static int compareBlockPos(BlockPos left, BlockPos right) {
        int x = Integer.compare(left.getX(), right.getX());
        if (x != 0) {
            return x;
        }

        int y = Integer.compare(left.getY(), right.getY());
        if (y != 0) {
            return y;
        }

        return Integer.compare(left.getZ(), right.getZ());
    }

    /**
     * Dimensions with fixed time never count as day; otherwise it is day while the field's ambient
     * darkness is below 4.
     */
    public boolean isDay(DimensionType dimensionType) {
        return !dimensionType.hasFixedTime() && FieldLightingProvider.calcAmbientDarkness(this) < 4;
    }


    /**
     * A multiplier of exactly zero is stored as epsilon, and the box is built from the two corners
     * as given.
     */
    public DisjunctionField(Vec3 lowerBounds, Vec3 upperBounds, float timeMultiplier, String dimension, boolean isClient)
    {
        this.lowerBounds = lowerBounds;
        this.upperBounds = upperBounds;
        this.timeMultiplier = timeMultiplier;
        if (this.timeMultiplier == 0)
        {
            this.timeMultiplier = timeMultiplier + epsilon;
        }

        box = new AABB(lowerBounds.x, lowerBounds.y, lowerBounds.z, upperBounds.x, upperBounds.y, upperBounds.z);
        this.dimension = dimension;
        this.isClient = isClient;
    }

    public float getRainGradient(float delta) {
        return Mth.lerp(delta, rainGradientPrev, rainGradient);
    }

    /**
     * Sets both the previous and current values, so interpolation gives the same value for any
     * delta.
     */
    public void setRainGradient(float rainGradient) {
        this.rainGradientPrev = rainGradient;
        this.rainGradient = rainGradient;
    }

    private boolean canHaveWeather(DimensionType dimensionType)
    {
        return dimensionType.hasSkyLight() && !dimensionType.hasCeiling();
    }

    /**
     * Thunder is scaled by rain, so it stays at zero while the rain gradient is zero.
     */
    public float getThunderGradient(float delta) {
        return Mth.lerp(delta, thunderGradientPrev, thunderGradient)*getRainGradient(delta);
    }

    /**
     * Compares the end-of-tick gradient against 0.2, and only in dimensions with sky light and no
     * ceiling.
     */
    public boolean isRaining(DimensionType dimensionType) {
        return (canHaveWeather(dimensionType) && getRainGradient(1.0f) > 0.2);
    }

    /**
     * Same rule as isRaining, with a threshold of 0.9 on the rain-scaled thunder gradient.
     */
    public boolean isThundering(DimensionType dimensionType) {
        return (canHaveWeather(dimensionType) && getThunderGradient(1.0f) > 0.9);
    }

    /**
     * Only players whose current position is inside the box receive the packet.
     */
    public void sendPackets(Packet<?> packet, ServerLevel world)
    {
        for(ServerPlayer player : world.players())
        {
            if (this.contains(player.position()))
            {
                player.connection.send(packet);
            }
        }
    }

    public void rememberWeather(ServerLevel world)
    {

        // Nothing is recorded while rewinding, so replaying saved weather adds no new memories.
        if (this.isRewind) {
            return;
        }

        rememberWeather(
                world,
                this.time,
                this.id,
                this.clearWeatherTime,
                this.rainTime,
                this.thunderTime,
                this.isRaining,
                this.isThundering,
                this.rainGradientPrev,
                this.rainGradient,
                this.thunderGradientPrev,
                this.thunderGradient);
    }

    /**
     * Records the dimension's own weather under game time with no region id; the rain and thunder
     * levels at partial ticks 0 and 1 stand as the previous and current gradients.
     */
    public static void rememberGlobalWeather(ServerLevel world) {

        WeatherData weather = world.getWeatherData();
        rememberWeather(
                world,
                world.getGameTime(),
                null,
                weather.getClearWeatherTime(),
                weather.getRainTime(),
                weather.getThunderTime(),
                weather.isRaining(),
                weather.isThundering(),
                world.getRainLevel(0.0f),
                world.getRainLevel(1.0f),
                world.getThunderLevel(0.0f),
                world.getThunderLevel(1.0f));
    }

    /**
     * Records a time-skip memory for the whole dimension under the current game time.
     */
    public static void rememberGlobalTime(ServerLevel world, long timeOfDay) {
        MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.TIME_SKIP, world.dimension(), timeOfDay, null);
        RewindEngine.rememberGlobal(world.dimension().identifier().toString(), world.getGameTime(), memory);
    }

    private static void rememberWeather(
            ServerLevel world,
            long time,
            String regionId,
            int clearWeatherTime,
            int rainTime,
            int thunderTime,
            boolean isRaining,
            boolean isThundering,
            float rainGradientPrev,
            float rainGradient,
            float thunderGradientPrev,
            float thunderGradient)
    {

        MemoryBundle memory = new MemoryBundle(
                MemoryBundle.MemoryType.WEATHER_UPDATE,
                world.dimension(),
                regionId,
                clearWeatherTime,
                rainTime,
                thunderTime,
                isRaining,
                isThundering,
                rainGradientPrev,
                rainGradient,
                thunderGradientPrev,
                thunderGradient);

        // A null region id marks dimension-wide weather; both stores are keyed by the dimension id
        // string and the time.
        if (regionId == null) {
            RewindEngine.rememberGlobal(world.dimension().identifier().toString(), time, memory);
        } else {
            RewindEngine.remember(world.dimension().identifier().toString(), time, memory);
        }
    }

    public void syncWeatherToPlayers(ServerLevel world)
    {
        // The start or stop packet follows isRaining alone, followed by the current rain and
        // thunder levels.
        this.sendPackets(new ClientboundGameEventPacket(this.isRaining ? ClientboundGameEventPacket.START_RAINING : ClientboundGameEventPacket.STOP_RAINING, 0.0f), world);
        this.sendPackets(new ClientboundGameEventPacket(ClientboundGameEventPacket.RAIN_LEVEL_CHANGE, this.rainGradient), world);
        this.sendPackets(new ClientboundGameEventPacket(ClientboundGameEventPacket.THUNDER_LEVEL_CHANGE, this.thunderGradient), world);
    }


    public boolean equals(DisjunctionField other)
    {
        // Two fields compare equal when their boxes are equal.
        return box.equals(other.box);
    }

    public Vec3 getLowerBounds()
    {
        return lowerBounds;
    }

    public void setLowerBounds(Vec3 lowerBounds)
    {
        this.lowerBounds = lowerBounds;
        // The box is rebuilt so that contains checks use the new corner.
        box = new AABB(lowerBounds.x, lowerBounds.y, lowerBounds.z, upperBounds.x, upperBounds.y, upperBounds.z);
    }

    public Vec3 getUpperBounds()
    {
        return upperBounds;
    }

    public void setUpperBounds(Vec3 upperBounds)
    {
        this.upperBounds = upperBounds;
        box = new AABB(lowerBounds.x, lowerBounds.y, lowerBounds.z, upperBounds.x, upperBounds.y, upperBounds.z);
    }

    public float getTimeMultiplier()
    {
        return Math.abs(timeMultiplier);
    }

    public float getRawTimeMultiplier()
    {
        // The stored sign is ignored; the result is negative only while the field is rewinding.
        return this.isRewind ? -this.getTimeMultiplier() : this.getTimeMultiplier();
    }

    public void setTimeMultiplier(float timeMultiplier)
    {
        this.timeMultiplier = timeMultiplier;
    }

    public boolean contains(Vec3 position)
    {
        // AABB.contains leaves out the upper faces, so a point exactly on the upper bound is
        // outside.
        return this.box.contains(position);
    }

    public boolean contains(BlockPos position)
    {
        // Tests the block's lower corner, so a block counts as inside when that corner is inside.
        return this.box.contains(Vec3.atLowerCornerOf(position));
    }

    public boolean containsIgnoreY(Vec3 position)
    {
        // Stretches the box to ±1e6 on Y, so only x and z decide.
        return new AABB(lowerBounds.x, -1e6, lowerBounds.z, upperBounds.x, 1e6, upperBounds.z).contains(position);
    }

    public boolean isRewind = false;

    private boolean shouldRewindTick() {
        return this.isRewind;
    }

    public void rewindTick() {
        if (this.shouldRewindTick())
        {
            // Loads the field's state for its current time from RewindEngine while it is
            // rewinding.
            RewindEngine.load(this.dimension, this.time, this);
        }
    }

    /**
     * Gives a player who enters the box the field's weather; thundering alone is enough to send
     * the start-rain packet.
     */
    public void onEnterRegion(Entity entity) {
        if (entity instanceof ServerPlayer) {

            //send weather information
            ServerGamePacketListenerImpl connection = ((ServerPlayer) entity).connection;
            if (this.isRaining || this.isThundering)
            {
                connection.send(new ClientboundGameEventPacket(ClientboundGameEventPacket.START_RAINING, 0.0f));
            }
            else
            {
                connection.send(new ClientboundGameEventPacket(ClientboundGameEventPacket.STOP_RAINING, 0.0f));
            }
            connection.send(new ClientboundGameEventPacket(ClientboundGameEventPacket.RAIN_LEVEL_CHANGE, this.rainGradient));
            connection.send(new ClientboundGameEventPacket(ClientboundGameEventPacket.THUNDER_LEVEL_CHANGE, this.thunderGradient));
        }
    }

    /**
     * Gives a player who leaves the box the weather of the level they are in, undoing what
     * onEnterRegion sent.
     */
    public void onLeaveRegion(Entity entity) {
        if (entity instanceof ServerPlayer)
        {
            Level level = ((ServerPlayer) entity).level();
            boolean isRaining = level.isRaining();
            boolean isThundering = level.isThundering();
            if (isRaining || isThundering)
            {
                ((ServerPlayer) entity).connection.send(new ClientboundGameEventPacket(ClientboundGameEventPacket.START_RAINING, 0.0f));
            }
            else
            {
                ((ServerPlayer) entity).connection.send(new ClientboundGameEventPacket(ClientboundGameEventPacket.STOP_RAINING, 0.0f));
            }

            ((ServerPlayer) entity).connection.send(new ClientboundGameEventPacket(ClientboundGameEventPacket.RAIN_LEVEL_CHANGE, level.getRainLevel(1.0f)));
            ((ServerPlayer) entity).connection.send(new ClientboundGameEventPacket(ClientboundGameEventPacket.THUNDER_LEVEL_CHANGE, level.getThunderLevel(1.0f)));
        }
    }

    public void removeOrderedTick(BlockPos pos, Object type) {
        orderedTickMap.remove(orderedTickKey(pos, type));
    }

    /**
     * Joins the position's short text and the type object's identity hash with "@", so different
     * block or fluid objects at one position get separate keys.
     */
    private String orderedTickKey(BlockPos pos, Object type) {
        return pos.toShortString() + "@" + System.identityHashCode(type);
    }

    private record SavedScheduledTick(long originalDelay, long scheduledAt, float timeMultiplier,
            ScheduledTick<?> tick) {}

    /**
     * The type is kept as an Object, and restoreScheduledTickSnapshot casts it to Fluid or Block
     * according to the fluid flag.
     */
    private record ScheduledTickSnapshot(
            boolean fluid,
            Object type,
            BlockPos pos,
            long remainingRegionTicks,
            TickPriority priority,
            long subTickOrder) {}

}
