/*
 * Keeps the server's registry of time-altering regions and keeps every client and the spatial
 * index in step with it. Regions live in a two-level map, keyed by dimension and then by id, and
 * the same objects are inserted into serverIndex for position lookups. Each create, update and
 * remove path first changes the map, then calls onRegionUpdatedServer to adjust the index and the
 * world's ordered ticks, then broadcasts a packet and resends time to affected players. Position
 * queries keep only index hits that are still the live map entry, then pick the smallest-volume
 * region. NBT save and load round-trip the map, but always drop the rewind direction.
 */
package com.raldelio.temporaldisjunction;

import com.raldelio.temporaldisjunction.packets.GlobalTimeConfigS2CPacket;
import com.raldelio.temporaldisjunction.packets.RegionClearS2CPacket;
import com.raldelio.temporaldisjunction.packets.RegionDequeueS2CPacket;
import com.raldelio.temporaldisjunction.packets.RegionEnqueueS2CPacket;
import com.raldelio.temporaldisjunction.packets.RegionUpdateS2CPacket;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class TemporalDisjunctionUnit {
    /**
     * Outer key is the dimension string, inner key the region id; a region must sit under the key
     * equal to its own dimension field. Lookups by id alone scan every dimension.
     */
    public static Map<String, ConcurrentHashMap<String, DisjunctionField>> dimensionRegionsServerMap = new ConcurrentHashMap<>();
    /**
     * Spatial index over the same region objects, changed only through onRegionUpdatedServer. It
     * can hold entries that no longer match the map, which is why queries filter through
     * isAuthoritativeRegion.
     */
    public static DisjunctionFieldIndex serverIndex = new DisjunctionFieldIndex();

    /**
     * Each packet gets its own unpooled heap buffer.
     */
    private static FriendlyByteBuf newBuffer() {
        return new FriendlyByteBuf(Unpooled.buffer());
    }

    /**
     * Replaces all server state: the map and index are cleared first, so a null tag leaves no
     * regions at all. Each top-level key is a region id. Every Optional is unwrapped with get(),
     * so a missing or mistyped key throws NoSuchElementException partway through, leaving only the
     * regions read so far.
     */
    public static void deserializeRegions(CompoundTag nbt) {
        dimensionRegionsServerMap.clear();
        serverIndex.clear();
        if (nbt == null) return;
        for (String id: nbt.keySet()) {
            CompoundTag subNbt = nbt.getCompound(id).get();
            Vec3 lowerBounds = new Vec3(subNbt.getDouble("lowerX").get(),
                    subNbt.getDouble("lowerY").get(),
                    subNbt.getDouble("lowerZ").get());
            Vec3 upperBounds = new Vec3(subNbt.getDouble("upperX").get(),
                    subNbt.getDouble("upperY").get(),
                    subNbt.getDouble("upperZ").get());
            float timeMultiplier = subNbt.getFloat("timeMultiplier").get();
            String dimension = subNbt.getString("dimension").get();
            // The stored rewind flag is only used for the warning below; every region is loaded
            // running forward (serializeRegions also always writes false).
            boolean persistedRewind = subNbt.getBoolean("isRewind").get();
            boolean isRewind = false;
            DisjunctionField region = new DisjunctionField(lowerBounds, upperBounds, timeMultiplier, dimension, false);

            region.id = id;
            region.dimension = dimension;
            region.time = subNbt.getLong("regionTime").get();
            region.shouldShowBoundingBox = subNbt.getBoolean("showBoundingBox").get();
            region.timeOfDay = subNbt.getLong("regionTimeOfDay").get();
            region.clearWeatherTime = subNbt.getInt("clearWeatherTime").get();
            region.rainTime = subNbt.getInt("rainTime").get();
            region.thunderTime = subNbt.getInt("thunderTime").get();
            region.rainGradient = subNbt.getFloat("rainGradient").get();
            region.thunderGradient = subNbt.getFloat("thunderGradient").get();
            region.rainGradientPrev = subNbt.getFloat("rainGradientPrev").get();
            region.thunderGradientPrev = subNbt.getFloat("thunderGradientPrev").get();
            region.isRaining = subNbt.getBoolean("isRaining").get();
            region.isThundering = subNbt.getBoolean("isThundering").get();
            region.isWeatherTimeInitialized = subNbt.getBoolean("isWeatherTimeInitialized").get();
            region.isRewind = isRewind;
            if (persistedRewind) {
                TemporalDisjunctionMod.LOGGER.warn("Recovered region {} in {} from persisted rewind state; loading it as non-rewind to avoid stuck entities after restart/crash.", id, dimension);
            }

            // putIfAbsent followed by get creates the inner map the first time a dimension is
            // seen.
            dimensionRegionsServerMap.putIfAbsent(dimension, new ConcurrentHashMap<>());
            dimensionRegionsServerMap.get(dimension).put(region.id, region);
            // Inserts into the index (prevBox is null) and applies ordered ticks, but sends no
            // packet; clients learn of loaded regions through syncFieldsData.
            onRegionUpdatedServer(region, false, null, true);
        }
    }

    /**
     * Precondition: field.dimension still holds the old key, because the removal looks it up
     * there. The dimension field is assigned last for that reason.
     */
    private static void updateDimension(DisjunctionField field, String dimension) {
        dimensionRegionsServerMap.get(field.dimension).remove(field.id);
        dimensionRegionsServerMap.putIfAbsent(dimension, new ConcurrentHashMap<>());
        dimensionRegionsServerMap.get(dimension).put(field.id, field);
        field.dimension = dimension;
    }

    /**
     * The multiplier is forwarded with its sign, so a negative value turns the region into a
     * rewind region and a positive one turns rewind off. Returns false when no region has the id.
     */
    public static boolean setTimeMultiplier(String regionID, float timeMultiplier) {
        DisjunctionField region = queryRegionServer(regionID);
        if (region != null) {
            updateRegionServer(region.getLowerBounds(), region.getUpperBounds(), timeMultiplier, regionID, region.shouldShowBoundingBox, region.dimension);
        }
        return region != null;
    }

    public static boolean setRegionShowBoundingBox(String regionID, boolean showBoundingBox) {
        DisjunctionField region = queryRegionServer(regionID);
        if (region != null) {
            // updateRegionServer derives isRewind from the sign, so the stored magnitude is
            // negated for rewind regions to keep the direction. For example, a rewind region at
            // magnitude 2 is passed -2 and stays rewind.
            updateRegionServer(region.getLowerBounds(), region.getUpperBounds(), region.isRewind?-region.getTimeMultiplier():region.getTimeMultiplier(), regionID, showBoundingBox, region.dimension);
        }
        return region != null;
    }

    /**
     * Replaces both corners and may move the region to another dimension, keeping its multiplier,
     * direction and bounding-box flag.
     */
    public static boolean setRegionBounds(String regionID, Vec3 lowerBounds, Vec3 upperBounds, String newDimension) {
        DisjunctionField region = queryRegionServer(regionID);
        if (region != null) {
            updateRegionServer(lowerBounds, upperBounds, region.isRewind?-region.getTimeMultiplier():region.getTimeMultiplier(), regionID, region.shouldShowBoundingBox, newDimension);
        }
        return region != null;
    }

    public static boolean setRegionCenterPosition(String regionID, Vec3 center, String newDimension) {
        DisjunctionField region = queryRegionServer(regionID);
        if (region != null) {
            // Half-extent on each axis. For example, minX 0 and maxX 10 give lerp 5, minus 0 = 5;
            // a new center x of 20 then yields bounds 15..25, so the size is kept.
            var offset = new Vec3(
                    Math.abs(Mth.lerp(0.5, region.box.minX, region.box.maxX) - region.box.minX),
                    Math.abs(Mth.lerp(0.5, region.box.minY, region.box.maxY) - region.box.minY),
                    Math.abs(Mth.lerp(0.5, region.box.minZ, region.box.maxZ) - region.box.minZ)
            );
            updateRegionServer(center.subtract(offset), center.add(offset), region.isRewind?-region.getTimeMultiplier():region.getTimeMultiplier(), regionID, region.shouldShowBoundingBox, newDimension);
        }
        return region != null;
    }

    /**
     * Produces the tag read by deserializeRegions, one compound per region id across all
     * dimensions. Regions flagged deleteOnExit are left out. Only the magnitude from
     * getTimeMultiplier is stored and isRewind is written as false, so a rewind region reloads as
     * forward.
     */
    public static CompoundTag serializeRegions() {
        CompoundTag nbt = new CompoundTag();
        for (ConcurrentHashMap<String,DisjunctionField> stringDisjunctionFieldMap : dimensionRegionsServerMap.values()) {
            for (DisjunctionField region : stringDisjunctionFieldMap.values()) {
                if (region.deleteOnExit) continue;
                CompoundTag subNbt = new CompoundTag();
                Vec3 lowerBounds = region.getLowerBounds();
                Vec3 upperBounds = region.getUpperBounds();
                float timeMultiplier = region.getTimeMultiplier();
                String dimension = region.dimension;
                subNbt.putDouble("lowerX", lowerBounds.x);
                subNbt.putDouble("lowerY", lowerBounds.y);
                subNbt.putDouble("lowerZ", lowerBounds.z);
                subNbt.putDouble("upperX", upperBounds.x);
                subNbt.putDouble("upperY", upperBounds.y);
                subNbt.putDouble("upperZ", upperBounds.z);
                subNbt.putFloat("timeMultiplier", timeMultiplier);
                subNbt.putString("dimension", dimension);
                subNbt.putBoolean("isRewind", false);
                subNbt.putLong("regionTime", region.time);
                subNbt.putBoolean("showBoundingBox", region.shouldShowBoundingBox);
                subNbt.putLong("regionTimeOfDay", region.timeOfDay);
                subNbt.putInt("clearWeatherTime", region.clearWeatherTime);
                subNbt.putInt("rainTime", region.rainTime);
                subNbt.putInt("thunderTime", region.thunderTime);
                subNbt.putFloat("rainGradient", region.rainGradient);
                subNbt.putFloat("rainGradientPrev", region.rainGradientPrev);
                subNbt.putFloat("thunderGradient", region.thunderGradient);
                subNbt.putFloat("thunderGradientPrev", region.thunderGradientPrev);
                subNbt.putBoolean("isRaining", region.isRaining);
                subNbt.putBoolean("isThundering", region.isThundering);
                subNbt.putBoolean("isWeatherTimeInitialized", region.isWeatherTimeInitialized);
                nbt.put(region.id, subNbt);
            }
        }
        return nbt;
    }

    /**
     * Only tells this one client to drop its regions; server state is untouched.
     */
    public static void clearAllRegionsFor(ServerPlayer player) {
        ServerPlayNetworking.send(player, new RegionClearS2CPacket(newBuffer()));
    }

    /**
     * Walks every inventory slot and counts the MTDU stacks whose bound region was actually
     * removed.
     */
    public static int clearMTDURegionsFor(Player player) {
        int cleared = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); ++slot) {
            if (clearMTDURegion(player.getInventory().getItem(slot))) {
                cleared++;
            }
        }
        return cleared;
    }

    /**
     * Returns false for non-MTDU stacks and for stacks with no stored id.
     */
    public static boolean clearMTDURegion(ItemStack stack) {
        if (!stack.is(ModItems.MTDU)) {
            return false;
        }

        String fieldId = stack.getOrDefault(ModComponents.FIELD_ID, "");
        if (fieldId.isEmpty()) {
            return false;
        }

        // The stored id is blanked even when no region had it, so a stale id is dropped from the
        // stack; true only if a region was really removed.
        boolean removed = deEncapsulateRegionServer(fieldId) != null;
        stack.set(ModComponents.FIELD_ID, "");
        return removed;
    }

    /**
     * Passes an existing packet through unchanged; otherwise builds a full sync from the server's
     * clock manager, reached through the player's level.
     */
    public static ClientboundSetTimePacket createTimeSyncPacketFor(ServerPlayer player, @Nullable ClientboundSetTimePacket original) {
        return original != null ?
                original :
                player.level().getServer().clockManager().createFullSyncPacket();
    }

    public static void sendTimeSync(ServerPlayer player) {
        player.connection.send(createTimeSyncPacketFor(player, null));
    }

    /**
     * Immune if the stack carries the temporal insulation enchantment or is an MTDU or any piece
     * of the insulator armor.
     */
    public static boolean isItemImmuneToRewindEffects(ItemStack stack) {
        return EnchantmentUtils.hasEnchantment(stack, ModEnchantmentEffects.TEMPORAL_INSULATION) ||
                stack.getItem() == ModItems.MTDU ||
                stack.getItem() == ModItems.TEMPORAL_INSULATOR_HELMET ||
                stack.getItem() == ModItems.TEMPORAL_INSULATOR_CHESTPLATE ||
                stack.getItem() == ModItems.TEMPORAL_INSULATOR_LEGGINGS ||
                stack.getItem() == ModItems.TEMPORAL_INSULATOR_BOOTS
                ;
    }


    /**
     * Removes every region in every dimension and returns how many there were. Regions are
     * collected before the map is cleared so they can still be processed afterwards.
     */
    public static int clearServer() {
        int cnt = 0;
        List<DisjunctionField> removedRegions = new ArrayList<>();
        for (String dimension : dimensionRegionsServerMap.keySet()) {
            for (DisjunctionField region : dimensionRegionsServerMap.get(dimension).values()) {
                cnt++;
                removedRegions.add(region);
            }
        }
        dimensionRegionsServerMap.clear();
        serverIndex.clear();
        // shouldUpdateIndex is false because the index was already cleared; wasRemoved resets each
        // region's ordered ticks to multiplier 1.0.
        for (DisjunctionField region : removedRegions) {
            onRegionUpdatedServer(region, true, null, false);
        }
        if (TemporalDisjunctionMod.instance.serverInstance != null) {
            MinecraftServer server = TemporalDisjunctionMod.instance.serverInstance;
            for (ServerPlayer player : PlayerLookup.all(server)) {
                // After the clear packet, players who were inside any removed region get a fresh
                // time sync.
                ServerPlayNetworking.send(player, new RegionClearS2CPacket(newBuffer()));
            }
            for (DisjunctionField region : removedRegions) {
                sendTimeSyncToPlayersIn(region);
            }
        }
        return cnt;
    }

    /**
     * Brings one joining client up to date: one enqueue packet per region, then the global limit,
     * then the region clocks.
     */
    public static void syncFieldsData(ServerPlayer player) {
        for (ConcurrentHashMap<String,DisjunctionField> stringDisjunctionFieldConcurrentHashMap : dimensionRegionsServerMap.values()) {
            for (DisjunctionField region : stringDisjunctionFieldConcurrentHashMap.values()) {
                Vec3 lowerBounds = region.getLowerBounds();
                Vec3 upperBounds = region.getUpperBounds();
                // The magnitude goes here, with direction sent separately as isRewind (the update
                // packet instead carries a signed multiplier).
                float timeMultiplier = region.getTimeMultiplier();
                String dimension = region.dimension;
                var packet = newBuffer();
                // Field order: id, lower xyz, upper xyz, multiplier, dimension, rewind, show box.
                // It matches encapsulateRegionServer and must match the client's reader.
                packet.writeUtf(region.id);
                packet.writeDouble(lowerBounds.x);
                packet.writeDouble(lowerBounds.y);
                packet.writeDouble(lowerBounds.z);
                packet.writeDouble(upperBounds.x);
                packet.writeDouble(upperBounds.y);
                packet.writeDouble(upperBounds.z);
                packet.writeFloat(timeMultiplier);
                packet.writeUtf(dimension);
                packet.writeBoolean(region.isRewind);
                packet.writeBoolean(region.shouldShowBoundingBox);
                ServerPlayNetworking.send(player, new RegionEnqueueS2CPacket(packet));
            }
        }
        var packet = newBuffer();

        // Turns stored nanoseconds per tick back into a magnitude: 5e7 ns is one normal 50 ms
        // tick. For example, magnitude 5 was stored as 10,000,000 ns, and 5e7 / 10,000,000 sends
        // 5.0.
        packet.writeFloat(5e7f/TemporalDisjunctionMod.MAX_NANOSECONDS_PER_TICK);
        ServerPlayNetworking.send(player, new GlobalTimeConfigS2CPacket(packet));
        RegionClockManager.sync(player);
    }

    /**
     * Finds the region by id in any dimension and rewrites its bounds, multiplier, direction, box
     * flag and possibly dimension. Does nothing when the id is unknown.
     */
    public static void updateRegionServer(Vec3 lowerBounds, Vec3 upperBounds, float timeMultiplier, String id, boolean showBoundingBox, String newDimension) {
        for (String dimension : dimensionRegionsServerMap.keySet()) {
            DisjunctionField region = dimensionRegionsServerMap.get(dimension).get(id);
            if (region != null) {
                // Box and dimension are captured before mutation so players at the old location
                // can be resynced afterwards.
                AABB prevBox = region.box;
                String prevDimension = region.dimension;
                // When the corners are unchanged, prevBox is passed as null below, so
                // onRegionUpdatedServer takes its insert branch instead of update.
                boolean boundsChanged = !region.getLowerBounds().equals(lowerBounds) || !region.getUpperBounds().equals(upperBounds);
                region.setLowerBounds(lowerBounds);
                region.setUpperBounds(upperBounds);
                // Stores the magnitude and encodes direction in isRewind: -3 becomes multiplier 3
                // with rewind on.
                region.setTimeMultiplier(Math.abs(timeMultiplier));
                region.isRewind = (timeMultiplier < 0);
                region.shouldShowBoundingBox = showBoundingBox;
                // The map entry is moved before packets are sent, so lookups already see the new
                // dimension.
                if (!region.dimension.equals(newDimension)) {
                    updateDimension(region, newDimension);
                }
                var packet = newBuffer();
                packet.writeUtf(region.id);
                packet.writeDouble(lowerBounds.x);
                packet.writeDouble(lowerBounds.y);
                packet.writeDouble(lowerBounds.z);
                packet.writeDouble(upperBounds.x);
                packet.writeDouble(upperBounds.y);
                packet.writeDouble(upperBounds.z);
                // This update packet carries the signed multiplier and writes the box flag before
                // the dimension, unlike the enqueue layout.
                packet.writeFloat(timeMultiplier);
                packet.writeBoolean(showBoundingBox);
                packet.writeUtf(newDimension);
                onRegionUpdatedServer(region, false, boundsChanged?prevBox:null, true);
                if (TemporalDisjunctionMod.instance.serverInstance != null) {
                    MinecraftServer server = TemporalDisjunctionMod.instance.serverInstance;
                    for (ServerPlayer player : PlayerLookup.all(server)) {
                        ServerPlayNetworking.send(player, new RegionUpdateS2CPacket(packet));
                    }
                    // Region clocks are synced first, then players inside the new bounds, then
                    // players inside the old box in the old dimension, so players the region left
                    // also get corrected time.
                    RegionClockManager.sync(server);
                    sendTimeSyncToPlayersIn(region);
                    if (prevBox != null) {
                        sendTimeSyncToPlayersInPreviousBounds(prevDimension, prevBox);
                    }
                }
                // Stops at the first match, since ids are expected to exist in only one dimension.
                return;
            }
        }
    }

    /**
     * Accepts magnitudes from 1 to 25 inclusive; NaN fails both comparisons and is rejected. Also
     * returns false when no server is running.
     */
    public static boolean updateMaxTimeMultiplierMagnitude(float magnitude) {
        if (!(magnitude >= 1 && magnitude <= 25) || TemporalDisjunctionMod.instance.serverInstance == null) {
            return false;
        }

        // Truncated to whole nanoseconds: 25 gives 2,000,000 ns per tick and 1 gives the normal
        // 50,000,000.
        TemporalDisjunctionMod.MAX_NANOSECONDS_PER_TICK = (long)(5e7f/magnitude);

        var server = TemporalDisjunctionMod.instance.serverInstance;
        var packet = newBuffer();
        packet.writeFloat(magnitude);
        for (ServerPlayer player : PlayerLookup.all(server)) {
            ServerPlayNetworking.send(player, new GlobalTimeConfigS2CPacket(packet));
        }

        // The config is written only after the new value is applied and broadcast.
        Config.setMaxTimeMultiplierMagnitude(magnitude);

        return true;
    }

    /**
     * Common tail of the public creators. It sets the start time, registers the field, updates
     * index and ticks, then broadcasts and syncs, returning the same object.
     */
    private static DisjunctionField encapsulateRegionServer(DisjunctionField field) {
        initializeRegionTime(field);
        dimensionRegionsServerMap.putIfAbsent(field.dimension, new ConcurrentHashMap<>());
        dimensionRegionsServerMap.get(field.dimension).put(field.id, field);
        Vec3 lowerBounds = field.getLowerBounds();
        Vec3 upperBounds = field.getUpperBounds();
        float timeMultiplier = field.getTimeMultiplier();
        String dimension = field.dimension;
        var packet = newBuffer();
        packet.writeUtf(field.id);
        packet.writeDouble(lowerBounds.x);
        packet.writeDouble(lowerBounds.y);
        packet.writeDouble(lowerBounds.z);
        packet.writeDouble(upperBounds.x);
        packet.writeDouble(upperBounds.y);
        packet.writeDouble(upperBounds.z);
        packet.writeFloat(timeMultiplier);
        packet.writeUtf(dimension);
        packet.writeBoolean(field.isRewind);
        packet.writeBoolean(field.shouldShowBoundingBox);
        onRegionUpdatedServer(field, false, null, true);
        if (TemporalDisjunctionMod.instance.serverInstance != null) {
            MinecraftServer server = TemporalDisjunctionMod.instance.serverInstance;
            for (ServerPlayer player : PlayerLookup.all(server)) {
                ServerPlayNetworking.send(player, new RegionEnqueueS2CPacket(packet));
            }
            RegionClockManager.sync(server);
            sendTimeSyncToPlayersIn(field);
        }
        return field;
    }

    /**
     * Runs only while time is still 0, a server exists and the dimension's level is loaded; a
     * field that already has a time keeps it.
     */
    private static void initializeRegionTime(DisjunctionField field) {
        if (field.time != 0L || TemporalDisjunctionMod.instance.serverInstance == null) {
            return;
        }
        ServerLevel level = TemporalDisjunctionMod.instance.serverInstance.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(field.dimension)));
        if (level == null) {
            return;
        }
        // A rewind field starts one tick ahead of the level: game time 1000 gives region time
        // 1001. timeOfDay comes from the overworld clock whatever the field's dimension.
        field.time = field.isRewind ? level.getGameTime() + 1L : level.getGameTime();
        field.timeOfDay = level.getOverworldClockTime();
    }

    /**
     * Sends a full time sync to each player in the field's dimension whose position lies inside
     * the field.
     */
    private static void sendTimeSyncToPlayersIn(DisjunctionField field) {
        if (TemporalDisjunctionMod.instance.serverInstance == null) {
            return;
        }
        ServerLevel level = TemporalDisjunctionMod.instance.serverInstance.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(field.dimension)));
        if (level == null) {
            return;
        }
        for (ServerPlayer player : level.players()) {
            if (field.contains(player.position())) {
                sendTimeSync(player);
            }
        }
    }

    /**
     * Same as sendTimeSyncToPlayersIn but for an arbitrary box and dimension, used for bounds a
     * region has left.
     */
    private static void sendTimeSyncToPlayersInPreviousBounds(String dimension, AABB bounds) {
        if (TemporalDisjunctionMod.instance.serverInstance == null) {
            return;
        }
        ServerLevel level = TemporalDisjunctionMod.instance.serverInstance.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(dimension)));
        if (level == null) {
            return;
        }
        for (ServerPlayer player : level.players()) {
            if (bounds.contains(player.position())) {
                sendTimeSync(player);
            }
        }
    }

    /**
     * Returns null without changes when the id is already used in any dimension. The magnitude is
     * stored and a negative value sets rewind.
     */
    public static DisjunctionField encapsulateRegionServer(Vec3 lowerBounds, Vec3 upperBounds, float timeMultiplier, String dimension, String id) {
        DisjunctionField existingField = queryRegionServer(id);
        if (existingField != null) {
            return null;
        }

        DisjunctionField region = new DisjunctionField(lowerBounds, upperBounds, Math.abs(timeMultiplier), dimension, false);
        region.id = id;
        if (timeMultiplier < 0) {
            region.isRewind = true;
        }
        return encapsulateRegionServer(region);
    }

    /**
     * Uses a random UUID string as id, so no duplicate check is made.
     */
    public static DisjunctionField encapsulateRegionServer(Vec3 lowerBounds, Vec3 upperBounds, float timeMultiplier, String dimension) {
        DisjunctionField region = new DisjunctionField(lowerBounds, upperBounds, Math.abs(timeMultiplier), dimension, false);
        if (timeMultiplier < 0) {
            region.isRewind = true;
        }
        region.id = UUID.randomUUID().toString();
        return encapsulateRegionServer(region);
    }

    /**
     * Random-id variant that also sets the bounding-box flag.
     */
    public static DisjunctionField encapsulateRegionServer(Vec3 lowerBounds, Vec3 upperBounds, float timeMultiplier, String dimension, boolean showBoundingBox) {
        DisjunctionField region = new DisjunctionField(lowerBounds, upperBounds, Math.abs(timeMultiplier), dimension, false);
        if (timeMultiplier < 0) {
            region.isRewind = true;
        }
        region.shouldShowBoundingBox = showBoundingBox;
        region.id = UUID.randomUUID().toString();
        return encapsulateRegionServer(region);
    }

    /**
     * Explicit-id variant with the box flag; returns null if the id is already taken.
     */
    public static DisjunctionField encapsulateRegionServer(Vec3 lowerBounds, Vec3 upperBounds, float timeMultiplier, String dimension, String id, boolean showBoundingBox) {
        DisjunctionField existingField = queryRegionServer(id);
        if (existingField != null) {
            return null;
        }
        DisjunctionField region = new DisjunctionField(lowerBounds, upperBounds, Math.abs(timeMultiplier), dimension, false);
        if (timeMultiplier < 0) {
            region.isRewind = true;
        }
        region.id = id;
        region.shouldShowBoundingBox = showBoundingBox;
        return encapsulateRegionServer(region);
    }

    /**
     * Scans dimensions in map order and returns the first region with the id, or null.
     */
    public static DisjunctionField queryRegionServer(String id) {
        for (String dimension : dimensionRegionsServerMap.keySet()) {
            DisjunctionField region = dimensionRegionsServerMap.get(dimension).get(id);
            if (region != null) return region;
        }
        return null;
    }

    /**
     * Removes the region from its dimension map, then from the index, resetting its ordered ticks.
     * It broadcasts a dequeue packet holding only the id and resyncs players who were inside.
     * Returns the removed region, or null if the id was unknown.
     */
    public static DisjunctionField deEncapsulateRegionServer(String id) {
        for (String dimension : dimensionRegionsServerMap.keySet()) {
            DisjunctionField region = dimensionRegionsServerMap.get(dimension).get(id);
            if (region != null) {
                var packet = newBuffer();
                packet.writeUtf(region.id);
                dimensionRegionsServerMap.get(dimension).remove(region.id);
                onRegionUpdatedServer(region, true, null, true);
                if (TemporalDisjunctionMod.instance.serverInstance != null) {
                    MinecraftServer server = TemporalDisjunctionMod.instance.serverInstance;
                    for (ServerPlayer player : PlayerLookup.all(server)) {
                        ServerPlayNetworking.send(player, new RegionDequeueS2CPacket(packet));
                    }
                    sendTimeSyncToPlayersIn(region);
                }
                return region;
            }
        }
        return null;
    }

    /**
     * Keeps the index consistent with a change, then re-applies the region's rate to the world's
     * ordered ticks. A removed region is applied with multiplier 1.0 and false, otherwise its raw
     * multiplier and true. The tick step is skipped when there is no server or the dimension's
     * level is missing.
     */
    private static void onRegionUpdatedServer(DisjunctionField region, boolean wasRemoved, @Nullable AABB prevBox, boolean shouldUpdateIndex) {
        if (shouldUpdateIndex) {
            if (!wasRemoved) {
                if (prevBox == null) {
                    serverIndex.insert(region);
                }
                else {
                    serverIndex.update(region);
                }
            }
            else {
                serverIndex.remove(region);
            }
        }

        if (TemporalDisjunctionMod.instance.serverInstance != null) {
            ServerLevel world = TemporalDisjunctionMod.instance.serverInstance.getLevel(
                    ResourceKey.create(Registries.DIMENSION,
                            Identifier.parse(region.dimension)
                    )
            );
            if (world != null) {
                region.adjustOrderedTicks(
                        world,
                        wasRemoved?1.0f:region.getRawTimeMultiplier(),
                        !wasRemoved);
            }
        }
    }

    /**
     * Precondition: the list is not empty. The assert runs only with assertions enabled, and
     * getFirst on an empty list throws. Sorts the caller's list in place by volume ascending;
     * List.sort is stable, so equal volumes keep their order. For example, a 10x10x10 box (1000)
     * and a nested 2x2x2 box (8) give the 8 one, so the innermost region wins.
     */
    public static DisjunctionField filterRegion(List<DisjunctionField> candidates) {
        assert !candidates.isEmpty();
        candidates.sort((o1, o2) -> {
            double o1Volume = o1.box.getXsize() * o1.box.getYsize() * o1.box.getZsize();
            double o2Volume = o2.box.getXsize() * o2.box.getYsize() * o2.box.getZsize();
            if (o1Volume < o2Volume) {
                return -1;
            }
            if (o1Volume > o2Volume) {
                return 1;
            }
            return 0;
        });
        return candidates.getFirst();
    }

    /**
     * No region means normal speed, multiplier 1. Rewind regions never tick forward. Otherwise the
     * shared clock for this multiplier decides whether this tick runs.
     */
    public static boolean shouldTick(DisjunctionField region) {
        float time = 1f;
        if (region != null) {
            time = region.getTimeMultiplier();
            if (region.isRewind) {
                return false;
            }
        }
        return SharedRegionClockManager.getClock(time).shouldRun();
    }

    public static boolean shouldTick(Vec3 position, String dimension) {
        DisjunctionField region = getDisjunctionFieldOf(position, dimension);
        return shouldTick(region);
    }

    /**
     * The block's minimum corner is queried, not its center: block (3, 64, -2) is looked up at
     * (3.0, 64.0, -2.0).
     */
    public static boolean shouldTick(BlockPos position, String dimension) {
        DisjunctionField region = getDisjunctionFieldOf(new Vec3(position.getX(), position.getY(), position.getZ()), dimension);
        return shouldTick(region);
    }

    public static DisjunctionField getDisjunctionFieldOf(Vec3 position, String dimension) {
        // Copied into an ArrayList because Stream.toList is unmodifiable and filterRegion sorts in
        // place. Stale index entries are filtered out first.
        List<DisjunctionField> candidates = new ArrayList<>(serverIndex.query(position, dimension).stream().filter(TemporalDisjunctionUnit::isAuthoritativeRegion).toList());
        if (candidates.isEmpty()) {
            return null;
        }
        return filterRegion(candidates);
    }

    /**
     * Same as getDisjunctionFieldOf but the index query disregards the Y coordinate.
     */
    public static DisjunctionField getDisjunctionFieldOfIgnoreY(Vec3 position, String dimension) {
        List<DisjunctionField> candidates = new ArrayList<>(serverIndex.queryIgnoreY(position, dimension).stream().filter(TemporalDisjunctionUnit::isAuthoritativeRegion).toList());
        if (candidates.isEmpty()) {
            return null;
        }
        return filterRegion(candidates);
    }

    /**
     * Returns the governing region's time at the position, or null when no live region covers it.
     */
    public static Long getTimeOfNullable(Vec3 position, ServerLevelAccessor world, String dimension) {
        List<DisjunctionField> candidates = new ArrayList<>(serverIndex.query(position, dimension).stream().filter(TemporalDisjunctionUnit::isAuthoritativeRegion).toList());
        if (candidates.isEmpty()) {
            return null;
        }
        return filterRegion(candidates).time;
    }


    /**
     * An index entry counts only if the map still holds this exact object, compared by identity,
     * under its dimension and id. Removed or replaced regions lingering in the index are therefore
     * ignored.
     */
    private static boolean isAuthoritativeRegion(DisjunctionField region) {
        var regions = dimensionRegionsServerMap.get(region.dimension);
        return regions != null && regions.get(region.id) == region;
    }

    /**
     * Immune through the accessor's insulation flag or an active temporal insulation effect.
     */
    public static boolean isPlayerImmune(Player player) {
        return ((LivingEntityAccessor) player).hasTemporalInsulation()
                || player.hasEffect(ModStatusEffects.TEMPORAL_INSULATION);
    }

    /**
     * Dropped items are judged by their stack and players by isPlayerImmune. Other living entities
     * use the same two checks as players, and any other entity is never immune.
     */
    public static boolean isEntityImmune(Entity entity) {
        if (entity instanceof ItemEntity) {
            return isItemImmuneToRewindEffects(((ItemEntity)entity).getItem());
        }
        if (!(entity instanceof LivingEntity)) {
            return false;
        }
        if (entity instanceof Player) {
            return isPlayerImmune((Player)entity);
        }
        return ((LivingEntityAccessor) entity).hasTemporalInsulation()
                || ((LivingEntity) entity).hasEffect(ModStatusEffects.TEMPORAL_INSULATION);
    }
}
