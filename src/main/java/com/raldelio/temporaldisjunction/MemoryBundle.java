/*
 * Records one reversible game change as a MemoryType tag plus a positional Object array, and
 * undoes it on demand. The constructor copies positions, dimension keys, UUIDs and NBT tags as
 * they arrive, so the stored snapshot does not follow later edits. rewind switches on the type and
 * reads the array by index. Most branches require the recorded position, the current position or
 * both to lie inside the region, require the region's dimension string to equal the key's
 * identifier, and skip immune entities; only then do they apply the inverse change and report
 * true. A static string set, filled by logOverlap and queried by clientOverlaps, is shared by
 * every bundle, and private helpers resend trade menus to players who are trading with a restored
 * villager.
 */
package com.raldelio.temporaldisjunction;

import com.raldelio.temporaldisjunction.mixin.IEnderChestBlock;
import com.raldelio.temporaldisjunction.mixin.IEntity;
import com.raldelio.temporaldisjunction.mixin.IHorseBaseEntity;
import com.raldelio.temporaldisjunction.mixin.ILivingEntity;
import com.raldelio.temporaldisjunction.mixin.IMerchantScreenHandler;
import com.raldelio.temporaldisjunction.mixin.IVillagerEntity;
import com.raldelio.temporaldisjunction.packets.CreativeInventorySelectTabS2CPacket;
import com.raldelio.temporaldisjunction.packets.PlayerCloseScreenS2CPacket;
import com.raldelio.temporaldisjunction.packets.PlayerHandSwingS2CPacket;
import com.raldelio.temporaldisjunction.packets.PlayerOpenClientScreenS2CPacket;
import com.raldelio.temporaldisjunction.packets.SlotS2CPacket;

import io.netty.buffer.Unpooled;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundClearTitlesPacket;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.gossip.GossipContainer;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.ScoreAccess;
import net.minecraft.world.scores.Scoreboard;

/**
 * A single recorded state change that can be reversed when a region is rewound.
 * The layout of the content array depends on the type of the MemoryBundle.
 */
public class MemoryBundle {
    /**
     * Selects which branch of rewind reads content, and so fixes what each index of content means;
     * it is package-private, so code in the same package reads it directly.
     */
    MemoryType type;
    /**
     * Holds positional values whose meaning depends on type; for ENTITY_SPAWN, for example, index
     * 0 is the entity UUID, index 1 the dimension key and index 2 the spawn Vec3. The array passed
     * to the constructor is kept as the field itself, and the constructor overwrites some of its
     * elements with copies.
     */
    Object[] content;
    /**
     * Sequence number stored for this bundle; this class only reads and writes it through the
     * accessors below and never derives it, so it stays 0 until setRewindSequence is called.
     */
    private long rewindSequence;

    /**
     * Any constant that no branch of rewind matches falls through to the final return false, so
     * its bundles never count as applied.
     */
    public enum MemoryType { //type of changes to memorize
        /**
         * Undone by discarding the spawned entity and telling clients in that dimension to remove
         * it.
         */
        ENTITY_SPAWN,
        ENTITY_DESTROY,
        /**
         * Undone by teleporting the entity back and queueing its recorded velocity in the mod's
         * velocity map.
         */
        ENTITY_POSITION,
        ENTITY_DAMAGED,
        ENTITY_DATA,
        ENTITY_FIRE_TICKS,
        ENTITY_TARGET_UPDATE, //target, last attacker and persistent anger of mobs
        BRAIN_STATE,
        ENTITY_MOUNT,
        ENTITY_DISMOUNT,
        ENTITY_EQUIP,
        /**
         * Undone by disconnecting the player who joined.
         */
        PLAYER_JOIN,
        BLOCK_UPDATE,
        HAND_SWING,
        SET_WORLD_SPAWN,
        SET_PLAYER_SPAWN,
        LEASH_UPDATE,
        HUNGER_UPDATE,
        EXP_UPDATE,
        PLAYER_DIMENSION_UPDATE,
        OPEN_SCREEN,
        PLAYER_INVENTORY_UPDATE,
        ENTITY_INVENTORY_UPDATE, //Similar to BLOCK_ENTITY_INVENTORY_UPDATE, but to support entities with inventory instead of block entities
        CLOSE_SCREEN,
        CREATIVE_INVENTORY_SELECT_TAB, //record the player's creative inventory tab so we can tell them to go back to a previous tab
        BLOCK_ENTITY_INVENTORY_UPDATE, //revert inventory changes of block entities, e.g., chests, furnaces
        SCREEN_PROPERTY_UPDATE,
        BLOCK_ENTITY_UPDATE, //restores the stored data of block entities
        BLOCK_ANIMATION, //block event to be replayed when rewound, such as pistons and note blocks.
        BLOCK_BREAKING_INFO, //restores the block breaking progress when rewound.
        GAME_STATE_UPDATE, //used to reverse the game mode of a player
        WEATHER_UPDATE, //we should restore weather time/strength/duration and sync to players.
        TIME_SKIP,
        ADVANCEMENT_UPDATE,
        RECIPE_BOOK_UPDATE,
        STATUS_EFFECT_UPDATE,
        SET_CAMERA_ENTITY,
        WORLD_BORDER_UPDATE,
        TITLE_UPDATE,
        SCOREBOARD_UPDATE,
        TEAM_UPDATE,
        ENTITY_ATTRIBUTE_UPDATE,
        OFFERS_UPDATE, //restore the villager's merchant offers
        VILLAGER_EXP_UPDATE, //restore the villager's experience
        VILLAGER_PROGRESS_UPDATE, //restore the villager's level and other level-related properties
        VILLAGER_GOSSIPS_UPDATE, //restore the villager's gossips so that its reputation effects can be maintained
        SLOT,
        ENDER_CHEST_INVENTORY_UPDATE,//restore the player's ender chest inventory update
    }

    /**
     * Only BlockPos, ResourceKey, UUID and CompoundTag elements are replaced. Every other value,
     * such as a Vec3, ItemStack, MerchantOffers or Inventory, stays the same object the caller
     * passed, so rewind later works on those references directly.
     */
    public MemoryBundle(MemoryType type, Object... content) { //positions, keys, UUIDs and tags are copied so later changes don't affect the stored content
        this.type = type;
        this.content = content;
        for(int i = 0; i < content.length; i++) {
            var cont = content[i];
            if(cont instanceof BlockPos) {
                BlockPos pos = (BlockPos) cont;
                // Building a fresh BlockPos from the three coordinates gives a plain immutable
                // position even when the caller passed a mutable BlockPos subclass that it keeps
                // reusing.
                content[i] = new BlockPos(pos.getX(), pos.getY(), pos.getZ());
            }
            else if(cont instanceof ResourceKey<?>) {
                // Every ResourceKey is rebuilt under the dimension registry from its identifier,
                // whatever registry it came from; rewind reads these elements as
                // ResourceKey<Level>.
                @SuppressWarnings("unchecked")
                ResourceKey<Level> dimension = (ResourceKey<Level>) cont;
                content[i] = ResourceKey.create(Registries.DIMENSION, dimension.identifier());
            }
            else if(cont instanceof UUID) {
                // Round-tripping through the string form yields a new UUID equal to the original.
                content[i] = UUID.fromString(cont.toString());
            }
            else if(cont instanceof CompoundTag) {
                // A deep copy of the tag, so later edits to the caller's tag do not reach the
                // stored content.
                content[i] = ((CompoundTag) cont).copy();
            }
        }
    }


    /**
     * Read by same-package code; this class itself never reads it.
     */
    long getRewindSequence() {
        return rewindSequence;
    }

    /**
     * The only place the sequence number changes after construction.
     */
    void setRewindSequence(long rewindSequence) {
        this.rewindSequence = rewindSequence;
    }

    /* Block entity and world border updates may overlap with state that is also synced to the client. */
    public static Set<String> clientOverlapList = new HashSet<>(); //identifiers of memory bundles whose state is also synced to the client
    /**
     * Builds a key from the type name, the last content element, the block position as "x, y, z"
     * (block entity updates only) and the dimension identifier, then adds it to the shared set.
     * For example, a BLOCK_ENTITY_UPDATE with content [overworld key, pos (1, 64, -3), tag, 7]
     * yields "BLOCK_ENTITY_UPDATE@7@1, 64, -3@minecraft:overworld".
     */
    public void logOverlap() {
        String hash = "";
        if(type == MemoryType.BLOCK_ENTITY_UPDATE) {
            // These casts require content[0] to be a ResourceKey and content[1] a BlockPos; any
            // other layout throws ClassCastException. The last element is appended through its
            // toString.
            hash = type.name() + "@" + content[content.length-1] + "@" + ((BlockPos) content[1]).toShortString() + "@" + ((ResourceKey<?>) content[0]).identifier().toString();
        }
        else if(type == MemoryType.WORLD_BORDER_UPDATE) {
            // World border keys carry no block position, so two border bundles in the same
            // dimension with equal last elements produce the same key.
            hash = type.name() + "@" + content[content.length-1] + "@" + ((ResourceKey<?>) content[0]).identifier().toString();
        }
        clientOverlapList.add(hash);
    }

