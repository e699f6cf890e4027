/*
 * Sets up the mod's server side: it registers content, adds extra pools to chosen built-in loot
 * tables, and wires the server's network, block entity and lifecycle events to shared static
 * state. A background timer posts a block entity sweep to the server thread every 100 ms, touching
 * only block entities that load and unload events have put into the tracked set. Client packets
 * either rewrite components on a held item or become MemoryBundle records stored through
 * RewindEngine.remember under a dimension and a time. Server start loads config and saved
 * disjunction regions; server stop writes the regions back and clears the shared maps, and
 * getEntity only works between those two events.
 */
package com.raldelio.temporaldisjunction;

import com.raldelio.temporaldisjunction.packets.MTDUSyncC2SPacket;
import com.raldelio.temporaldisjunction.packets.WriteMemoryC2SPacket;
import com.raldelio.temporaldisjunction.sound.ServerSoundSessionTimeline;

import it.unimi.dsi.fastutil.objects.Object2ObjectMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectMaps;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;
import it.unimi.dsi.fastutil.objects.ObjectSet;
import it.unimi.dsi.fastutil.objects.ObjectSets;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerBlockEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetEnchantmentsFunction;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class TemporalDisjunctionMod implements ModInitializer {
	
	/**
	 * Both maps are emptied when the server stops, so their entries last for one server session
	 * only.
	 */
	public static InvertibleMap<Integer, UUID> attributeContainerMap = new InvertibleMap<Integer, UUID>();
	public static InvertibleMap<Integer, UUID> attributeInstanceMap = new InvertibleMap<Integer, UUID>();
	
	/**
	 * Ten million nanoseconds, that is 10 ms.
	 */
	public static long MAX_NANOSECONDS_PER_TICK = 10000000;
	
	public static TemporalDisjunctionMod instance;
	public static final Logger LOGGER = LoggerFactory.getLogger("temporaldisjunction");
	public static boolean init = false;
	
	public static float DEFAULT_TIME_MULTIPLIER = 1f;
	
	/**
	 * Sends the text to the player as a system chat message, wrapped as a literal component with
	 * no translation or formatting.
	 */
	public static void logPlayer(Player player, String string) {
		player.sendSystemMessage(net.minecraft.network.chat.Component.literal(string));
	}
	
	public static int currentTickPass = 0;
	public static int gameTicksThisFrame = 0;
	public static float baseTickProgress = 0.0f;
	
	/**
	 * Wrapped as synchronized so that reads and writes from more than one thread are serialized on
	 * the map's lock.
	 */
	public static Object2ObjectMap<String, Float> soundDurationMap = Object2ObjectMaps.synchronize(new Object2ObjectOpenHashMap<>());
	
	/**
	 * Checks each loaded level in turn and returns the first entity with this UUID, or null if no
	 * level has it. It reads instance.serverInstance, which is only set between server start and
	 * server stop.
	 */
	public static Entity getEntity(UUID uuid) {
        Entity entity = null;
        for(ServerLevel world : instance.serverInstance.getAllLevels()) {
        	entity = world.getEntity(uuid);
        	if(entity != null)
        		break;
        }
        return entity;
    }
	
	public MinecraftServer serverInstance;
	
	/**
	 * Filled and emptied by the block entity load and unload events below, and swept by the timed
	 * tracker. Because the set is synchronized, any iteration over it has to hold its lock, as the
	 * tracker does.
	 */
	public static final ObjectSet<BlockEntity> trackedBlockEntities = ObjectSets.synchronize(new ObjectOpenHashSet<>());
	
	/**
	 * Registers content first and then hooks the events. Each handler only runs once its event
	 * fires, so onInitialize itself touches no server state.
	 */
	@Override
	public void onInitialize() {
		ModItems.initialize();
		ModBlocks.initialize();
		ModSounds.initialize();
		ModPackets.initialize();
		ModStatusEffects.initialize();
		ModComponents.initialize();
		ModBlockEntities.initialize();
		ModEnchantmentEffects.initialize();
		ModOreFeatures.initialize();
		
		
		// Runs the sound timeline sync through server.execute, so it happens on the server thread
		// and not on the network thread that raised the join event.
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			server.execute(() -> ServerSoundSessionTimeline.sync(handler.getPlayer()));
		});

		
		
		// Loot tables from data packs or other non-built-in sources are left alone. A single table
		// can match more than one of the checks below, and it then gets one extra pool for each
		// match; the ominous unique trial chamber reward matches all four.
		LootTableEvents.MODIFY.register((ResourceKey<LootTable> registryKey, LootTable.Builder builder, LootTableSource lootTableSource, HolderLookup.Provider wrapperLookup) -> {
		    if (!lootTableSource.isBuiltin()) {
		        return;
		    }
		    // Warden drops and ominous unique trial chamber rewards get a pool that yields exactly
		    // one temporal essence, and the chance condition lets the whole pool roll 10% of the
		    // time.
		    if ((EntityType.WARDEN.getDefaultLootTable().filter(registryKey::equals).isPresent()) || BuiltInLootTables.TRIAL_CHAMBERS_REWARD_OMINOUS_UNIQUE.equals(registryKey)) {
		        builder.withPool(LootPool.lootPool()
		            .setRolls(ConstantValue.exactly(1.0f))
		            .add(LootItem.lootTableItem(ModItems.TEMPORAL_ESSENCE))
		            .when(LootItemRandomChanceCondition.randomChance(0.1f)) // 10% chance
		            .apply(SetItemCountFunction.setCount(ConstantValue.exactly(1.0f)))
		        );
		    }
		    // Adds an enchanted book with Temporal Insulation at level 1. The pool rolls at 10% by
		    // default, 15% for trial chamber unique rewards and 33% for ominous unique rewards.
		    if(BuiltInLootTables.ANCIENT_CITY.equals(registryKey) || BuiltInLootTables.TRIAL_CHAMBERS_REWARD_UNIQUE.equals(registryKey) || BuiltInLootTables.TRIAL_CHAMBERS_REWARD_OMINOUS_UNIQUE.equals(registryKey)) {
		        float prob = 0.1f;
		        if(BuiltInLootTables.TRIAL_CHAMBERS_REWARD_UNIQUE.equals(registryKey)) { prob = 0.15f; }
			    else if(BuiltInLootTables.TRIAL_CHAMBERS_REWARD_OMINOUS_UNIQUE.equals(registryKey)) { prob = 0.33f; }
			        builder.withPool(LootPool.lootPool()
			            .setRolls(ConstantValue.exactly(1.0f))
			            .add(LootItem.lootTableItem(Items.ENCHANTED_BOOK)
			                    .apply(new SetEnchantmentsFunction.Builder()
			                            .withEnchantment(
			                                    EnchantmentUtils.getEnchantmentRegistryEntry(wrapperLookup, ModEnchantmentEffects.TEMPORAL_INSULATION),
			                                    ConstantValue.exactly(1.0f)
			                            )
			                    )
			            )
			            .when(LootItemRandomChanceCondition.randomChance(prob))
			        );
		    }
		    
		    if(BuiltInLootTables.END_CITY_TREASURE.equals(registryKey) || 
		    		BuiltInLootTables.STRONGHOLD_LIBRARY.equals(registryKey) ||
		    		BuiltInLootTables.RUINED_PORTAL.equals(registryKey) ||
		    		BuiltInLootTables.TRIAL_CHAMBERS_REWARD_RARE.equals(registryKey) ||
		    		BuiltInLootTables.TRIAL_CHAMBERS_REWARD_UNIQUE.equals(registryKey) ||
		    		BuiltInLootTables.TRIAL_CHAMBERS_REWARD_OMINOUS_RARE.equals(registryKey) ||
		    		BuiltInLootTables.TRIAL_CHAMBERS_REWARD_OMINOUS_UNIQUE.equals(registryKey)) {
		        // Builds one weighted entry for each Temporal Intensity level from 1 to 50, and
		        // only one of them is chosen when the pool rolls.
		        int maxLevel = 50;
		        
		        // Calculate a curve-based distribution.
		        // We use an exponential-like decay to make high levels rarer but achievable.
		        // Weight = e^(-k * (level - 1))
		        double decayRate = 0.2; // Lower = more even, Higher = more skewed towards low levels
		        
		        // One roll per pool, so a chest that passes the chance check gets exactly one book
		        // from the weighted levels.
		        LootPool.Builder poolBuilder = LootPool.lootPool().setRolls(ConstantValue.exactly(1.0f));
		        
		        // Pre-calculate weights for normalization
		        double[] levelWeights = new double[maxLevel];
		        double totalWeight = 0;
		        // Sums e^(-0.2*(i-1)) over the 50 levels. The result is about 5.5165, and the next
		        // loop divides each weight by it so the shares add up to 1.
		        for (int i = 1; i <= maxLevel; i++) {
		            double weight = Math.exp(-decayRate * (i - 1));
		            levelWeights[i - 1] = weight;
		            totalWeight += weight;
		        }
		        
		        // Add a separate entry for each level with its curve-based share
		        for (int i = 1; i <= maxLevel; i++) {
		            // Level 1 has a share of 1/5.5165, about 0.181, which becomes weight 181.
		            // Level 2 has about 0.148, which becomes 148. At level 50 the raw value is
		            // near 0.01 and truncates to 0, so Math.max keeps every high level at weight 1
		            // and it can still drop.
		            double normalizedWeight = levelWeights[i - 1] / totalWeight;
		            // Scaling up the weight for LootPool ints
		            int intWeight = Math.max(1, (int)(normalizedWeight * 1000));
		            
		            poolBuilder.add(LootItem.lootTableItem(Items.ENCHANTED_BOOK)
		                .setWeight(intWeight)
		                .apply(new SetEnchantmentsFunction.Builder()
		                    .withEnchantment(
		                        EnchantmentUtils.getEnchantmentRegistryEntry(wrapperLookup, ModEnchantmentEffects.TEMPORAL_INTENSITY),
		                        ConstantValue.exactly(i)
		                    )
		                )
		            );
		        }

		        // The chance that the book pool rolls at all. The end city treasure keeps the 0.15
		        // default; stronghold library, ruined portal and rare trial chamber rewards use
		        // 0.1; ominous rare uses 0.20 and ominous unique uses 0.33. The unique branch sets
		        // 0.15 again, the same as the default.
		        float prob = 0.15f;
		        if(BuiltInLootTables.STRONGHOLD_LIBRARY.equals(registryKey) || 
		        		BuiltInLootTables.RUINED_PORTAL.equals(registryKey) ||
		        		BuiltInLootTables.TRIAL_CHAMBERS_REWARD_RARE.equals(registryKey)) { prob = 0.1f; }
		        else if(BuiltInLootTables.TRIAL_CHAMBERS_REWARD_UNIQUE.equals(registryKey)) { prob = 0.15f; }
		        else if(BuiltInLootTables.TRIAL_CHAMBERS_REWARD_OMINOUS_RARE.equals(registryKey)) { prob = 0.20f; }
		        else if(BuiltInLootTables.TRIAL_CHAMBERS_REWARD_OMINOUS_UNIQUE.equals(registryKey)) { prob = 0.33f; }
		        
		        // The chance condition is set on the pool itself, so a failed check adds no book,
		        // and the level weights only matter after it passes.
		        builder.withPool(poolBuilder.when(LootItemRandomChanceCondition.randomChance(prob)));
		    }
		    
		    if(BuiltInLootTables.BASTION_TREASURE.equals(registryKey) || 
		    		BuiltInLootTables.WOODLAND_MANSION.equals(registryKey) ||
		    		BuiltInLootTables.DESERT_PYRAMID.equals(registryKey) ||
		    		BuiltInLootTables.TRIAL_CHAMBERS_REWARD_RARE.equals(registryKey) ||
		    		BuiltInLootTables.TRIAL_CHAMBERS_REWARD_UNIQUE.equals(registryKey) ||
		    		BuiltInLootTables.TRIAL_CHAMBERS_REWARD_OMINOUS_RARE.equals(registryKey) ||
		    		BuiltInLootTables.TRIAL_CHAMBERS_REWARD_OMINOUS_UNIQUE.equals(registryKey)) {
		        // Same 50-level weighted curve as above, but for Field Extension, used on a
		        // different set of treasure tables.
		        int maxLevel = 50;
		        
		        // Calculate a curve-based distribution.
		        // We use an exponential-like decay to make high levels rarer but achievable.
		        // Weight = e^(-k * (level - 1))
		        double decayRate = 0.2; // Lower = more even, Higher = more skewed towards low levels
		        
		        // One roll per pool, so a chest that passes the chance check gets exactly one
		        // Field Extension book from the weighted levels.
		        LootPool.Builder poolBuilder = LootPool.lootPool().setRolls(ConstantValue.exactly(1.0f));
		        
		        // Pre-calculate weights for normalization
		        double[] levelWeights = new double[maxLevel];
		        double totalWeight = 0;
		        // Same normalization as the Temporal Intensity curve: the total is about 5.5165
		        // and level 1 gets weight 181.
		        for (int i = 1; i <= maxLevel; i++) {
		            double weight = Math.exp(-decayRate * (i - 1));
		            levelWeights[i - 1] = weight;
		            totalWeight += weight;
		        }
		        
		        // Add a separate entry for each level with its curve-based share
		        for (int i = 1; i <= maxLevel; i++) {
		            double normalizedWeight = levelWeights[i - 1] / totalWeight;
		            // Scaling up the weight for LootPool ints
		            int intWeight = Math.max(1, (int)(normalizedWeight * 1000));
		            
		            poolBuilder.add(LootItem.lootTableItem(Items.ENCHANTED_BOOK)
		                .setWeight(intWeight)
		                .apply(new SetEnchantmentsFunction.Builder()
		                    .withEnchantment(
		                        EnchantmentUtils.getEnchantmentRegistryEntry(wrapperLookup, ModEnchantmentEffects.FIELD_EXTENSION),
		                        ConstantValue.exactly(i)
		                    )
		                )
		            );
		        }

		        // Bastion treasure keeps 0.15; woodland mansion, desert pyramid and rare trial
		        // chamber rewards use 0.1; ominous rare uses 0.20 and ominous unique uses 0.33.
		        float prob = 0.15f;
		        if(BuiltInLootTables.WOODLAND_MANSION.equals(registryKey) || 
		        		BuiltInLootTables.DESERT_PYRAMID.equals(registryKey) ||
		        		BuiltInLootTables.TRIAL_CHAMBERS_REWARD_RARE.equals(registryKey)) { prob = 0.1f; }
		        else if(BuiltInLootTables.TRIAL_CHAMBERS_REWARD_UNIQUE.equals(registryKey)) { prob = 0.15f; }
		        else if(BuiltInLootTables.TRIAL_CHAMBERS_REWARD_OMINOUS_RARE.equals(registryKey)) { prob = 0.20f; }
		        else if(BuiltInLootTables.TRIAL_CHAMBERS_REWARD_OMINOUS_UNIQUE.equals(registryKey)) { prob = 0.33f; }
		        
		        builder.withPool(poolBuilder.when(LootItemRandomChanceCondition.randomChance(prob)));
		    }
		});
		
		// Static handle that getEntity and other static code use to reach serverInstance.
		instance = this;
		
		// Adds each block entity as it loads into a server level, so the periodic sweep only
		// visits loaded ones.
		ServerBlockEntityEvents.BLOCK_ENTITY_LOAD.register(new ServerBlockEntityEvents.Load() {
            @Override
            public void onLoad(BlockEntity blockEntity, ServerLevel serverWorld) {
                trackedBlockEntities.add(blockEntity);
            }
        });
		
		// Removes a block entity when it unloads, so the sweep stops calling into it.
		ServerBlockEntityEvents.BLOCK_ENTITY_UNLOAD.register(new ServerBlockEntityEvents.Unload() {
            @Override
            public void onUnload(BlockEntity blockEntity, ServerLevel serverWorld) {
                trackedBlockEntities.remove(blockEntity);
            }
        });
		
		// Runs on the server thread through server.execute. It holds the set's lock for the whole
		// loop so load and unload events cannot change the set during iteration, and it stops
		// early if the server closes partway through. Each entry is cast to BlockEntityAccessor,
		// and any exception is printed and ends only the current sweep.
		Runnable blockEntitiesTracker = () -> {
            if(serverInstance == null || isServerClosed)
                return;

            try {
                synchronized (trackedBlockEntities) {
                    Iterator<BlockEntity> iterator = trackedBlockEntities.iterator();
                    while (iterator.hasNext()) {
                        BlockEntity blockEntity = iterator.next();
                        if(isServerClosed)
                            return;
                        ((BlockEntityAccessor) blockEntity).trackBlockEntityEvents();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        // A separate timer thread that fires every 100 ms starting at once. It only posts the
        // sweep to the server, reading serverInstance into a local first so the null check and the
        // execute call see the same server.
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
            MinecraftServer server = serverInstance;
            if(server != null && !isServerClosed)
                server.execute(blockEntitiesTracker);
        }, 0, 100L, TimeUnit.MILLISECONDS);
		
		// Fields must be read in the exact order the client wrote them: slot, offset, size,
		// multiplier, mirror, rotation, bounding box flag.
		ServerPlayNetworking.registerGlobalReceiver(MTDUSyncC2SPacket.ID, (payload, context) -> {
            FriendlyByteBuf buf = payload.asBuf();

            int slot = buf.readInt();
            BlockPos offset = buf.readBlockPos();
            BlockPos size = buf.readBlockPos();
            float timeMultiplier = buf.readFloat();
            Mirror mirror = buf.readEnum(Mirror.class);
            Rotation blockRotation = buf.readEnum(Rotation.class);
            boolean showBoundingBox = buf.readBoolean();

            // The slot index comes from the client. Components are only written when that slot
            // holds an MTDUItem, and any other item is left unchanged.
            ItemStack toolItem = context.player().getInventory().getItem(slot);
            if (toolItem != null && toolItem != ItemStack.EMPTY && toolItem.getItem() instanceof MTDUItem) {
                // Offset and size are stored as strings through ModUtils.toString. Mirror and
                // rotation are stored by enum name.
                toolItem.set(ModComponents.OFFSET, ModUtils.toString(offset));
                toolItem.set(ModComponents.SIZE, ModUtils.toString(size));
                toolItem.set(ModComponents.TIME_MULTIPLIER, timeMultiplier);
                toolItem.set(ModComponents.MIRROR, mirror.name());
                toolItem.set(ModComponents.ROTATION, blockRotation.name());
                toolItem.set(ModComponents.SHOW_BOUNDING_BOX, showBoundingBox);
            }
        });
		
		// The first string picks a record kind, and each branch reads the rest of the buffer in
		// its own order. Each branch reads the packet's UUID and drops it, and the player is taken
		// from the connection instead. No record is made while the position is inside a field that
		// is rewinding. Otherwise the time is the field's own time, or the level's game time
		// outside any field.
		ServerPlayNetworking.registerGlobalReceiver(WriteMemoryC2SPacket.ID, (payload, context) -> {
            FriendlyByteBuf packetByteBuf = payload.asBuf();
            String type = packetByteBuf.readUtf();
			MinecraftServer minecraftServer = context.server();
			if(type.equals("sign_close")) {
				String dimensionString = packetByteBuf.readUtf();
				ResourceKey<Level> dimensionKey = ResourceKey.create(Registries.DIMENSION, Identifier.parse(dimensionString));
				Vec3 pos = new Vec3(packetByteBuf.readDouble(), packetByteBuf.readDouble(), packetByteBuf.readDouble());
				// The UUID must still be read here so the block position after it is read from the
				// right offset.
				packetByteBuf.readUUID();
				UUID player = context.player().getUUID();
				BlockPos blockPos = packetByteBuf.readBlockPos();
				DisjunctionField disjunctionField = TemporalDisjunctionUnit.getDisjunctionFieldOf(pos, dimensionString);
				if(disjunctionField != null && disjunctionField.isRewind)
					return;
				long time = disjunctionField == null ? minecraftServer.getLevel(dimensionKey).getGameTime() : disjunctionField.time;
				MemoryBundle unit;
				unit = new MemoryBundle(MemoryBundle.MemoryType.CLOSE_SCREEN, dimensionKey, pos, player, "sign", blockPos);
				RewindEngine.remember(dimensionString, time, unit);
			}else if(type.equals("clearoverlaymessage")) {
				String dimensionString = packetByteBuf.readUtf();
				ResourceKey<Level> dimensionKey = ResourceKey.create(Registries.DIMENSION, Identifier.parse(dimensionString));
				Vec3 pos = new Vec3(packetByteBuf.readDouble(), packetByteBuf.readDouble(), packetByteBuf.readDouble());
				packetByteBuf.readUUID();
				UUID player = context.player().getUUID();
				CompoundTag overlayNbt = packetByteBuf.readNbt();
				DisjunctionField disjunctionField = TemporalDisjunctionUnit.getDisjunctionFieldOf(pos, dimensionString);
				if(disjunctionField != null && disjunctionField.isRewind)
					return;
				long time = disjunctionField == null ? minecraftServer.getLevel(dimensionKey).getGameTime() : disjunctionField.time;
				// Only the overlayMessage entry of the NBT is decoded; if it is absent or fails to
				// decode, the bundle gets null.
				MemoryBundle unit = new MemoryBundle(MemoryBundle.MemoryType.TITLE_UPDATE, dimensionKey, pos, player, "clearoverlay", overlayNbt.read("overlayMessage", ComponentSerialization.CODEC).orElse(null));
				RewindEngine.remember(dimensionString, time, unit);
			}else if(type.equals("titlefade")) {
				String dimensionString = packetByteBuf.readUtf();
				ResourceKey<Level> dimensionKey = ResourceKey.create(Registries.DIMENSION, Identifier.parse(dimensionString));
				Vec3 pos = new Vec3(packetByteBuf.readDouble(), packetByteBuf.readDouble(), packetByteBuf.readDouble());
				packetByteBuf.readUUID();
				UUID player = context.player().getUUID();
				DisjunctionField disjunctionField = TemporalDisjunctionUnit.getDisjunctionFieldOf(pos, dimensionString);
				if(disjunctionField != null && disjunctionField.isRewind)
					return;
				long time = disjunctionField == null ? minecraftServer.getLevel(dimensionKey).getGameTime() : disjunctionField.time;
				// The three fade ints are read as constructor arguments, and Java evaluates those
				// left to right, so they keep the order the client wrote them in.
				MemoryBundle unit = new MemoryBundle(MemoryBundle.MemoryType.TITLE_UPDATE, dimensionKey, pos, player, "titlefade", packetByteBuf.readInt(), packetByteBuf.readInt(), packetByteBuf.readInt());
				RewindEngine.remember(dimensionString, time, unit);
			}else if(type.equals("cleartitle")) {
				String dimensionString = packetByteBuf.readUtf();
				ResourceKey<Level> dimensionKey = ResourceKey.create(Registries.DIMENSION, Identifier.parse(dimensionString));
				Vec3 pos = new Vec3(packetByteBuf.readDouble(), packetByteBuf.readDouble(), packetByteBuf.readDouble());
				packetByteBuf.readUUID();
				UUID player = context.player().getUUID();
				CompoundTag titleNbt = packetByteBuf.readNbt();
				DisjunctionField disjunctionField = TemporalDisjunctionUnit.getDisjunctionFieldOf(pos, dimensionString);
				if(disjunctionField != null && disjunctionField.isRewind)
					return;
				long time = disjunctionField == null ? minecraftServer.getLevel(dimensionKey).getGameTime() : disjunctionField.time;
				Optional<net.minecraft.network.chat.Component> titleOptional = titleNbt.read("title", ComponentSerialization.CODEC);
				Optional<net.minecraft.network.chat.Component> subTitleOptional = titleNbt.read("subtitle", ComponentSerialization.CODEC);
				// Each timing int is read only if four more bytes remain, and -1 stands for a
				// value the client left out.
				int fadeInTicks = packetByteBuf.isReadable(4) ? packetByteBuf.readInt() : -1;
				int remainTicks = packetByteBuf.isReadable(4) ? packetByteBuf.readInt() : -1;
				int fadeOutTicks = packetByteBuf.isReadable(4) ? packetByteBuf.readInt() : -1;
				MemoryBundle unit = new MemoryBundle(MemoryBundle.MemoryType.TITLE_UPDATE, dimensionKey, pos, player, "cleartitle", titleOptional.orElse(null), subTitleOptional.orElse(null), fadeInTicks, remainTicks, fadeOutTicks);
				RewindEngine.remember(dimensionString, time, unit);
			}else if(type.equals("slot")) {
				String dimensionString = packetByteBuf.readUtf();
				ResourceKey<Level> dimensionKey = ResourceKey.create(Registries.DIMENSION, Identifier.parse(dimensionString));
				// In this branch the slot index comes before the UUID and the position, unlike the
				// other branches.
				int slot = packetByteBuf.readInt();
				packetByteBuf.readUUID();
				UUID player = context.player().getUUID();
				Vec3 pos = new Vec3(packetByteBuf.readDouble(), packetByteBuf.readDouble(), packetByteBuf.readDouble());
				DisjunctionField disjunctionField = TemporalDisjunctionUnit.getDisjunctionFieldOf(pos, dimensionString);
				if(disjunctionField != null && disjunctionField.isRewind)
					return;
				long time = disjunctionField == null ? minecraftServer.getLevel(dimensionKey).getGameTime() : disjunctionField.time;
				MemoryBundle unit;
				
				unit = new MemoryBundle(MemoryBundle.MemoryType.SLOT, dimensionKey, pos, player, slot);
				RewindEngine.remember(dimensionString, time, unit);
			}else if(type.equals("client_close")) {
				String dimensionString = packetByteBuf.readUtf();
				ResourceKey<Level> dimensionKey = ResourceKey.create(Registries.DIMENSION, Identifier.parse(dimensionString));
				Vec3 pos = new Vec3(packetByteBuf.readDouble(), packetByteBuf.readDouble(), packetByteBuf.readDouble());
				packetByteBuf.readUUID();
				UUID player = context.player().getUUID();
				DisjunctionField disjunctionField = TemporalDisjunctionUnit.getDisjunctionFieldOf(pos, dimensionString);
				if(disjunctionField != null && disjunctionField.isRewind)
					return;
				// The screen name is read only after the rewind check. Only inventory, creative
				// inventory and structure block screens are recorded, and the structure block case
				// also reads the block position.
				String screen = packetByteBuf.readUtf();
				if(screen.equals("creativeinventory_screen") || screen.equals("inventory_screen")) {
					long time = disjunctionField == null ? minecraftServer.getLevel(dimensionKey).getGameTime() : disjunctionField.time;
					MemoryBundle unit = new MemoryBundle(MemoryBundle.MemoryType.CLOSE_SCREEN, dimensionKey, pos, player, "client", screen);
					RewindEngine.remember(dimensionString, time, unit);
				}else if(screen.equals("structureblock_screen")) {
					BlockPos blockPos = packetByteBuf.readBlockPos();
					long time = disjunctionField == null ? minecraftServer.getLevel(dimensionKey).getGameTime() : disjunctionField.time;
					MemoryBundle unit = new MemoryBundle(MemoryBundle.MemoryType.CLOSE_SCREEN, dimensionKey, pos, player, "client", screen, blockPos);
					RewindEngine.remember(dimensionString, time, unit);
				}
			}else if(type.equals("client_open")) {
				String dimensionString = packetByteBuf.readUtf();
				ResourceKey<Level> dimensionKey = ResourceKey.create(Registries.DIMENSION, Identifier.parse(dimensionString));
				Vec3 pos = new Vec3(packetByteBuf.readDouble(), packetByteBuf.readDouble(), packetByteBuf.readDouble());
				packetByteBuf.readUUID();
				UUID player = context.player().getUUID();
				DisjunctionField disjunctionField = TemporalDisjunctionUnit.getDisjunctionFieldOf(pos, dimensionString);
				if(disjunctionField != null && disjunctionField.isRewind)
					return;
				long time = disjunctionField == null ? minecraftServer.getLevel(dimensionKey).getGameTime() : disjunctionField.time;
				MemoryBundle unit;
				unit = new MemoryBundle(MemoryBundle.MemoryType.OPEN_SCREEN, dimensionKey, pos, player);
				RewindEngine.remember(dimensionString, time, unit);
			}else if(type.equals("creativeinventory_selecttab")) {
				String dimensionString = packetByteBuf.readUtf();
				ResourceKey<Level> dimensionKey = ResourceKey.create(Registries.DIMENSION, Identifier.parse(dimensionString));
				Vec3 pos = new Vec3(packetByteBuf.readDouble(), packetByteBuf.readDouble(), packetByteBuf.readDouble());
				packetByteBuf.readUUID();
				UUID player = context.player().getUUID();
				DisjunctionField disjunctionField = TemporalDisjunctionUnit.getDisjunctionFieldOf(pos, dimensionString);
				if(disjunctionField != null && disjunctionField.isRewind)
					return;
				// Read after the rewind check, so a skipped packet leaves the tab NBT unread.
				CompoundTag tab = packetByteBuf.readNbt();
				long time = disjunctionField == null ? minecraftServer.getLevel(dimensionKey).getGameTime() : disjunctionField.time;
				MemoryBundle unit;
				unit = new MemoryBundle(MemoryBundle.MemoryType.CREATIVE_INVENTORY_SELECT_TAB, dimensionKey, pos, player, tab);
				RewindEngine.remember(dimensionString, time, unit);
			}
        });
		
		// Config is loaded before the limits below are taken from it. The rewind save limit is
		// multiplied by 20 ticks per second, so a limit of 30 gives 600 ticks.
		ServerLifecycleEvents.SERVER_STARTED.register((server) -> {
			this.serverInstance = server;
			Config.init(server);
			init = true;
			isServerClosed = false;
			isServerClosing = false;
			RewindEngine.maxSaveTime = Config.getMaxRewindSaveLimit() * 20;
			RewindEngine.maxEntriesPerKey = Config.getMaxEventsPerTickLimit();
			TemporalDisjunctionUnit.updateMaxTimeMultiplierMagnitude(Config.getMaxTimeMultiplierMagnitude());
			// Regions are saved in disjunction_fields.nbt in the world's root folder. A read
			// failure is printed and the server keeps running without the saved regions.
			File file = new File(server.getWorldPath(LevelResource.ROOT).toFile(), "disjunction_fields.nbt");
			CompoundTag nbt = null;
			try {
				nbt = NbtIo.read(file.toPath());
				TemporalDisjunctionUnit.deserializeRegions(nbt);
				LOGGER.info("all regions deserialized & loaded to server");
			}catch (IOException e) {
				e.printStackTrace();
			}
		});
		
		// Regions are serialized before clearServer runs, because clearing first would leave
		// nothing to write.
		ServerLifecycleEvents.SERVER_STOPPING.register((server) -> {
			CompoundTag nbt = TemporalDisjunctionUnit.serializeRegions();
			TemporalDisjunctionUnit.clearServer();
			RewindEngine.clear();
			attributeContainerMap.clear();
			attributeInstanceMap.clear();
			entityVelocityMap.clear();
			LOGGER.info("engine cleared");
			try {
				File file = new File(server.getWorldPath(LevelResource.ROOT).toFile(), "disjunction_fields.nbt");
				// Any existing file is deleted before the new data is written.
				if(file.exists()) {
					file.delete();
				}
				NbtIo.write(nbt, file.toPath());
				Config.save(server);
				LOGGER.info("all regions serialized & saved to file path at : " + file.getAbsolutePath());
			}catch (IOException e) {
				e.printStackTrace();
			}
			// Clearing serverInstance makes the timer skip its sweep and makes getEntity unusable
			// until the next server start. isServerClosed is not changed here.
			this.serverInstance = null;
			init = false;
		});


		// Commands are registered through ModCommands each time the dispatcher fires this event.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			ModCommands.initialize(dispatcher);
		});
	}
	
	/**
	 * While freeze is set, the given callback is cancelled; otherwise it is left to run as normal.
	 */
	public static void handleTicks(CallbackInfo info) {
		if(freeze) {
			info.cancel();
		}
	}
	
	public static long tick = 0;
	
	/**
	 * Checked by the block entity sweep and its timer, and reset to false on server start together
	 * with isServerClosing.
	 */
	public static boolean isServerClosed = false;
	public static boolean isServerClosing = false;
	
	public static boolean freeze = false;
	
	/**
	 * Synchronized map from entity UUID to a velocity vector, emptied when the server stops.
	 */
	public static Object2ObjectMap<UUID, Vec3> entityVelocityMap = Object2ObjectMaps.synchronize(new Object2ObjectOpenHashMap<>());
	
}
