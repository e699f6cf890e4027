/*
 * Sets up the client side of the mod when the game client starts. onInitializeClient registers a
 * tick hook for rewind sounds, tooltip lines for the MTDU and the insulator armour, an item-use
 * hook that opens the MTDU settings screen, a world-render hook that fills each visible field box,
 * a set of network receivers and a client command. Most receivers read their payload as a byte
 * buffer in a fixed field order and hand the result to TemporalDisjunctionUnitClient, a block
 * entity or the local player. Receivers that open or change screens, fire level events or drive
 * rewind sounds pass their work to the client thread through submit. MAX_TIME_MULTIPLIER_MAGNITUDE
 * is shared state: the config packet overwrites it and the render hook reads it each frame to
 * colour the boxes.
 */
package com.raldelio.temporaldisjunction;

import com.raldelio.temporaldisjunction.mixin.client.ICreativeInventoryScreen;
import com.raldelio.temporaldisjunction.packets.CreativeInventorySelectTabS2CPacket;
import com.raldelio.temporaldisjunction.packets.GlobalTimeConfigS2CPacket;
import com.raldelio.temporaldisjunction.packets.PlayerCloseScreenS2CPacket;
import com.raldelio.temporaldisjunction.packets.PlayerHandSwingS2CPacket;
import com.raldelio.temporaldisjunction.packets.PlayerOpenClientScreenS2CPacket;
import com.raldelio.temporaldisjunction.packets.RegionClearS2CPacket;
import com.raldelio.temporaldisjunction.packets.RegionClockS2CPacket;
import com.raldelio.temporaldisjunction.packets.RegionDequeueS2CPacket;
import com.raldelio.temporaldisjunction.packets.RegionEnqueueS2CPacket;
import com.raldelio.temporaldisjunction.packets.RegionUpdateQuickS2CPacket;
import com.raldelio.temporaldisjunction.packets.RegionUpdateS2CPacket;
import com.raldelio.temporaldisjunction.packets.RewindLevelEventS2CPacket;
import com.raldelio.temporaldisjunction.packets.RewindOneShotSoundS2CPacket;
import com.raldelio.temporaldisjunction.packets.RewindSoundSessionSeekS2CPacket;
import com.raldelio.temporaldisjunction.packets.RewindSoundSessionStartS2CPacket;
import com.raldelio.temporaldisjunction.packets.RewindSoundSessionStopS2CPacket;
import com.raldelio.temporaldisjunction.packets.SlotS2CPacket;
import com.raldelio.temporaldisjunction.packets.TDUBlockEntitySyncS2CPacket;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.util.Util;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.StructureBlockEntity;
import net.minecraft.world.phys.Vec3;

public class TemporalDisjunctionModClient implements ClientModInitializer {
    /**
     * Scheduled pool of eight threads, created when the class is loaded and reachable from any
     * class because it is public and static.
     */
    public static ScheduledExecutorService packetExecutor = Executors.newScheduledThreadPool(8);

    public static String currentServerAddress = "localhost";
    /**
     * Upper magnitude used to scale field colours in the render hook. It starts at 5.0 and is
     * replaced whenever a GlobalTimeConfigS2CPacket arrives.
     */
    public static float MAX_TIME_MULTIPLIER_MAGNITUDE = 5.0f;