    /**
     * Builds the same key as logOverlap, so a bundle matches only if an equal bundle was logged
     * before.
     */
    public static boolean clientOverlaps(MemoryBundle memoryBundle) {
        String hash = "";
        if(memoryBundle.type == MemoryType.BLOCK_ENTITY_UPDATE) {
            // Must stay character-for-character in step with logOverlap; any change to one key
            // format without the other stops every lookup from matching.
            hash = memoryBundle.type.name() + "@" + memoryBundle.content[memoryBundle.content.length-1] + "@" + ((BlockPos) memoryBundle.content[1]).toShortString() + "@" + ((ResourceKey<?>) memoryBundle.content[0]).identifier().toString();
        }
        else if(memoryBundle.type == MemoryType.WORLD_BORDER_UPDATE) {
            hash = memoryBundle.type.name() + "@" + memoryBundle.content[memoryBundle.content.length-1] + "@" + ((ResourceKey<?>) memoryBundle.content[0]).identifier().toString();
        }
        // Plain set membership on the static set, which every bundle shares; nothing in this class
        // removes keys from it.
        return clientOverlapList.contains(hash);
    }

    /**
     * Reverses the recorded change if it falls inside the region and returns whether it was
     * applied. Each branch casts content by index for its own type, checks its guards, applies the
     * inverse operation and returns true; failed guards fall to the final return false. Some
     * branches return false early or return true even when nothing changed, such as a missing team
     * or attribute. The local names type in several branches shadow the field, which is why every
     * branch test reads this.type explicitly.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean rewind(MinecraftServer server, DisjunctionField region, long time) {
        // Layout: [entity UUID, dimension key, spawn Vec3]. The entity must still exist, and both
        // its spawn point and its current position must lie in the region.
        if(this.type == MemoryType.ENTITY_SPAWN) {
            UUID entityUUID = (UUID) content[0];
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[1];
            Vec3 spawnPos = (Vec3) content[2];
            Entity entity = server.getLevel(dimension).getEntity(entityUUID);
            if(region.contains(spawnPos) && entity != null && region.contains(entity.position()) && region.dimension.equals(dimension.identifier().toString()) && !TemporalDisjunctionUnit.isEntityImmune(entity)) {
                // The entity is removed on the server first, and then a remove packet with its
                // numeric id goes to every player in that dimension so their clients drop it too.
                entity.remove(Entity.RemovalReason.DISCARDED);
                ClientboundRemoveEntitiesPacket packet = new ClientboundRemoveEntitiesPacket(new int[] { entity.getId() });
                for(ServerPlayer player : server.getLevel(dimension).players()) { 
                    player.connection.send(packet);
                }
                entity.tick();
                // Drops any velocity queued for this UUID by an ENTITY_POSITION rewind, since the
                // entity no longer exists.
                TemporalDisjunctionMod.entityVelocityMap.remove(entityUUID);
                return true;
            }
        }
        else if(this.type == MemoryType.TIME_SKIP) { //restore the stored time of day of the region
            // Layout: [dimension key, time of day as long, region id or null]; the stored time is
            // written into the region's own timeOfDay field, not into the level.
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            long timeOfDay = (long) content[1];
            String id = (String) content[2];
            // A null id matches every region in the dimension; a non-null id must equal region.id.
            // Both cases set timeOfDay, but only the id case returns true: with id "a" and
            // region.id "a" the call returns true, and with id null it sets the time and returns
            // false.
            if(region.dimension.equals(dimension.identifier().toString()) && (id == null || Objects.equals(region.id, id))) {
                region.timeOfDay = timeOfDay;
                return id != null;
            }
        }
        else if(this.type == MemoryType.SET_CAMERA_ENTITY) {
            // Layout: [dimension key, recorded position, camera entity UUID, player UUID]. The
            // player is found through the player list, the camera entity through the level.
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            Vec3 pos = (Vec3) content[1];
            UUID cameraEntityUUID = (UUID) content[2];
            UUID playerEntityUUID = (UUID) content[3];
            ServerPlayer player = server.getPlayerList().getPlayer(playerEntityUUID);
            if(player != null && region.contains(player.position()) && region.contains(pos) && region.dimension.equals(dimension.identifier().toString()) && !TemporalDisjunctionUnit.isEntityImmune(player)) {
                Entity cameraEntity = server.getLevel(dimension).getEntity(cameraEntityUUID); //it might be null if the entity was removed
                if(cameraEntity != null) player.setCamera(cameraEntity);
                // Counts as applied even when the camera entity is gone and the camera was left
                // unchanged.
                return true;
            }
        }
        else if(this.type == MemoryType.LEASH_UPDATE) {
            // Layout: [dimension key, leashed mob UUID, previous holder UUID or null]; only Mob
            // instances can be leashed here.
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            UUID targetEntityUUID = (UUID) content[1];
            UUID previousLeashHolderUUID = (UUID) content[2]; //null means there was no leash holder
            Entity targetEntity = server.getLevel(dimension).getEntity(targetEntityUUID);
            if(targetEntity instanceof Mob && !TemporalDisjunctionUnit.isEntityImmune(targetEntity) && region.contains(targetEntity.position()) && region.dimension.equals(dimension.identifier().toString())) {
                Mob mobEntity = (Mob) targetEntity;
                if(previousLeashHolderUUID == null) mobEntity.removeLeash();
                else {
                    Entity previousLeashHolder = server.getLevel(dimension).getEntity(previousLeashHolderUUID);
                    // If the previous holder is not loaded, the leash stays as it is, yet the
                    // branch still returns true.
                    if(previousLeashHolder != null) mobEntity.setLeashedTo(previousLeashHolder, true);
                }
                return true;
            }
        }
        else if(this.type == MemoryType.BLOCK_ANIMATION) {
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            BlockPos pos = (BlockPos) content[1];
            Block block;
            int type;
            int data;
            if(content[2] instanceof Block) { //the block may be stored with the event
                block = (Block) content[2]; //the original block that triggered the animation
                type = (int) content[3];
                data = (int) content[4];
            }
            else {
                // Without a stored block, the block currently at the position is used, which may
                // differ from the block that first fired the event.
                block = server.getLevel(dimension).getBlockState(pos).getBlock();
                type = (int) content[2]; //block event number to be processed, can be interpreted as animation
                data = (int) content[3]; //data in event number processing
            }
            // The block's integer corner coordinates become the point tested against the region;
            // this branch has no entity and so no immunity check.
            Vec3 vector = new Vec3(pos.getX(), pos.getY(), pos.getZ());
            if(region.contains(vector) && region.dimension.equals(dimension.identifier().toString())) {
                server.getLevel(dimension).blockEvent(pos, block, type, data);
                return true;
            }
        }
        else if(this.type == MemoryType.BLOCK_BREAKING_INFO) {
            // Layout: [dimension key, block pos, previous progress]. The progress is re-sent
            // through the level under the breaker id Integer.MIN_VALUE, not the id of whoever was
            // breaking the block.
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            BlockPos pos = (BlockPos) content[1];
            Vec3 vector = new Vec3(pos.getX(), pos.getY(), pos.getZ());
            int progress = (int) content[2]; //original progress, to be restored when rewind
            if(region.contains(vector) && region.dimension.equals(dimension.identifier().toString())) {
                server.getLevel(dimension).destroyBlockProgress(Integer.MIN_VALUE, pos, progress);
                return true;
            }
        }
        else if(this.type == MemoryType.WEATHER_UPDATE) {
            // Layout: [dimension key, region id or null, clear time, rain time, thunder time,
            // raining, thundering, previous rain gradient, rain gradient, previous thunder
            // gradient, thunder gradient]. Indices 2 to 10 are copied into the region's weather
            // fields in that order.
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            String regionId = (String) content[1];
            // Same id rule as TIME_SKIP: null matches any region of the dimension, otherwise the
            // ids must be equal.
            if(!region.dimension.equals(dimension.identifier().toString()) || (regionId != null && !Objects.equals(region.id, regionId))) return false;
            ServerLevel level = server.getLevel(dimension);
            if(level == null) return false;
            region.clearWeatherTime = (int) content[2];
            region.rainTime = (int) content[3];
            region.thunderTime = (int) content[4];
            region.isRaining = (boolean) content[5];
            region.isThundering = (boolean) content[6];
            region.rainGradientPrev = (float) content[7];
            region.rainGradient = (float) content[8];
            region.thunderGradientPrev = (float) content[9];
            region.thunderGradient = (float) content[10];
            // Players are sent the region's restored weather after all fields are written, so they
            // receive one consistent state.
            region.syncWeatherToPlayers(level);
            // Like TIME_SKIP, a null region id applies the weather but returns false.
            return regionId != null;
        }
        else if(this.type == MemoryType.GAME_STATE_UPDATE) {
            // Layout: [dimension key, recorded ClientboundGameEventPacket, player UUID, recorded
            // position, previous GameType]. Only CHANGE_GAME_MODE events are reversed; any other
            // event type returns false.
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            ClientboundGameEventPacket packet = (ClientboundGameEventPacket) content[1];
            if(region.dimension.equals(dimension.identifier().toString()) && packet.getEvent() == ClientboundGameEventPacket.CHANGE_GAME_MODE) {
                ServerPlayer player = server.getPlayerList().getPlayer((UUID) content[2]);
                Vec3 pos = (Vec3) content[3];
                if(player != null && region.contains(player.position()) && region.contains(pos) && !TemporalDisjunctionUnit.isEntityImmune(player)) {
                    player.setGameMode((GameType) content[4]);
                    return true;
                }
            }
        }
        else if(this.type == MemoryType.OFFERS_UPDATE) {
            // Layout: [dimension key, recorded position, villager UUID, MerchantOffers]. The
            // stored offers object itself is handed to the villager and to the resync packet.
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            Vec3 pos = (Vec3) content[1];
            UUID uuid = (UUID) content[2];
            Entity entity = server.getLevel(dimension).getEntity(uuid);
            if(region.dimension.equals(dimension.identifier().toString()) && region.contains(pos) && entity instanceof Villager && region.contains(entity.position()) && !TemporalDisjunctionUnit.isEntityImmune(entity)) {
                MerchantOffers list = (MerchantOffers) content[3];
                ((Villager) entity).setOffers(list);
                // Players already trading with this villager would otherwise keep seeing the
                // offers from before the rewind.
                refreshVillagerMerchantViews(server, (Villager) entity, list);
                return true;
            }
        }
        else if(this.type == MemoryType.VILLAGER_EXP_UPDATE) {
            // Layout: [dimension key, recorded position, villager UUID, previous experience]; the
            // villager's current offers are resent so open trade screens show the restored
            // experience.
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            Vec3 pos = (Vec3) content[1];
            UUID uuid = (UUID) content[2];
            Entity entity = server.getLevel(dimension).getEntity(uuid);
            if(region.dimension.equals(dimension.identifier().toString()) && region.contains(pos) && entity instanceof Villager && region.contains(entity.position()) && !TemporalDisjunctionUnit.isEntityImmune(entity)) {
                int amount = (int) content[3];
                ((Villager) entity).setVillagerXp(amount);
                refreshVillagerMerchantViews(server, (Villager) entity, ((Villager) entity).getOffers());
                return true;
            }
        }
        else if(this.type == MemoryType.VILLAGER_PROGRESS_UPDATE) {
            // Layout: [dimension key, recorded position, villager UUID, VillagerData, level-up
            // timer, leveling-up flag, then optionally last restock time, restocks today and last
            // restock check time].
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            Vec3 pos = (Vec3) content[1];
            UUID uuid = (UUID) content[2];
            Entity entity = server.getLevel(dimension).getEntity(uuid);
            if(region.dimension.equals(dimension.identifier().toString()) && region.contains(pos) && entity instanceof Villager && region.contains(entity.position()) && !TemporalDisjunctionUnit.isEntityImmune(entity)) {
                Villager villager = (Villager) entity;
                VillagerData data = (VillagerData) content[3];
                int levelUpTimer = (int) content[4];
                boolean levelingUp = (boolean) content[5];
                // Trailing elements are optional and default to zero: with six elements,
                // lastRestockTime, restocksToday and lastRestockCheckTime are all 0; with eight,
                // only lastRestockCheckTime is 0.
                long lastRestockTime = content.length > 6 ? (long) content[6] : 0L;
                int restocksToday = content.length > 7 ? (int) content[7] : 0;
                long lastRestockCheckTime = content.length > 8 ? (long) content[8] : 0L;
                villager.setVillagerData(data);
                ((IVillagerEntity)villager).setLevelUpTimer(levelUpTimer);
                ((IVillagerEntity)villager).setLevelingUp(levelingUp);
                ((IVillagerEntity)villager).setLastRestockTime(lastRestockTime);
                ((IVillagerEntity)villager).setRestocksToday(restocksToday);
                ((IVillagerEntity)villager).setLastRestockCheckTime(lastRestockCheckTime);
                // Runs after the data is set, so the resent packet carries the restored level
                // rather than the old one.
                refreshVillagerMerchantViews(server, villager, villager.getOffers());
                return true;
            }
        }
        else if(this.type == MemoryType.VILLAGER_GOSSIPS_UPDATE) {
            // Layout: [dimension key, recorded position, villager UUID, tag holding "gossips",
            // optional last gossip time, optional last decay time].
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            Vec3 pos = (Vec3) content[1];
            UUID uuid = (UUID) content[2];
            Entity entity = server.getLevel(dimension).getEntity(uuid);
            if(region.dimension.equals(dimension.identifier().toString()) && region.contains(pos) && entity instanceof Villager && region.contains(entity.position()) && !TemporalDisjunctionUnit.isEntityImmune(entity)) {
                CompoundTag nbt = (CompoundTag) content[3];
                // read yields an Optional, and get throws NoSuchElementException if the tag has no
                // readable "gossips" entry.
                GossipContainer rememberedGossips = nbt.read("gossips", GossipContainer.CODEC).get();
                long lastGossipTime = content.length > 4 ? (long) content[4] : 0L;
                long lastGossipDecayTime = content.length > 5 ? (long) content[5] : 0L;
                ((VillagerEntityAccessor)entity).setGossip(rememberedGossips);
                ((IVillagerEntity)entity).setGossipStartTime(lastGossipTime);
                ((IVillagerEntity)entity).setLastGossipDecayTime(lastGossipDecayTime);
                // Gossips feed the villager's special prices, so they are reset and recomputed for
                // each player trading with it.
                recomputeVillagerSpecialPricesForOpenMenus(server, (Villager) entity);
                return true;
            }
        }
        else if(this.type == MemoryType.SLOT) {
            // Layout: [dimension key, recorded position, player UUID, hotbar slot index]. The slot
            // is set on the server inventory and, as a single int, sent to the client in the mod's
            // slot packet.
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            Vec3 pos = (Vec3) content[1];
            UUID uuid = (UUID) content[2];
            int slot = (int) content[3];
            ServerPlayer player = server.getPlayerList().getPlayer(uuid);
            if(player != null && region.contains(player.position()) && region.contains(pos) && region.dimension.equals(dimension.identifier().toString()) && !TemporalDisjunctionUnit.isEntityImmune(player)) {
                FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
                buf.writeInt(slot);
                player.getInventory().setSelectedSlot(slot);
                ServerPlayNetworking.send(player, new SlotS2CPacket(buf));
                return true;
            }
        }
        else if(this.type == MemoryType.SCOREBOARD_UPDATE) {
            // Layout: [dimension key, EntityType, UUID, "set" or "reset", objective name, and for
            // "set" the previous score]. Players are found through the player list, other entities
            // through the level.
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            EntityType entityType = (EntityType) content[1];
            UUID uuid = (UUID) content[2];
            Entity entity = entityType != EntityType.PLAYER ? server.getLevel(dimension).getEntity(uuid) : server.getPlayerList().getPlayer(uuid);
            // The entity must exist, be inside the region, be in the region's dimension and not be
            // immune; otherwise the score is left untouched and false is returned.
            if(entity == null || !region.contains(entity.position()) || !region.dimension.equals(dimension.identifier().toString()) || TemporalDisjunctionUnit.isEntityImmune(entity)) return false;
            String type = (String) content[3];
            // "set" writes the previous score back, creating the score entry if needed, while
            // "reset" removes the entity's score for the objective.
            if(type.equals("set")) {
                String objectiveName = (String) content[4];
                int prevScore = (int) content[5];
                Scoreboard scoreboard = server.getScoreboard();
                Objective objective = scoreboard.getObjective(objectiveName);
                if(objective != null) {
                    ScoreAccess scoreAccess = scoreboard.getOrCreatePlayerScore(entity, objective);
                    scoreAccess.set(prevScore);
                }
            }
            else if(type.equals("reset")) {
                String objectiveName = (String) content[4];
                Scoreboard scoreboard = server.getScoreboard();
                Objective objective = scoreboard.getObjective(objectiveName);
                if(objective != null) {
                    scoreboard.resetSinglePlayerScore(entity, objective);
                }
            }
            // Also returned when the objective no longer exists or the action string is neither
            // "set" nor "reset".
            return true;
        }
        else if(this.type == MemoryType.ENTITY_DESTROY) { //recreates the destroyed entity from its saved data
            // Layout: [entity UUID, dimension key, saved TagValueOutput, EntityType, position,
            // yaw, pitch]. Only the recorded position is tested against the region before the
            // entity is rebuilt.
            UUID entityUUID = (UUID) content[0];
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[1];
            TagValueOutput data = (TagValueOutput) content[2];
            EntityType entityType = (EntityType) content[3];
            Vec3 pos = (Vec3) content[4];
            float yaw = (float) content[5];
            float pitch = (float) content[6];

            ServerLevel level = server.getLevel(dimension);
            if(!region.contains(pos) || !region.dimension.equals(dimension.identifier().toString())) return false;
            if(level == null) return false;
            // A player still online is revived in place instead of being recreated, and the branch
            // returns true whether or not the player was found or eligible.
            if(entityType == EntityType.PLAYER) { //players are revived in place instead of being recreated
                ServerPlayer playerEntity = server.getPlayerList().getPlayer(entityUUID);
                if(playerEntity != null && region.contains(playerEntity.position()) && !TemporalDisjunctionUnit.isEntityImmune(playerEntity)) {
                    playerEntity.teleportTo(level, pos.x, pos.y, pos.z, Set.of(), yaw, pitch, false);
                    ((IEntity)playerEntity).setRemovalReason(null);
                    // Health is set to 1 and the revive counter to 60; while that counter is above
                    // zero, ENTITY_DATA rewinds never restore a health at or below zero, so a
                    // following health rewind cannot kill the player again.
                    playerEntity.setHealth(1.0f);
                    ((ILivingEntity)playerEntity).setDeathTime(0);
                    ((ILivingEntity)playerEntity).temporaldisjunction$setHurtTime(0);
                    ((ILivingEntity)playerEntity).setDead(false);
                    ((LivingEntityAccessor)playerEntity).setRewindReviveTicks(60);
                    playerEntity.setPose(Pose.STANDING);
                    playerEntity.refreshDimensions();
                    // The server menu is closed and the mod's close-screen packet is sent, so
                    // neither side keeps a screen left open from before.
                    playerEntity.closeContainer();
                    ServerPlayNetworking.send(playerEntity, new PlayerCloseScreenS2CPacket(new FriendlyByteBuf(Unpooled.buffer())));
                    playerEntity.tick();
                }
                return true;
            }

            // An entity still holding this UUID is discarded first, so the recreated one does not
            // share its UUID with a live copy.
            Entity existingEntity = level.getEntity(entityUUID);
            if(existingEntity != null) existingEntity.remove(Entity.RemovalReason.DISCARDED);

            // Returns false if the type cannot be created in this level.
            Entity entity = entityType.create(level, EntitySpawnReason.COMMAND);
            if(entity == null) return false;
            ((IEntity)entity).setRemovalReason(null);
            // Order matters: the UUID is set, the saved data is loaded, then teleportTo runs so
            // the recorded position and rotation win over whatever position the saved data holds.
            entity.setUUID(entityUUID);
            entity.load(TagValueInput.create(ProblemReporter.DISCARDING, entity.registryAccess(), data.buildResult()));
            entity.teleportTo(level, pos.x, pos.y, pos.z, Set.of(), yaw, pitch, false);
            if(entity instanceof LivingEntity livingEntity) {
                // Living entities get the same revive steps as players: 1 health, cleared death
                // and hurt timers, the dead flag cleared, 60 revive ticks and a standing pose with
                // refreshed dimensions.
                livingEntity.setHealth(1.0f);
                ((ILivingEntity)livingEntity).setDeathTime(0);
                ((ILivingEntity)livingEntity).temporaldisjunction$setHurtTime(0);
                ((ILivingEntity)livingEntity).setDead(false);
                ((LivingEntityAccessor)livingEntity).setRewindReviveTicks(60);
                livingEntity.setPose(Pose.STANDING);
                livingEntity.refreshDimensions();
            }
            // An immune entity is built but never added to the level, and the branch then falls
            // through to return false.
            if(!TemporalDisjunctionUnit.isEntityImmune(entity)) {
                if(!level.addFreshEntity(entity)) return false;
                final Entity finalEntity = entity;
                // The entity event is queued to the server instead of sent at once, so it goes out
                // after the entity has been added.
                server.submit(() -> finalEntity.level().broadcastEntityEvent(finalEntity, (byte) 127));
                return true;
            }
        }
        else if(this.type == MemoryType.ENTITY_DAMAGED) {
            // Layout: [entity UUID, dimension key, position when damaged]. Only the generic damage
            // event is broadcast; health itself is restored by ENTITY_DATA bundles.
            UUID entityUUID = (UUID) content[0];
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[1];
            Vec3 damagedPos = (Vec3) content[2];
            Entity entity = server.getLevel(dimension).getEntity(entityUUID);
            if(region.contains(damagedPos) && entity instanceof LivingEntity && region.contains(entity.position()) && region.dimension.equals(dimension.identifier().toString()) && !TemporalDisjunctionUnit.isEntityImmune(entity)) {
                entity.level().broadcastDamageEvent(entity, entity.damageSources().generic());
                return true;
            }
        }
        else if(this.type == MemoryType.TEAM_UPDATE) {
            // Layout: [dimension key, entity UUID, recorded position, scoreboard name, "leave" or
            // "join", team name]. Team membership is changed by the stored name, not by the UUID.
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            UUID entityUUID = (UUID) content[1];
            Vec3 pos = (Vec3) content[2];
            String entityName = (String) content[3];
            Entity entity = server.getLevel(dimension).getEntity(entityUUID);
            if(region.contains(pos) && entity != null && region.contains(entity.position()) && region.dimension.equals(dimension.identifier().toString()) && !TemporalDisjunctionUnit.isEntityImmune(entity)) {
                String type = (String) content[4];
                try {
                    if(type.equals("leave")) { //undo leaving by joining the team again
                        String teamName = (String) content[5];
                        PlayerTeam team = server.getScoreboard().getPlayerTeam(teamName);
                        // A team that no longer exists counts as handled, so the bundle reports
                        // true.
                        if(team == null) return true;
                        server.getScoreboard().addPlayerToTeam(entityName, team);
                    }
                    else if(type.equals("join")) { //undo joining by leaving the team
                        String teamName = (String) content[5];
                        PlayerTeam team = server.getScoreboard().getPlayerTeam(teamName);
                        if(team != null) server.getScoreboard().removePlayerFromTeam(entityName, team);
                    }
                }
                catch (IllegalStateException e) {}
                return true;
            }
        }
        else if(this.type == MemoryType.ENTITY_POSITION) {
            // Layout: [entity UUID, dimension key, position, pitch, yaw, velocity]. Index 3 is
            // pitch and index 4 is yaw, and teleportTo takes yaw before pitch.
            UUID entityUUID = (UUID) content[0];
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[1];
            Vec3 position = (Vec3) content[2];
            float pitch = (float) content[3];
            float yaw = (float) content[4];
            Vec3 velocity = (Vec3) content[5];
            Entity entity = server.getLevel(dimension).getEntity(entityUUID);
            if(entity != null && region.contains(position) && region.contains(entity.position()) && region.dimension.equals(dimension.identifier().toString()) && !TemporalDisjunctionUnit.isEntityImmune(entity)) {
                // The velocity is stored in the shared velocity map under the UUID, even for a
                // passenger that is not teleported.
                TemporalDisjunctionMod.entityVelocityMap.put(entityUUID, velocity);
                // Passengers are not teleported, since they follow their vehicle; the branch still
                // returns true.
                if(!entity.isPassenger()) entity.teleportTo((ServerLevel) entity.level(), position.x, position.y, position.z, Set.of(), yaw, pitch, false);
                return true;
            }
        }
        else if(this.type == MemoryType.ENTITY_DATA) {
            // Layout: [entity UUID, dimension key, recorded position, synced data accessor,
            // previous value]. Sleeping position and pose get their own handling before the
            // general path.
            UUID entityUUID = (UUID) content[0];
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[1];
            Vec3 position = (Vec3) content[2];
            Entity entity = server.getLevel(dimension).getEntity(entityUUID);
            EntityDataAccessor<Object> key = (EntityDataAccessor<Object>) content[3];
            Object value = content[4];
            if(entity != null && region.contains(position) && region.contains(entity.position()) && region.dimension.equals(dimension.identifier().toString()) && !TemporalDisjunctionUnit.isEntityImmune(entity)) {
                // A present bed position makes the entity sleep there; an empty one wakes a
                // sleeping entity or just clears the stored bed position.
                if(entity instanceof LivingEntity livingEntity && key.equals(ILivingEntity.getSLEEPING_POS())) {
                    Optional<BlockPos> sleepingPos = (Optional<BlockPos>) value;
                    if(sleepingPos.isPresent()) {
                        BlockPos bedPos = sleepingPos.get();
                        livingEntity.startSleeping(bedPos);
                        if(!livingEntity.isSleeping()) { //force the sleeping state if the bed couldn't be used
                            // If startSleeping did not take, the sleeping data, pose and position
                            // are written directly, with x and z centered on the bed block by
                            // adding 0.5 and all movement cleared.
                            livingEntity.getEntityData().set((EntityDataAccessor) ILivingEntity.getSLEEPING_POS(), sleepingPos, true);
                            livingEntity.setPose(Pose.SLEEPING);
                            livingEntity.setPos(bedPos.getX() + 0.5, bedPos.getY() + 0.6875, bedPos.getZ() + 0.5);
                            livingEntity.setDeltaMovement(Vec3.ZERO);
                            livingEntity.refreshDimensions();
                        }
                    }
                    else if(livingEntity.isSleeping()) livingEntity.stopSleeping();
                    else livingEntity.clearSleepingPos();
                    // packDirty returns null when nothing changed, so the packet is sent only when
                    // there are entries, to each player tracking the entity.
                    List<SynchedEntityData.DataValue<?>> entries = entity.getEntityData().packDirty();
                    for(ServerPlayer player : PlayerLookup.tracking(entity)) {
                        if(entries != null) player.connection.send(new ClientboundSetEntityDataPacket(entity.getId(), entries));
                    }
                    if(entity instanceof ServerPlayer) ((ServerPlayer) entity).doTick();
                    return true;
                }
                // After the pose changes, refreshDimensions resizes the hitbox to match the new
                // pose before clients are updated.
                if(key.equals(IEntity.getDATA_POSE())) {
                    entity.getEntityData().set(key, value, true);
                    entity.refreshDimensions();
                    List<SynchedEntityData.DataValue<?>> entries = entity.getEntityData().packDirty();
                    for(ServerPlayer player : PlayerLookup.tracking(entity)) {
                        if(entries != null) player.connection.send(new ClientboundSetEntityDataPacket(entity.getId(), entries));
                    }
                    return true;
                }
                // A recorded health of zero becomes 1, whether health is stored as Integer or
                // Float. The Integer cast throws for a Float value, and the catch repeats the test
                // as a float: 0.0f becomes 1.0f.
                try { //never restore a health of zero
                    if(key.equals(ILivingEntity.getHEALTH()) && ((Integer) value).intValue() == 0) value = 1;
                }
                catch (ClassCastException e) {
                    if(key.equals(ILivingEntity.getHEALTH()) && ((Float) value).floatValue() == 0.0f) value = 1.0f;
                }
                // While an entity revived by ENTITY_DESTROY still has revive ticks left, any
                // health at or below zero is raised to 1: with 60 ticks left, a stored health of
                // -2.0f is restored as 1.0f.
                if(entity instanceof LivingEntity revivingEntity && (((LivingEntityAccessor) revivingEntity).getRewindReviveTicks() > 0 && key.equals(ILivingEntity.getHEALTH()))) {
                    try {
                        if(((Integer) value).intValue() <= 0) value = 1;
                    }
                    catch (ClassCastException e) {
                        if((Float) value <= 0.0f) value = 1.0f;
                    }
                }
                // The forced set marks the value dirty even when it equals the current one, so
                // packDirty below includes it.
                entity.getEntityData().set(key, value, true);
                List<SynchedEntityData.DataValue<?>> entries = entity.getEntityData().packDirty();
                for(ServerPlayer player : PlayerLookup.tracking(entity)) {
                    if(entries != null) player.connection.send(new ClientboundSetEntityDataPacket(entity.getId(), entries));
                }
                if(entity instanceof ServerPlayer) ((ServerPlayer) entity).doTick();
                return true;
            }
        }
        else if(this.type == MemoryType.ENTITY_FIRE_TICKS) {
            // Layout: [entity UUID, dimension key, recorded position, previous remaining fire
            // ticks].
            UUID entityUUID = (UUID) content[0];
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[1];
            Vec3 position = (Vec3) content[2];
            int fireTicks = (int) content[3];
            Entity entity = server.getLevel(dimension).getEntity(entityUUID);
            if(entity != null && region.contains(position) && region.contains(entity.position()) && region.dimension.equals(dimension.identifier().toString()) && !TemporalDisjunctionUnit.isEntityImmune(entity)) {
                entity.setRemainingFireTicks(fireTicks);
                return true;
            }
        }
        else if(this.type == MemoryType.ENTITY_TARGET_UPDATE) {
            // Layout: [dimension key, mob UUID, recorded position, previous target UUID, previous
            // attacker UUID, previous anger target reference, previous anger end time, optional
            // previous attacker timestamp].
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            UUID entityUUID = (UUID) content[1];
            Vec3 position = (Vec3) content[2];
            UUID oldTargetUUID = (UUID) content[3];
            UUID oldLastHurtByMobUUID = (UUID) content[4];
            EntityReference<LivingEntity> oldPersistentAngerTarget = (EntityReference<LivingEntity>) content[5];
            long oldPersistentAngerEndTime = (long) content[6];
            // With seven elements the timestamp is null, and the mob's current last-hurt timestamp
            // is left unchanged.
            Integer oldLastHurtByMobTimestamp = content.length > 7 ? (Integer) content[7] : null;
            ServerLevel level = server.getLevel(dimension);
            if(level == null) return false;
            Entity entity = level.getEntity(entityUUID);
            if (!(entity instanceof Mob mob) || !region.contains(position) || !region.contains(entity.position()) || !region.dimension.equals(dimension.identifier().toString()) || TemporalDisjunctionUnit.isEntityImmune(entity)) {
                return false;
            }
            // A null UUID, or an entity that is gone or not living, resolves to null, which clears
            // the target or attacker.
            LivingEntity oldTarget = oldTargetUUID == null ? null : getLivingEntity(level, oldTargetUUID);
            LivingEntity oldLastHurtByMob = oldLastHurtByMobUUID == null ? null : getLivingEntity(level, oldLastHurtByMobUUID);
            mob.setTarget(oldTarget);
            mob.setLastHurtByMob(oldLastHurtByMob);
            if(oldLastHurtByMobTimestamp != null) ((ILivingEntity)mob).temporaldisjunction$setLastHurtByMobTimestamp(oldLastHurtByMobTimestamp);
            // Persistent anger exists only on neutral mobs, so other mobs skip these two fields.
            if (mob instanceof NeutralMob neutralMob) {
                neutralMob.setPersistentAngerTarget(oldPersistentAngerTarget);
                neutralMob.setPersistentAngerEndTime(oldPersistentAngerEndTime);
            }
            return true;
        }
        else if(this.type == MemoryType.WORLD_BORDER_UPDATE) {
            // Layout: [dimension key, action id, position whose x and z give the center, then
            // values for that action]. The region test ignores height because the border is
            // horizontal.
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            String id = (String) content[1];
            Vec3 pos = (Vec3) content[2];
            if(region.dimension.equals(dimension.identifier().toString()) && region.containsIgnoreY(pos)) {
                ServerLevel world = server.getLevel(dimension);
                WorldBorder worldBorder = world.getWorldBorder();
                // "init" restores the whole border from indices 3 to 8: lerp time, lerp target,
                // size, maximum size, warning blocks and warning time.
                if(id.equals("init")) {
                    long sizeLerpTime = (long) content[3];
                    double sizeLerpTarget = (double) content[4];
                    double size = (double) content[5];
                    int maxRadius = (int) content[6];
                    int warningBlocks = (int) content[7];
                    int warningTime = (int) content[8];
                    world.getWorldBorder().setCenter(pos.x, pos.z);
                    // A positive lerp time passes the stored target and size to lerpSizeBetween
                    // together with the current game time; zero or less simply sets the size.
                    if(sizeLerpTime > 0L) worldBorder.lerpSizeBetween(sizeLerpTarget, size, sizeLerpTime, world.getGameTime());
                    else worldBorder.setSize(size);
                    worldBorder.setAbsoluteMaxSize(maxRadius);
                    worldBorder.setWarningBlocks(warningBlocks);
                    worldBorder.setWarningTime(warningTime);
                }
                else if(id.equals("center")) {
                    world.getWorldBorder().setCenter(pos.x, pos.z);
                }
                else if(id.equals("interpolate")) {
                    long sizeLerpTime = (long) content[3];
                    double sizeLerpTarget = (double) content[4];
                    double size = (double) content[5];
                    if(sizeLerpTime > 0L) worldBorder.lerpSizeBetween(sizeLerpTarget, size, sizeLerpTime, world.getGameTime());
                    else worldBorder.setSize(size);
                }
                else if(id.equals("size")) {
                    double size = (double) content[3];
                    worldBorder.setSize(size);
                }
                else if(id.equals("warningblocks")) {
                    int warningBlocks = (int) content[3];
                    worldBorder.setWarningBlocks(warningBlocks);
                }
                else if(id.equals("warningtime")) {
                    int warningTime = (int) content[3];
                    worldBorder.setWarningTime(warningTime);
                }
                // Also returned for an action id no branch above handles.
                return true;
            }
        }
        else if(this.type == MemoryType.ENTITY_MOUNT) {
            // Layout: [entity UUID, dimension key, its position, second entity UUID, its
            // position]. The mount is undone by making the entity at index 3 stop riding; both
            // entities must be loaded, inside the region and not immune.
            UUID entityUUID = (UUID) content[0];
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[1];
            Vec3 position = (Vec3) content[2];
            Entity entity = server.getLevel(dimension).getEntity(entityUUID);
            UUID mountEntityUUID = (UUID) content[3];
            Vec3 mountPosition = (Vec3) content[4];
            Entity mountEntity = server.getLevel(dimension).getEntity(mountEntityUUID);
            if(entity != null && region.contains(position) && region.contains(mountPosition) && mountEntity != null && region.contains(entity.position()) && region.contains(mountEntity.position()) && region.dimension.equals(dimension.identifier().toString()) && !TemporalDisjunctionUnit.isEntityImmune(entity) && !TemporalDisjunctionUnit.isEntityImmune(mountEntity)) {
                mountEntity.stopRiding();
                // Both entities are ticked once after the change.
                mountEntity.tick();
                entity.tick();
                return true;
            }
        }
        else if(this.type == MemoryType.ENTITY_DISMOUNT) {
            UUID entityUUID = (UUID) content[0];
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[1];
            Vec3 position = (Vec3) content[2];
            Entity entity = server.getLevel(dimension).getEntity(entityUUID); //the vehicle
            UUID dismountEntityUUID = (UUID) content[3];
            Vec3 dismountPosition = (Vec3) content[4];
            Entity dismountEntity = server.getLevel(dimension).getEntity(dismountEntityUUID); //the passenger that dismounted
            if(entity != null && region.contains(position) && region.contains(dismountPosition) && dismountEntity != null && region.contains(entity.position()) && region.contains(dismountEntity.position()) && region.dimension.equals(dimension.identifier().toString()) && !TemporalDisjunctionUnit.isEntityImmune(entity) && !TemporalDisjunctionUnit.isEntityImmune(dismountEntity)) {
                // The passenger remounts the vehicle, and both are ticked once after the change.
                dismountEntity.startRiding(entity, true, false);
                dismountEntity.tick();
                entity.tick();
                return true;
            }
        }
        else if(this.type == MemoryType.ENTITY_EQUIP) {
            // Layout: [entity UUID, dimension key, recorded position, EquipmentSlot, previous
            // ItemStack].
            UUID entityUUID = (UUID) content[0];
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[1];
            Vec3 position = (Vec3) content[2];
            Entity entity = server.getLevel(dimension).getEntity(entityUUID);
            if(entity instanceof LivingEntity && region.contains(position) && region.contains(entity.position()) && region.dimension.equals(dimension.identifier().toString()) && !TemporalDisjunctionUnit.isEntityImmune(entity)) {
                ((LivingEntity) entity).setItemSlot((EquipmentSlot) content[3], ((ItemStack) content[4]));
                entity.tick();
                return true;
            }
        }
        else if(this.type == MemoryType.RECIPE_BOOK_UPDATE) {
            // Layout: [dimension key, recorded position, player UUID, "lock" or "unlock", recipe
            // collection]. Each action is undone by its opposite: a lock awards the recipes again
            // and an unlock resets them.
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            Vec3 pos = (Vec3) content[1];
            UUID uuid = (UUID) content[2];
            ServerPlayer player = server.getPlayerList().getPlayer(uuid);
            if(player != null && region.contains(player.position()) && region.contains(pos) && region.dimension.equals(dimension.identifier().toString()) && !TemporalDisjunctionUnit.isEntityImmune(player)) {
                String type = (String) content[3];
                Collection<RecipeHolder<?>> recipes = (Collection<RecipeHolder<?>>) content[4];
                if(type.equals("lock")) player.awardRecipes(recipes);
                else if(type.equals("unlock")) player.resetRecipes(recipes);
                return true;
            }
        }
        else if(this.type == MemoryType.ADVANCEMENT_UPDATE) {
            // Layout: [dimension key, recorded position, player UUID, "revoke" or "grant",
            // advancement, criterion name]. A revoke is undone by awarding the criterion and a
            // grant by revoking it.
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            Vec3 pos = (Vec3) content[1];
            UUID uuid = (UUID) content[2];
            ServerPlayer player = server.getPlayerList().getPlayer(uuid);
            if(player != null && region.contains(player.position()) && region.contains(pos) && region.dimension.equals(dimension.identifier().toString()) && !TemporalDisjunctionUnit.isEntityImmune(player)) {
                String type = (String) content[3];
                AdvancementHolder advancement = (AdvancementHolder) content[4];
                String criterionName = (String) content[5];
                if(type.equals("revoke")) player.getAdvancements().award(advancement, criterionName);
                else if(type.equals("grant")) player.getAdvancements().revoke(advancement, criterionName);
                return true;
            }
        }
        else if(this.type == MemoryType.PLAYER_JOIN) {
            UUID playerUUID = (UUID) content[0];
            Vec3 joinPos = (Vec3) content[1];
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[2];
            ServerPlayer player = server.getPlayerList().getPlayer(playerUUID);
            if(player != null && region.contains(player.position()) && region.contains(joinPos) && region.dimension.equals(dimension.identifier().toString()) && !TemporalDisjunctionUnit.isEntityImmune(player)) {
                player.connection.disconnect(Component.translatable("rewind.temporaldisjunction.connection")); //undo the join by disconnecting the player
                return true;
            }
        }
        else if(this.type == MemoryType.BLOCK_UPDATE) {
            // Layout: [block pos, previous BlockState, dimension key]; here the dimension is at
            // index 2, unlike most types, which put it at index 0.
            BlockPos pos = (BlockPos) content[0];
            BlockState oldState = (BlockState) content[1];
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[2];
            if(region.contains(new Vec3(pos.getX(), pos.getY(), pos.getZ())) && region.dimension.equals(dimension.identifier().toString())) {
                ServerLevel level = server.getLevel(dimension);
                if(level == null) return false;
                BlockState currentState = level.getBlockState(pos);
                // The block is written and marked in the region only if its current state differs,
                // so rewinding an unchanged block touches nothing yet still returns true.
                if(!currentState.equals(oldState)) {
                    level.setBlock(pos, oldState, 18);
                    region.markRewoundBlockChanged(pos);
                }
                return true;
            }
        }
        else if(this.type == MemoryType.ENTITY_ATTRIBUTE_UPDATE) {
            // Layout: [dimension key, recorded position, entity UUID, attribute holder, action,
            // then a modifier or, for "setbasevalue", the previous base value].
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            Vec3 pos = (Vec3) content[1];
            UUID uuid = (UUID) content[2];
            Holder<Attribute> entityAttribute = (Holder<Attribute>) content[3];
            String type = (String) content[4];
            Entity entity = server.getLevel(dimension).getEntity(uuid);
            if(!(region.contains(pos) && entity instanceof LivingEntity && region.contains(entity.position()) && region.dimension.equals(dimension.identifier().toString()) && !TemporalDisjunctionUnit.isEntityImmune(entity))) return false;
            LivingEntity living = (LivingEntity) entity;
            AttributeInstance attributeInstance = living.getAttribute(entityAttribute);
            // An entity without this attribute is counted as handled with no change.
            if(attributeInstance == null) return true;
            if(type.equals("add")) { //undo adding a modifier
                AttributeModifier modifier = (AttributeModifier) content[5];
                attributeInstance.removeModifier(modifier.id());
            }
            else if(type.equals("removePersistent")) { //undo removing a permanent modifier
                AttributeModifier modifier = (AttributeModifier) content[5];
                // Any modifier with the same id is cleared before re-adding, so the restored one
                // is the only modifier under that id.
                attributeInstance.removeModifier(modifier.id());
                attributeInstance.addPermanentModifier(modifier);
            }
            else if(type.equals("removeTemporary")) { //undo removing a transient modifier
                AttributeModifier modifier = (AttributeModifier) content[5];
                attributeInstance.removeModifier(modifier.id());
                attributeInstance.addTransientModifier(modifier);
            }
            else if(type.equals("setbasevalue")) {
                double oldBaseValue = (double) content[5];
                attributeInstance.setBaseValue(oldBaseValue);
            }
            return true;
        }
        else if(this.type == MemoryType.STATUS_EFFECT_UPDATE) {
            // Layout: [dimension key, entity UUID, recorded position, action, MobEffectInstance].
            // "apply" is undone by removing the effect, "remove" by adding the stored instance
            // back, and "upgrade" by replacing the current effect with the stored one.
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            UUID uuid = (UUID) content[1];
            Vec3 pos = (Vec3) content[2];
            Entity entity = server.getLevel(dimension).getEntity(uuid);
            if(entity instanceof LivingEntity && region.contains(pos) && region.contains(entity.position()) && region.dimension.equals(dimension.identifier().toString()) && !TemporalDisjunctionUnit.isEntityImmune(entity)) {
                String action = (String) content[3];
                MobEffectInstance instance = (MobEffectInstance) content[4];
                if(action.equals("apply")) {
                    ((LivingEntity) entity).removeEffect(instance.getEffect());
                }
                else if(action.equals("remove")) {
                    if (instance.getDuration() == 0) ((StatusEffectInstanceAccessor) instance).setDuration(1); //an expired effect gets one more tick
                    ((LivingEntity) entity).addEffect(instance);
                }
                else if(action.equals("upgrade")) {
                    ((LivingEntity) entity).removeEffect(instance.getEffect());
                    ((LivingEntity) entity).addEffect(instance);
                }
                return true;
            }
        }
        else if(this.type == MemoryType.TITLE_UPDATE) {
            // Layout: [dimension key, recorded position, player UUID, action, then action values].
            // Every action sends packets only to this player.
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            Vec3 pos = (Vec3) content[1];
            UUID uuid = (UUID) content[2];
            String type = (String) content[3];
            ServerPlayer player = server.getPlayerList().getPlayer(uuid);
            if(region.contains(pos) && player != null && region.contains(player.position()) && region.dimension.equals(dimension.identifier().toString()) && !TemporalDisjunctionUnit.isEntityImmune(player)) {
                if(type.equals("titlefade")) {
                    int fadeInTicks = (int) content[4];
                    int fadeOutTicks = (int) content[5];
                    int remainTicks = (int) content[6];
                    // The stored order is fade-in, fade-out, stay, but the packet takes fade-in,
                    // stay, fade-out: content 10, 20, 70 is sent as (10, 70, 20).
                    ClientboundSetTitlesAnimationPacket packet = new ClientboundSetTitlesAnimationPacket(fadeInTicks, remainTicks, fadeOutTicks);
                    player.connection.send(packet);
                }
                else if(type.equals("clearoverlay")) {
                    Component lastOverlayMessage = (Component) content[4];
                    // A missing action bar message is sent as empty text, which blanks the bar.
                    ClientboundSetActionBarTextPacket packet = new ClientboundSetActionBarTextPacket(lastOverlayMessage != null ? lastOverlayMessage : Component.empty());
                    player.connection.send(packet);
                }
                else if(type.equals("cleartitle")) {
                    Component lastTitle = (Component) content[4];
                    Component lastSubtitle = (Component) content[5];
                    // Missing timings default to -1, and the animation packet is sent only when
                    // all three are present and non-negative.
                    int fadeInTicks = content.length > 6 ? (int) content[6] : -1;
                    int remainTicks = content.length > 7 ? (int) content[7] : -1;
                    int fadeOutTicks = content.length > 8 ? (int) content[8] : -1;
                    if(fadeInTicks >= 0 && remainTicks >= 0 && fadeOutTicks >= 0) {
                        ClientboundSetTitlesAnimationPacket animationPacket = new ClientboundSetTitlesAnimationPacket(fadeInTicks, remainTicks, fadeOutTicks);
                        player.connection.send(animationPacket);
                    }
                    // With neither text recorded, titles are cleared and the branch returns at
                    // once.
                    if(lastTitle == null && lastSubtitle == null) {
                        player.connection.send(new ClientboundClearTitlesPacket(false));
                        return true;
                    }
                    if(lastTitle != null) {
                        ClientboundSetTitleTextPacket packet = new ClientboundSetTitleTextPacket(lastTitle);
                        player.connection.send(packet);
                    }
                    if(lastSubtitle != null) {
                        ClientboundSetSubtitleTextPacket packet = new ClientboundSetSubtitleTextPacket(lastSubtitle);
                        player.connection.send(packet);
                    }
                }
                return true;
            }
        }
        else if(this.type == MemoryType.HAND_SWING) {
            // Layout: [entity UUID, dimension key, recorded position, hand, updateSelf flag].
            // Players also receive the mod's swing packet with the hand and flag; iron golems get
            // an entity event instead.
            UUID entityUUID = (UUID) content[0];
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[1];
            Vec3 position = (Vec3) content[2];
            Entity entity = server.getLevel(dimension).getEntity(entityUUID);
            if(entity instanceof LivingEntity && region.contains(position) && region.contains(entity.position()) && region.dimension.equals(dimension.identifier().toString()) && !TemporalDisjunctionUnit.isEntityImmune(entity)) {
                InteractionHand hand = (InteractionHand) content[3];
                boolean updateSelf = (boolean) content[4];
                ((LivingEntity) entity).swing(hand, updateSelf);
                if(entity.getType() == EntityType.PLAYER) {
                    FriendlyByteBuf packet = new FriendlyByteBuf(Unpooled.buffer());
                    packet.writeEnum(hand);
                    packet.writeBoolean(updateSelf);
                    ServerPlayNetworking.send((ServerPlayer)entity, new PlayerHandSwingS2CPacket(packet));
                }
                else if(entity.getType() == EntityType.IRON_GOLEM) {
                    server.getLevel(dimension).broadcastEntityEvent(entity, (byte) 4); //iron golem attack animation
                }
                return true;
            }
        }
        else if(this.type == MemoryType.SET_WORLD_SPAWN) {
            // Layout: [dimension key, recorded spawn pos, previous respawn data]; the recorded
            // spawn position decides whether the region applies.
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            BlockPos spawnPos = (BlockPos) content[1];
            LevelData.RespawnData oldRespawnData = (LevelData.RespawnData) content[2];
            if(region.contains(new Vec3(spawnPos.getX(), spawnPos.getY(), spawnPos.getZ())) && region.dimension.equals(dimension.identifier().toString())) {
                server.getLevel(dimension).setRespawnData(oldRespawnData);
                return true;
            }
        }
        else if(this.type == MemoryType.HUNGER_UPDATE) {
            // Layout: [player UUID, recorded position, dimension key, previous food level,
            // previous saturation]; the player is ticked once afterwards.
            UUID playerUUID = (UUID) content[0];
            Vec3 pos = (Vec3) content[1];
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[2];
            int prevFoodLevel = (int) content[3];
            float prevSaturationLevel = (float) content[4];
            ServerPlayer player = server.getPlayerList().getPlayer(playerUUID);
            if(player != null && region.contains(pos) && region.contains(player.position()) && region.dimension.equals(dimension.identifier().toString()) && !TemporalDisjunctionUnit.isEntityImmune(player)) {
                player.getFoodData().setFoodLevel(prevFoodLevel);
                player.getFoodData().setSaturation(prevSaturationLevel);
                player.doTick();
                return true;
            }
        }
        else if(this.type == MemoryType.SET_PLAYER_SPAWN) {
            // Two layouts exist: five or more elements [dimension, player UUID, new respawn, old
            // respawn, message flag], or four [dimension, player UUID, old respawn, message flag].
            // For length 5, index 3 is the old respawn; for length 4, it is index 2.
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            UUID playerUUID = (UUID) content[1];
            ServerPlayer.RespawnConfig newRespawn = null;
            ServerPlayer.RespawnConfig oldRespawn;
            boolean sendMessage;
            if(content.length > 4) { //both the new and the old respawn point are stored
                newRespawn = (ServerPlayer.RespawnConfig) content[2];
                oldRespawn = (ServerPlayer.RespawnConfig) content[3];
                sendMessage = (boolean) content[4];
            }
            else { //only the old respawn point is stored
                oldRespawn = (ServerPlayer.RespawnConfig) content[2];
                sendMessage = (boolean) content[3];
            }
            ServerPlayer player = server.getPlayerList().getPlayer(playerUUID);
            Vec3 eventPos = newRespawn == null ? (player != null ? player.position() : Vec3.ZERO) : Vec3.atLowerCornerOf(newRespawn.respawnData().pos()); //without the new respawn point, use the player's current position
            if(player != null && region.contains(eventPos) && region.dimension.equals(dimension.identifier().toString()) && !TemporalDisjunctionUnit.isEntityImmune(player)) {
                player.setRespawnPosition(oldRespawn, sendMessage);
                return true;
            }
        }
        else if(this.type == MemoryType.PLAYER_DIMENSION_UPDATE) {
            // Layout: [dimension key, recorded position, player UUID]. The player is moved back to
            // the stored dimension at their current coordinates and rotation; only the recorded
            // position, not the current one, is tested against the region.
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            Vec3 moveWorldPos = (Vec3) content[1];
            UUID playerUUID = (UUID) content[2];
            ServerPlayer player = server.getPlayerList().getPlayer(playerUUID);
            if(region.contains(moveWorldPos) && player != null && region.dimension.equals(dimension.identifier().toString()) && !TemporalDisjunctionUnit.isEntityImmune(player)) {
                player.teleportTo(server.getLevel(dimension), player.getX(), player.getY(), player.getZ(), Set.of(), player.getYRot(), player.getXRot(), false);
                return true;
            }
        }
        else if(this.type == MemoryType.EXP_UPDATE) {
            // Layout: [dimension key, recorded position, player UUID, value for
            // setExperiencePoints, experience level].
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            Vec3 pos = (Vec3) content[1];
            UUID playerUUID = (UUID) content[2];
            ServerPlayer player = server.getPlayerList().getPlayer(playerUUID);
            int totalExperiencePoints = (int) content[3];
            int level = (int) content[4];
            if(region.contains(pos) && region.dimension.equals(dimension.identifier().toString()) && player != null && region.contains(player.position()) && !TemporalDisjunctionUnit.isEntityImmune(player)) {
                player.setExperienceLevels(level);
                player.setExperiencePoints(totalExperiencePoints);
                return true;
            }
        }
        else if(this.type == MemoryType.OPEN_SCREEN) {
            // Opening a screen is undone by closing it on the server and sending the mod's
            // close-screen packet to the client.
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            Vec3 pos = (Vec3) content[1];
            UUID playerUUID = (UUID) content[2];
            ServerPlayer player = server.getPlayerList().getPlayer(playerUUID);
            if(region.contains(pos) && region.dimension.equals(dimension.identifier().toString()) && player != null && region.contains(player.position()) && !TemporalDisjunctionUnit.isEntityImmune(player)) {
                player.closeContainer();
                ServerPlayNetworking.send(player, new PlayerCloseScreenS2CPacket(new FriendlyByteBuf(Unpooled.buffer())));
                return true;
            }
        }
        else if(this.type == MemoryType.BLOCK_ENTITY_INVENTORY_UPDATE) {
            // Layout: [dimension key, block pos, slot, previous ItemStack]. Only block entities
            // that are Containers are restored; no immunity check applies because no entity is
            // involved.
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            BlockPos pos = (BlockPos) content[1];
            int slot = (int) content[2];
            ItemStack prevStack = (ItemStack) content[3];
            BlockEntity blockEntity = server.getLevel(dimension).getBlockEntity(pos);
            if(region.contains(new Vec3(pos.getX(), pos.getY(), pos.getZ())) && region.dimension.equals(dimension.identifier().toString()) && blockEntity instanceof Container) {
                ((Container) blockEntity).setItem(slot, prevStack);
                ((Container) blockEntity).setChanged();
                return true;
            }
        }
        else if(this.type == MemoryType.ENTITY_INVENTORY_UPDATE) {
            // Layout: [dimension key, recorded position, entity UUID, slot, previous ItemStack].
            // Container entities and horses each receive a fresh copy, so the stored stack stays
            // unchanged; any other entity type returns true with no change.
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            Vec3 pos = (Vec3) content[1];
            UUID entityUUID = (UUID) content[2];
            int slot = (int) content[3];
            ItemStack prevStack = (ItemStack) content[4];
            Entity entity = server.getLevel(dimension).getEntity(entityUUID);
            if(entity != null && region.contains(pos) && region.contains(entity.position()) && (!TemporalDisjunctionUnit.isEntityImmune(entity)) && region.dimension.equals(dimension.identifier().toString())) {
                if(entity instanceof Container) {
                    ((Container) entity).setItem(slot, prevStack.copy());
                    ((Container) entity).setChanged();
                }
                else if(entity instanceof AbstractHorse) {
                    Container inventory = ((IHorseBaseEntity)entity).getInventory();
                    inventory.setItem(slot, prevStack.copy());
                    inventory.setChanged();
                }
                return true;
            }
        }
        else if(this.type == MemoryType.ENDER_CHEST_INVENTORY_UPDATE) {
            // Layout: [dimension key, recorded position, player UUID, slot, previous ItemStack];
            // this branch checks isPlayerImmune rather than isEntityImmune.
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            Vec3 pos = (Vec3) content[1];
            UUID playerUUID = (UUID) content[2];
            ServerPlayer player = server.getPlayerList().getPlayer(playerUUID);
            int slot = (int) content[3];
            ItemStack prevStack = (ItemStack) content[4];
            if(region.contains(pos) && region.dimension.equals(dimension.identifier().toString()) && player != null && region.contains(player.position()) && !TemporalDisjunctionUnit.isPlayerImmune(player)) {
                player.getEnderChestInventory().setItem(slot, prevStack);
                // Broadcasts changes on the player's open menu so an open ender chest screen shows
                // the restored slot.
                player.containerMenu.broadcastChanges();
                return true;
            }
        }
        else if(this.type == MemoryType.PLAYER_INVENTORY_UPDATE) {
            // Layout: [dimension key, recorded position, player UUID, recorded Inventory, slot,
            // previous ItemStack]; like the ender chest branch, this uses isPlayerImmune.
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            Vec3 pos = (Vec3) content[1];
            UUID playerUUID = (UUID) content[2];
            ServerPlayer player = server.getPlayerList().getPlayer(playerUUID);
            Inventory inventory = (Inventory) content[3];
            int slot = (int) content[4];
            ItemStack prevStack = (ItemStack) content[5];
            if(region.contains(pos) && region.dimension.equals(dimension.identifier().toString()) && player != null && region.contains(player.position()) && !TemporalDisjunctionUnit.isPlayerImmune(player)) {
                if(inventory.hashCode() != player.getInventory().hashCode()) inventory = player.getInventory(); //use the player's current inventory if it was replaced
                inventory.setItem(slot, prevStack);
                inventory.setChanged();
                player.containerMenu.broadcastChanges();
                return true;
            }
        }
        else if(this.type == MemoryType.CLOSE_SCREEN) { //reopen the screen that was closed
            // Layout: [dimension key, recorded position, player UUID, screen kind, then a
            // kind-specific value]. Index 4 is a BlockPos for "handled" and "sign", a UUID for
            // "entity", "horse" and "villager", a String for "client", and unused for
            // "enderchest".
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            Vec3 pos = (Vec3) content[1];
            UUID playerUUID = (UUID) content[2];
            ServerPlayer player = server.getPlayerList().getPlayer(playerUUID);
            String type = (String) content[3];
            if(region.contains(pos) && region.dimension.equals(dimension.identifier().toString()) && player != null && region.contains(player.position()) && (!TemporalDisjunctionUnit.isEntityImmune(player))) {
                if(type.equals("handled")) {
                    BlockPos blockPos = (BlockPos) content[4];
                    BlockEntity blockEntity = player.level().getBlockEntity(blockPos);
                    if(blockEntity instanceof MenuProvider) player.openMenu((MenuProvider)blockEntity);
                }
                else if(type.equals("entity")) {
                    Entity entity = server.getLevel(dimension).getEntity((UUID) content[4]);
                    if(entity instanceof MenuProvider) player.openMenu((MenuProvider)entity);
                }
                else if(type.equals("sign")) {
                    BlockEntity blockEntity = server.getLevel(dimension).getBlockEntity((BlockPos) content[4]);
                    if(blockEntity instanceof SignBlockEntity) player.openTextEdit((SignBlockEntity)blockEntity, true);
                }
                else if(type.equals("horse")) {
                    UUID horseUUID = (UUID) content[4];
                    Entity horse = server.getLevel(dimension).getEntity(horseUUID);
                    if(horse instanceof AbstractHorse) player.openHorseInventory((AbstractHorse)horse, ((IHorseBaseEntity)horse).getInventory());
                }
                else if(type.equals("villager")) {
                    UUID villagerUUID = (UUID) content[4];
                    Entity villager = server.getLevel(dimension).getEntity(villagerUUID);
                    if(villager instanceof Villager) {
                        IVillagerEntity villagerAccessor = (IVillagerEntity) villager;
                        // Prices are reset and recomputed for this player, and the trade is begun
                        // before the screen opens, so the reopened screen shows prices for this
                        // player at the villager's current level.
                        villagerAccessor.invokeResetSpecialPrices();
                        villagerAccessor.invokeUpdateSpecialPrices(player);
                        villagerAccessor.invokeBeginTradeWith(player);
                        ((Villager)villager).openTradingScreen(player, villager.getDisplayName(), ((Villager) villager).getVillagerData().level());
                    }
                }
                else if(type.equals("enderchest")) {
                    // Reopens a three-row chest menu over the player's own ender chest inventory,
                    // titled with the ender chest container name.
                    player.openMenu(new SimpleMenuProvider((containerId, inventory, playerEntity) -> ChestMenu.threeRows(containerId, inventory, player.getEnderChestInventory()), IEnderChestBlock.getCONTAINER_NAME()));
                }
                else if(type.equals("client")) { //screens that only exist on the client
                    // The packet carries the screen id first, then a minecart UUID or a structure
                    // block position for those two screens, and nothing more for any other screen.
                    String screen = (String) content[4];
                    FriendlyByteBuf packet = new FriendlyByteBuf(Unpooled.buffer());
                    packet.writeUtf(screen);
                    if(screen.equals("minecartcommandblock_screen")) {
                        packet.writeUUID((UUID) content[5]);
                    }
                    else if(screen.equals("structureblock_screen")) {
                        packet.writeBlockPos((BlockPos) content[5]);
                    }
                    ServerPlayNetworking.send(player, new PlayerOpenClientScreenS2CPacket(packet));
                }
                return true;
            }
        }
        else if(this.type == MemoryType.BLOCK_ENTITY_UPDATE) {
            // Layout: [dimension key, block pos, CompoundTag of saved data]; if no block entity
            // remains at the position, the branch still returns true.
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            BlockPos pos = (BlockPos) content[1];
            Vec3 vector = new Vec3(pos.getX(), pos.getY(), pos.getZ());
            if(region.contains(vector) && region.dimension.equals(dimension.identifier().toString())) {
                ServerLevel level = server.getLevel(dimension);
                if(level == null) return false;
                BlockEntity blockEntity = level.getBlockEntity(pos);
                if(blockEntity != null) {
                    CompoundTag nbt = (CompoundTag) content[2];
                    blockEntity.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), nbt)); //the stored data is loaded on top of the current data
                    blockEntity.setChanged();
                    // Passing the same state as old and new makes clients receive the block
                    // entity's updated data without a block change.
                    level.sendBlockUpdated(blockEntity.getBlockPos(), blockEntity.getBlockState(), blockEntity.getBlockState(), 3);
                }
                return true;
            }
        }
        else if(this.type == MemoryType.CREATIVE_INVENTORY_SELECT_TAB) {
            // Layout: [dimension key, recorded position, player UUID, tag describing the tab]; the
            // tag is sent to the client as is in the mod's tab packet.
            ResourceKey<Level> dimension = (ResourceKey<Level>) content[0];
            Vec3 pos = (Vec3) content[1];
            UUID playerUUID = (UUID) content[2];
            ServerPlayer player = server.getPlayerList().getPlayer(playerUUID);
            CompoundTag tab = (CompoundTag) content[3];
            if(region.contains(pos) && region.dimension.equals(dimension.identifier().toString()) && player != null && region.contains(player.position()) && !TemporalDisjunctionUnit.isEntityImmune(player)) {
                FriendlyByteBuf packet = new FriendlyByteBuf(Unpooled.buffer());
                packet.writeNbt(tab);
                ServerPlayNetworking.send(player, new CreativeInventorySelectTabS2CPacket(packet));
                return true;
            }
        }
        // Reached when a branch's guards fail without an early return, when an immune recreated
        // entity was not added, or when no branch handles the type.
        return false;
    }

    /**
     * Resends offers, level and experience only to players whose open merchant menu belongs to
     * this exact villager instance; the menu is matched by identity, not by UUID.
     */
    private void refreshVillagerMerchantViews(MinecraftServer server, Villager villager, MerchantOffers offers) {
        for(ServerPlayer player : server.getPlayerList().getPlayers()) {
            if(player.containerMenu instanceof MerchantMenu merchantMenu && ((IMerchantScreenHandler)merchantMenu).getMerchant() == villager) {
                player.connection.send(new ClientboundMerchantOffersPacket(player.containerMenu.containerId, offers, villager.getVillagerData().level(), villager.getVillagerXp(), true, true));
            }
        }
    }

    /**
     * Special prices are reset once, then recomputed and resent for each player whose open
     * merchant menu belongs to this villager.
     */
    private void recomputeVillagerSpecialPricesForOpenMenus(MinecraftServer server, Villager villager) {
        IVillagerEntity villagerAccessor = (IVillagerEntity) villager;
        villagerAccessor.invokeResetSpecialPrices();
        for(ServerPlayer player : server.getPlayerList().getPlayers()) {
            if(player.containerMenu instanceof MerchantMenu merchantMenu && ((IMerchantScreenHandler)merchantMenu).getMerchant() == villager) {
                villagerAccessor.invokeUpdateSpecialPrices(player);
                player.connection.send(new ClientboundMerchantOffersPacket(player.containerMenu.containerId, villager.getOffers(), villager.getVillagerData().level(), villager.getVillagerXp(), true, true));
            }
        }
    }

    /**
     * Returns null both when no entity has the UUID and when it is not living, so callers treat
     * either case as no entity.
     */
    private LivingEntity getLivingEntity(ServerLevel level, UUID uuid) {
        Entity entity = level.getEntity(uuid);
        return entity instanceof LivingEntity livingEntity ? livingEntity : null;
    }
}