    @Override
    public void onInitializeClient() {
        // ClientRewindSoundManager.tick runs at the end of every client tick, on the client
        // thread, which is the same thread the sound receivers below submit their work to.
        ClientTickEvents.END_CLIENT_TICK.register(ClientRewindSoundManager::tick);

        // The MTDU gets its title, two config-hint lines and the permanent-insulation line. Each
        // of the four insulator armour pieces gets only the permanent-insulation line, and all
        // other stacks are left untouched.
        ItemTooltipCallback.EVENT.register((itemStack, tooltipContext, tooltipType, list) -> {

            if (itemStack.is(ModItems.MTDU)) {
                list.add(Component.translatable("screen.temporaldisjunction.mtdu").withStyle(ChatFormatting.DARK_AQUA));
                list.add(Component.translatable("itemtooltip.temporaldisjunction.mtdu_config_line_1").withStyle(ChatFormatting.GOLD));
                list.add(Component.translatable("itemtooltip.temporaldisjunction.mtdu_config_line_2").withStyle(ChatFormatting.GOLD));
                list.add(Component.translatable("itemtooltip.temporaldisjunction.permanent_temporal_insulation").withStyle(ChatFormatting.GRAY));
            } else if (itemStack.is(ModItems.TEMPORAL_INSULATOR_HELMET)) {

                list.add(Component.translatable("itemtooltip.temporaldisjunction.permanent_temporal_insulation").withStyle(ChatFormatting.GRAY));
            }
            else if (itemStack.is(ModItems.TEMPORAL_INSULATOR_CHESTPLATE)) {

                list.add(Component.translatable("itemtooltip.temporaldisjunction.permanent_temporal_insulation").withStyle(ChatFormatting.GRAY));
            }
            else if (itemStack.is(ModItems.TEMPORAL_INSULATOR_LEGGINGS)) {

                list.add(Component.translatable("itemtooltip.temporaldisjunction.permanent_temporal_insulation").withStyle(ChatFormatting.GRAY));
            }
            else if (itemStack.is(ModItems.TEMPORAL_INSULATOR_BOOTS)) {

                list.add(Component.translatable("itemtooltip.temporaldisjunction.permanent_temporal_insulation").withStyle(ChatFormatting.GRAY));
            }


        });

        // Opens the MTDU settings screen only when the local player uses an MTDU from the main
        // hand; off-hand use or a different player object does nothing here. It returns PASS in
        // every case, so the use itself carries on normally.
        UseItemCallback.EVENT.register((user,  world, hand) -> {
            Minecraft client = Minecraft.getInstance();
            ItemStack stack = user.getItemInHand(hand);
            if (client.player != null) {

                if (stack.is(ModItems.MTDU)) {
                    if (hand == InteractionHand.MAIN_HAND && user.getUUID().equals(client.player.getUUID())) {

                        // The selected hotbar slot is captured at use time and handed to the
                        // screen together with the stack.
                        int slot = user.getInventory().getSelectedSlot();

                        // Enchantment levels set the limits the screen offers: field extension
                        // sets the largest field size, and temporal intensity sets the lowest and
                        // highest time multiplier.
                        int fieldExtensionLevel = EnchantmentUtils.getLevel(stack, ModEnchantmentEffects.FIELD_EXTENSION);
                        float maxFieldSize = EnchantmentUtils.getMaxFieldSize(fieldExtensionLevel);

                        int temporalIntensityLevel = EnchantmentUtils.getLevel(stack, ModEnchantmentEffects.TEMPORAL_INTENSITY);
                        float minTimeMultiplier = EnchantmentUtils.getMinMultiplier(temporalIntensityLevel);
                        float maxTimeMultiplier = EnchantmentUtils.getMaxMultiplier(temporalIntensityLevel);
                        // Settings stored on the stack are read with defaults for a stack never
                        // configured: multiplier 1.0, no mirror or rotation, box shown, size 3@3@3
                        // and offset 0@0@0. Mirror.valueOf and Rotation.valueOf throw
                        // IllegalArgumentException if the stored name is not one of their
                        // constants.
                        float timeMultiplier = stack.getOrDefault(ModComponents.TIME_MULTIPLIER, 1.0f);
                        Mirror mirror = Mirror.valueOf(stack.getOrDefault(ModComponents.MIRROR, "NONE"));
                        Rotation rotation = Rotation.valueOf(stack.getOrDefault(ModComponents.ROTATION, "NONE"));
                        boolean showBoundingBox = stack.getOrDefault(ModComponents.SHOW_BOUNDING_BOX, true);
                        BlockPos size = ModUtils.fromString(stack.getOrDefault(ModComponents.SIZE, "3@3@3"));
                        BlockPos offset = ModUtils.fromString(stack.getOrDefault(ModComponents.OFFSET, "0@0@0"));

                        if (client != null) {
                            // submit schedules the screen change on the client thread instead of
                            // setting it inside the use callback.
                            client.submit(() -> client.setScreen(new MTDUScreen(slot, minTimeMultiplier,
                                    maxTimeMultiplier, timeMultiplier, maxFieldSize,
                                    mirror, rotation, showBoundingBox, size, offset, stack)));
                        }

                    }
                }
            }
            return InteractionResult.PASS;
        });


        // Runs every frame before translucent terrain is drawn and fills one box per field whose
        // shouldShowBoundingBox is true.
        LevelRenderEvents.BEFORE_TRANSLUCENT_TERRAIN.register(context -> {
            // Only the boxes of the dimension the client is in are drawn.
            Minecraft client = Minecraft.getInstance();
            // With no level loaded the lookup is skipped, and a dimension with no entry yields
            // null as well; in both cases nothing is drawn. The map is keyed by the dimension
            // identifier as a string.
            var fields = client.level == null ? null : TemporalDisjunctionUnitClient.dimensionRegionsClientMap.get(client.level.dimension().identifier().toString());
            if (fields != null) {
                for (DisjunctionField field : fields.values()) {

                    if (!field.shouldShowBoundingBox)
                        continue;

                    Vec3 lowerBounds = field.getLowerBounds();
                    Vec3 upperBounds = field.getUpperBounds();
                    Vec3 camPos = context.gameRenderer().getMainCamera().position();
                    PoseStack matrices = context.poseStack();

                    // Box corners relative to the camera
                    double minX = lowerBounds.x - camPos.x;
                    // Example: a field whose lower corner is (10, 64, 10), seen from a camera at
                    // (12.5, 65, 8), has its near corner at (-2.5, -1, 2) in camera space.
                    double minY = lowerBounds.y - camPos.y;
                    double minZ = lowerBounds.z - camPos.z;
                    // The upper bounds are the far faces of the field's box.
                    double maxX = upperBounds.x - camPos.x;
                    double maxY = upperBounds.y - camPos.y;
                    double maxZ = upperBounds.z - camPos.z;
                    // Colour follows the field's raw time multiplier against
                    // MAX_TIME_MULTIPLIER_MAGNITUDE, so a config packet that changes the magnitude
                    // recolours every box from the next frame. The array holds red, green, blue
                    // and alpha at indices 0 to 3.
                    float[] rgba = ModUtils.getRegionColorForTimeMultiplier(field.getRawTimeMultiplier(), MAX_TIME_MULTIPLIER_MAGNITUDE, 0.5f);

                    // pushPose and popPose restore the matrix stack after each box, so nothing
                    // done while drawing carries into later boxes or other renderers.
                    matrices.pushPose();
                    // The same 0.01 is added to every minimum and maximum. This moves the whole
                    // box by 0.01 on each axis without changing its size: a box spanning -2.5 to
                    // 0.5 on x is drawn from -2.49 to 0.51.
                    float zFightingCounterOffset = 0.01f;
                    float time = Util.getMillis() / 1000f;

                    TemporalRenderUtils.drawFilledCube(
                            matrices, context.bufferSource(),
                            minX + zFightingCounterOffset, minY + zFightingCounterOffset, minZ + zFightingCounterOffset,
                            maxX + zFightingCounterOffset, maxY + zFightingCounterOffset, maxZ + zFightingCounterOffset,
                            rgba[0], rgba[1],rgba[2], rgba[3]);
                    matrices.popPose();
                }
            }
        });




        // Register a receiver for the SlotS2CPacket

        ClientPlayNetworking.registerGlobalReceiver(SlotS2CPacket.ID, (payload, context) -> {
            // The slot index is the only field, and it sets the local player's selected hotbar
            // slot directly in the receiver.
            FriendlyByteBuf buf = payload.asBuf();
            int slot = buf.readInt();
            context.client().player.getInventory().setSelectedSlot(slot);
        });

        // Quick update carries only the id and the two corners as six doubles: lower x, y, z, then
        // upper x, y, z. The read order has to match the order in which the sender writes them.
        ClientPlayNetworking.registerGlobalReceiver(RegionUpdateQuickS2CPacket.ID, (payload, context) -> {
            FriendlyByteBuf buf = payload.asBuf();
            String id = buf.readUtf();
            Vec3 lowerBounds = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
            Vec3 upperBounds = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
            TemporalDisjunctionUnitClient.updateRegionClientQuick(lowerBounds, upperBounds, id);
        });


        // Register a receiver for the RegionUpdateS2CPacket
        ClientPlayNetworking.registerGlobalReceiver(RegionUpdateS2CPacket.ID, (payload, context) -> {
            // Full update reads the id, lower corner, upper corner, time multiplier, box
            // visibility and dimension, in that order, and passes them all to updateRegionClient.
            FriendlyByteBuf buf = payload.asBuf();
            String id = buf.readUtf();
            Vec3 lowerBounds = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
            Vec3 upperBounds = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
            float timeMultiplier = buf.readFloat();
            boolean showBoundingBox = buf.readBoolean();
            String newDimension = buf.readUtf();
            TemporalDisjunctionUnitClient.updateRegionClient(lowerBounds, upperBounds, timeMultiplier, id, showBoundingBox, newDimension);
        });

        ClientPlayNetworking.registerGlobalReceiver(RegionClockS2CPacket.ID, (payload, context) -> {
            FriendlyByteBuf buf = payload.asBuf();
            String id = buf.readUtf();
            String dimension = buf.readUtf();
            // Clock sync reads the id, then the dimension, then two longs: the region's time
            // followed by its time of day.
            long time = buf.readLong();
            long timeOfDay = buf.readLong();

            TemporalDisjunctionUnitClient.updateRegionClockClient(id, dimension, time, timeOfDay);
        });

        ClientPlayNetworking.registerGlobalReceiver(RegionEnqueueS2CPacket.ID, (payload, context) -> {

            // Enqueue uses its own field order. After the multiplier come the dimension, the
            // rewind flag and then the box flag, whereas the update packet puts the box flag
            // before the dimension.
            FriendlyByteBuf buf = payload.asBuf();
            String id = buf.readUtf();
            Vec3 lowerBounds = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
            Vec3 upperBounds = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
            float timeMultiplier = buf.readFloat();
            String dimension = buf.readUtf();
            boolean isRewind = buf.readBoolean();
            boolean showBoundingBox = buf.readBoolean();

            TemporalDisjunctionUnitClient.encapsulateRegionClient(lowerBounds, upperBounds, timeMultiplier, dimension, id, isRewind, showBoundingBox);
        });

        // Register a receiver for the GlobalTimeConfigS2CPacket
        ClientPlayNetworking.registerGlobalReceiver(GlobalTimeConfigS2CPacket.ID, (payload, context) -> {
            FriendlyByteBuf buf = payload.asBuf();
            // The new magnitude takes effect on the next rendered frame, because the render hook
            // reads this field every time it runs.
            MAX_TIME_MULTIPLIER_MAGNITUDE = buf.readFloat();
        });

        ClientPlayNetworking.registerGlobalReceiver(TDUBlockEntitySyncS2CPacket.ID, (payload, context) -> {
            FriendlyByteBuf buf = payload.asBuf();

            // Deserialize the BlockPos from the packet data.
            BlockPos blockPos = buf.readBlockPos();

            // The position is always read. The five values after it are read only when a
            // TemporalDisjunctionUnitBlockEntity exists there in the loaded level; otherwise the
            // rest of the buffer stays unread and no state changes.
            if (context.client() != null && context.client().level != null) {

                BlockEntity blockEntity = context.client().level.getBlockEntity(blockPos);
                if (blockEntity instanceof TemporalDisjunctionUnitBlockEntity temporalDisjunctionUnitBlockEntity) {
                    System.out.println("Block entity found & edited!");
                    // Read order is float, int, int, float, float: field size, extension level,
                    // intensity level, then the minimum and maximum multiplier, each written
                    // straight into the block entity's public field.
                    float maxFieldSize = buf.readFloat();
                    int fieldExtensionLevel = buf.readInt();
                    int temporalIntensityLevel = buf.readInt();
                    float minTimeMultiplier = buf.readFloat();
                    float maxTimeMultiplier = buf.readFloat();

                    temporalDisjunctionUnitBlockEntity.maxFieldSize = maxFieldSize;
                    temporalDisjunctionUnitBlockEntity.fieldExtensionLevel = fieldExtensionLevel;
                    temporalDisjunctionUnitBlockEntity.temporalIntensityLevel = temporalIntensityLevel;
                    temporalDisjunctionUnitBlockEntity.minTimeMultiplier = minTimeMultiplier;
                    temporalDisjunctionUnitBlockEntity.maxTimeMultiplier = maxTimeMultiplier;
                }
            }
        });


        ClientPlayNetworking.registerGlobalReceiver(RewindOneShotSoundS2CPacket.ID, (payload, context) -> {
            // Rewind sound packets are handed whole to ClientRewindSoundManager on the client
            // thread; the stop packet passes only its session id.
            context.client().submit(() -> ClientRewindSoundManager.playOneShot(context.client(), payload));
        });

        ClientPlayNetworking.registerGlobalReceiver(RewindLevelEventS2CPacket.ID, (payload, context) -> {
            RewindLevelEventS2CPacket packet = payload;
            context.client().submit(() -> {
                // A level event that arrives while no level is loaded is dropped.
                if (context.client().level == null) {
                    return;
                }

                // Global events go to globalLevelEvent. Other events use levelEvent with a null
                // player argument, so no player is given as the source.
                if (packet.global()) {
                    context.client().level.globalLevelEvent(
                            packet.levelEventId(),
                            packet.position(),
                            packet.data()
                    );
                } else {
                    context.client().level.levelEvent(
                            null,
                            packet.levelEventId(),
                            packet.position(),
                            packet.data()
                    );
                }
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(RewindSoundSessionStartS2CPacket.ID, (payload, context) -> {
            context.client().submit(() -> ClientRewindSoundManager.startSession(context.client(), payload));
        });

        ClientPlayNetworking.registerGlobalReceiver(RewindSoundSessionStopS2CPacket.ID, (payload, context) -> {
            context.client().submit(() -> ClientRewindSoundManager.stopSession(context.client(), payload.sessionId()));
        });

        ClientPlayNetworking.registerGlobalReceiver(RewindSoundSessionSeekS2CPacket.ID, (payload, context) -> {
            context.client().submit(() -> ClientRewindSoundManager.seekSession(context.client(), payload));
        });

        // Dequeue carries only the region id, which is passed to deEncapsulateRegionClient.
        ClientPlayNetworking.registerGlobalReceiver(RegionDequeueS2CPacket.ID, (payload, context) -> {
            FriendlyByteBuf buf = payload.asBuf();
            String id = buf.readUtf();
            TemporalDisjunctionUnitClient.deEncapsulateRegionClient(id);
        });

        ClientPlayNetworking.registerGlobalReceiver(PlayerOpenClientScreenS2CPacket.ID, (payload, context) -> {
            FriendlyByteBuf buf = payload.asBuf();
            String screen = buf.readUtf();
            // Only the structure block request carries a position after the screen name. For every
            // other name nothing more is read and blockPos stays null.
            BlockPos blockPos = screen.equals("structureblock_screen") ? buf.readBlockPos() : null;
            // Schedule to run on the game thread
            Minecraft client = context.client();
            client.submit(() -> {
                // Screens open only while both a player and a level exist. Known names map to the
                // death, creative or survival inventory screen. Any other name opens a structure
                // block screen only if a position was read and a StructureBlockEntity stands
                // there; otherwise nothing happens.
                if (client.player != null && client.level != null) {
                    if (screen.equals("death_screen")) {
                        client.setScreen(new DeathScreen(Component.literal("Test"), false, client.player));
                    } else if (screen.equals("creativeinventory_screen")) {
                        client.setScreen(new CreativeModeInventoryScreen(client.player, FeatureFlags.VANILLA_SET, true));
                    } else if (screen.equals("inventory_screen")) {
                        client.setScreen(new InventoryScreen(client.player));
                    } else if (blockPos != null) {
                        BlockEntity blockEntity = client.level.getBlockEntity(blockPos);
                        if (blockEntity instanceof StructureBlockEntity structureBlockEntity) {
                            client.player.openStructureBlock(structureBlockEntity);
                        }
                    }
                }
            });
        });


        ClientPlayNetworking.registerGlobalReceiver(RegionClearS2CPacket.ID, (payload, context) -> {
            // Hands the reset to TemporalDisjunctionUnitClient.clearClient; nothing is read from
            // the payload.
            TemporalDisjunctionUnitClient.clearClient();
        });

        ClientPlayNetworking.registerGlobalReceiver(PlayerHandSwingS2CPacket.ID, (payload, context) -> {
            FriendlyByteBuf buf = payload.asBuf();

            // The hand is read as an enum and always applied to the local player's swing; no
            // player id is read from the packet.
            InteractionHand hand = buf.readEnum(InteractionHand.class);

            // The trailing flag is read but not used
            buf.readBoolean();

            if (Minecraft.getInstance() != null && Minecraft.getInstance().player != null) {
                LocalPlayer player = Minecraft.getInstance().player;
                player.swing(hand);
            }
        });

        ClientPlayNetworking.registerGlobalReceiver(PlayerCloseScreenS2CPacket.ID, (payload, context) -> {
            context.client().submit(() -> {
                // Setting the screen to null on the client thread closes whatever screen is open.
                context.client().setScreen(null);
            });
        });


        ClientPlayNetworking.registerGlobalReceiver(CreativeInventorySelectTabS2CPacket.ID, (payload, context) -> {

            FriendlyByteBuf buf = payload.asBuf();

            // The tab arrives as NBT whose itemGroup entry is decoded with the creative tab
            // registry's name codec. The get() on the decoded result expects that entry to be
            // present and valid.
            CompoundTag tab = buf.readNbt();
            Minecraft client = context.client();

            if (client.player != null) {
                client.submit(() -> {
                    // The tab switch runs later on the client thread, and only if the creative
                    // inventory is still the open screen. The cast through
                    // ICreativeInventoryScreen reaches its tab setter.
                    if (client.screen instanceof CreativeModeInventoryScreen) {
                        ((ICreativeInventoryScreen)client.screen).invokeSetSelectedTab(tab.read("itemGroup", BuiltInRegistries.CREATIVE_MODE_TAB.byNameCodec()).get());
                    }
                });
            }
        });

        // Registers the client command tempoClientStats, which reports the sizes of the mod's
        // tracking maps and the rewind-sound state to the player who runs it.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(ClientCommands.literal("tempoClientStats").executes(context -> {
                try {
                    // Only players with gamemaster-level permission get the report; others get a
                    // refusal message.
                    Permission permission = new Permission.HasCommandLevel(PermissionLevel.GAMEMASTERS);
                    if (context.getSource().getPlayer().permissions().hasPermission(permission)) {
                        LocalPlayer player = context.getSource().getPlayer();
                        // Picks the first player in the level whose UUID differs from the
                        // runner's. With no other player the insulation line is skipped, and the
                        // remaining lines still print.
                        AbstractClientPlayer otherPlayer = context.getSource().getLevel().players().stream()
                                .filter(candidate -> !player.getUUID().equals(candidate.getUUID())).findFirst().orElse(null);
                        if (otherPlayer != null) {
                            context.getSource().sendFeedback(Component.literal("HMM: " + ((LivingEntityAccessor) otherPlayer).hasTemporalInsulation() + " " + TemporalDisjunctionUnitClient.isEntityImmune(otherPlayer)));
                        }
                        context.getSource().sendFeedback(Component.literal("Sound map size:" + TemporalDisjunctionMod.soundDurationMap.size()));
                        context.getSource().sendFeedback(Component.literal("map 5:" + TemporalDisjunctionMod.entityVelocityMap.size()));
                        context.getSource().sendFeedback(Component.literal("map 8:" + TemporalDisjunctionMod.attributeContainerMap.size()));
                        context.getSource().sendFeedback(Component.literal("map 9:" + TemporalDisjunctionMod.attributeInstanceMap.size()));
                        context.getSource().sendFeedback(Component.literal("map 10:" + RewindEngine.size()));
                        context.getSource().sendFeedback(Component.literal("Total Disjunction Field Indices (Client) " + TemporalDisjunctionUnitClient.clientIndex.size()));
                        // Reports whether the reverse sound cache is ready or preparing, plus the
                        // summed counters of missing reverse assets and playback failures kept by
                        // ClientRewindSoundManager.
                        context.getSource().sendFeedback(Component.literal("Reverse cache ready/preparing, missing assets, playback failures: " +
                                ReverseSoundCache.isReady() + "/" + ReverseSoundCache.isPreparing() + ", " +
                                ClientRewindSoundManager.missingReverseAssets.sum() + ", " +
                                ClientRewindSoundManager.playbackFailures.sum()));
                        // The bundle type line appears only once RewindEngine holds a latest
                        // memory bundle.
                        if (RewindEngine.latestMemoryBundle != null) {
                            context.getSource().sendFeedback(Component.literal("map 11 bundle type: " + RewindEngine.latestMemoryBundle.type.name()));
                        }
                    } else {
                        context.getSource().sendFeedback(Component.literal("Not enough permission to execute the command"));
                    }
                } catch (Exception e) {
                    // Any exception is printed, and the command still returns 1.
                    e.printStackTrace();
                }
                return 1;
            }));

        });
    }

    /**
     * Entry point for region changes on the sound side; it only forwards the region to
     * ClientRewindSoundManager.onRegionChanged.
     */
    public static void adjustSoundsIn(DisjunctionField region) {
        ClientRewindSoundManager.onRegionChanged(region);
    }
}
