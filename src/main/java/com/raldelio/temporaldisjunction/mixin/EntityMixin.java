package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.BeaconPropertyDelegate;
import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.EntityEventAccessor;
import com.raldelio.temporaldisjunction.MemoryBundle;
import com.raldelio.temporaldisjunction.ModComponents;
import com.raldelio.temporaldisjunction.ModItems;
import com.raldelio.temporaldisjunction.RewindEngine;
import com.raldelio.temporaldisjunction.TemporalDisjunctionMod;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;

import java.util.Arrays;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.InventoryCarrier;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.BeaconMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.HorseInventoryMenu;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The {@code EntityMixin} class adds custom logic to the {@link Entity} class to implement memory tracking and
 * region-based effects. This mixin adds functionality for tracking entity state, inventory updates, and movement
 * within the disjunction fields that are being rewound, checkpointing or otherwise affected by the Temporal Disjunction Unit blocks.
 */
@Mixin(Entity.class)
public abstract class EntityMixin implements EntityEventAccessor {

    /**
     * Squared distance, so the position threshold is 0.1 blocks: a move of 0.1 gives 0.01, which
     * is not above it, so nothing is recorded.
     */
    @Unique
    private static final double MIN_POSITION_DELTA_SQ = 0.01;
    /**
     * Degrees of pitch or yaw that must be exceeded on either axis before a rotation change is
     * recorded.
     */
    @Unique
    private static final float MIN_ROTATION_DELTA = 1.5f;

    /**
     * Read directly by the velocity hook so the fallback value bypasses the injected
     * getDeltaMovement and cannot recurse into it.
     */
    @Shadow
    private Vec3 deltaMovement;

    /** Tracks the last disjunction field this entity entered. */
    @Unique
    private DisjunctionField lastEnteredRegion;

    /** Stores inventory stacks from the previous tick. */
    @Unique
    private ItemStack[] prevStacks;

    /** Stores the container slot indices matching {@link #prevStacks}. */
    @Unique
    private int[] prevIndices;

    /** Stores the previous state of the ender chest for players. */
    @Unique
    private ItemStack[] enderChestPrevStacks;

    /** Tracks the last screen handler opened by the player. */
    @Unique
    private AbstractContainerMenu playerLastScreenHandler;

    /** Last logged position for movement-delta detection. */
    @Unique
    private Vec3 lastRecordedPos;

    /** Last logged rotation for movement-delta detection. */
    @Unique
    private Vec2 lastRecordedRot;

    @Shadow
    public abstract EntityType<?> getType();

    @Shadow
    public abstract UUID getUUID();

    @Shadow
    public abstract String getStringUUID();

    @Shadow
    public abstract void saveWithoutId(ValueOutput output);

    @Shadow
    public abstract RegistryAccess registryAccess();

    @Shadow
    public abstract Level level();

    @Shadow
    public abstract Vec3 position();

    @Shadow
    public abstract Vec3 getDeltaMovement();

    @Shadow
    public abstract float getXRot();

    @Shadow
    public abstract float getYRot();

    @Shadow
    public abstract BlockPos blockPosition();

    @Shadow
    public abstract void setPose(Pose pose);

    @Shadow
    public abstract int getRemainingFireTicks();

    /**
     * Inside a field the field's own clock stamps memories, so they line up with that field's
     * timeline; outside, world game time is used.
     */
    @Override
    public void trackEntityEvents(@Nullable DisjunctionField region) {
        try {
            long time = region != null ? region.time : level().getGameTime();

            // Players get ender chest, screen and player-inventory tracking; every other entity
            // only has its own container checked.
            if (getType() == EntityType.PLAYER) {
                // The double cast is needed because the mixin class is not statically a subtype of
                // ServerPlayer; it assumes tracking only runs server side.
                ServerPlayer player = (ServerPlayer) (Object) this;
                trackPlayerEvents(player, region, time);
            } else {
                trackNonPlayerInventory(region, time);
            }

            // Movement is checked for every entity type, after inventory tracking.
            trackMovement(time);
        } catch (Exception e) {
            // Any exception is printed and swallowed so a tracking failure never breaks the
            // caller's tick.
            e.printStackTrace();
        }
    }

    /**
     * Handles tracking of player-specific events, such as ender chest
     * inventory changes and screen handler transitions, in order to
     * be properly rewound.
     */
    @Unique
    private void trackPlayerEvents(ServerPlayer player, @Nullable DisjunctionField region, long time) {
        // Ender chest tracking
        net.minecraft.world.Container enderChestInventory = player.getEnderChestInventory();
        // The array is sized once from the first ender chest seen and is not resized afterwards.
        if (enderChestPrevStacks == null) {
            enderChestPrevStacks = new ItemStack[enderChestInventory.getContainerSize()];
        }

        for (int i = 0; i < enderChestInventory.getContainerSize(); i++) {
            ItemStack currentStack = enderChestInventory.getItem(i).copy();
            // A null slot means there is no baseline yet, so the current stack becomes the
            // baseline and no change is reported on the first pass.
            if (enderChestPrevStacks[i] == null) {
                enderChestPrevStacks[i] = currentStack;
            }
            ItemStack prevStack = enderChestPrevStacks[i];

            if (!ItemStack.matches(currentStack, prevStack)) {
                if (shouldRemember(region)) {
                    // The stack stored is the value before the change, which is what a rewind
                    // restores.
                    MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.ENDER_CHEST_INVENTORY_UPDATE, level().dimension(), position(), getUUID(), i, prevStack);
                    RewindEngine.remember(dimensionString(), time, memory);
                }
            }
            // The baseline is updated even while rewinding, so changes made by a rewind are never
            // replayed as new memories.
            enderChestPrevStacks[i] = currentStack;
        }

        // Screen close tracking (block and entity containers)
        AbstractContainerMenu currentScreenHandler = player.containerMenu;
        // On the first call both screens are the same object, so any close recorded below can only
        // come from the null slot arrays.
        if (playerLastScreenHandler == null) {
            playerLastScreenHandler = currentScreenHandler;
        }

        if (currentScreenHandler != null) {
            // Screens are compared by class name only, so switching between two menus of the same
            // class is not seen as a close.
            if (!currentScreenHandler.getClass().getName().equals(playerLastScreenHandler.getClass().getName()) || prevStacks == null || prevIndices == null) {
                rememberClosedScreen(playerLastScreenHandler, region, time);
                // Re-initialise screen slot tracking for the new screen.
                prevStacks = new ItemStack[currentScreenHandler.slots.size()];
                prevIndices = new int[currentScreenHandler.slots.size()];
                // -1 marks a slot whose container index has not been captured yet.
                Arrays.fill(prevIndices, -1);
            }
        }
        playerLastScreenHandler = currentScreenHandler;

        // Track regular player-inventory slots within the same container.
        trackPlayerInventorySlots(player, region, time);
    }

    /**
     * Remembers which container screen the player closed so it can be reopened on rewind.
     */
    @Unique
    private void rememberClosedScreen(AbstractContainerMenu previousScreenHandler, @Nullable DisjunctionField region, long time) {
        // A close is not recorded while the field is rewinding.
        if (previousScreenHandler == null || !shouldRemember(region)) return;

        BlockPos blockPos = null;
        boolean isEntity = false;
        UUID entityUUID = null;

        for (Slot slot : previousScreenHandler.slots) {
            if (slot.container instanceof BlockEntity blockEntity) {
                blockPos = blockEntity.getBlockPos();
                break;
            }

            // A horse is skipped here because its screen is handled through HorseInventoryMenu
            // further down.
            if (slot.container instanceof AbstractHorse) {
                continue;
            }

            if (slot.container instanceof Entity entity) {
                blockPos = entity.blockPosition();
                isEntity = true;
                entityUUID = entity.getUUID();
                break;
            }
        }

        // Block containers record a position; entity containers record the UUID, with blockPos
        // only serving as a found flag.
        if (blockPos != null && !isEntity) {
            rememberCloseScreen(time, "handled", blockPos);
        } else if (blockPos != null) {
            rememberCloseScreen(time, "entity", entityUUID);
        } else if (previousScreenHandler instanceof HorseInventoryMenu) {
            // Accessor casts assume the matching accessor mixins are applied to these menu
            // classes.
            rememberCloseScreen(time, "horse", ((IMountScreenHandler) previousScreenHandler).getMount().getUUID());
        } else if (previousScreenHandler instanceof MerchantMenu) {
            Merchant merchant = ((IMerchantScreenHandler) previousScreenHandler).getMerchant();
            if (merchant instanceof Villager villager) {
                rememberCloseScreen(time, "villager", villager.getUUID());
            }
        } else if (previousScreenHandler instanceof BeaconMenu beaconMenu) {
            ContainerData beaconData = ((IBeaconMenu) beaconMenu).getBeaconData();
            // Beacon menus carry no block container slot, so the position is taken from this data
            // delegate when it is one.
            if (beaconData instanceof BeaconPropertyDelegate beaconPropertyDelegate) {
                rememberCloseScreen(time, "handled", beaconPropertyDelegate.getBlockPos());
            }
        }
    }

    /**
     * Adds a {@link MemoryBundle} for a closed screen.
     */
    @Unique
    private void rememberCloseScreen(long time, String type, Object target) {
        MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.CLOSE_SCREEN, level().dimension(), position(), getUUID(), type, target);
        RewindEngine.remember(dimensionString(), time, memory);
    }

    /**
     * Tracks player-inventory slots in whatever container is currently open.
     */
    @Unique
    private void trackPlayerInventorySlots(ServerPlayer player, @Nullable DisjunctionField region, long time) {
        if (player.containerMenu == null) return;

        int i = 0;
        for (Slot slot : player.containerMenu.slots) {
            // Only slots backed by the player Inventory are compared; container slots of the open
            // screen are ignored.
            if (!(slot.container instanceof Inventory)) continue;

            // This assumes prevStacks was sized for the current screen; if it is null when a menu
            // is open, this line throws and the outer catch swallows it.
            if (i >= prevStacks.length) break;

            int index = slot.getContainerSlot();
            ItemStack currentStack = slot.getItem().copy();

            // Tracking position i follows the order of player-inventory slots in the menu, not the
            // slot index; the index is saved so the restore can target the right slot.
            if (prevIndices[i] == -1) {
                prevIndices[i] = index;
            }
            if (prevStacks[i] == null) {
                prevStacks[i] = currentStack;
            }

            ItemStack prevStack = prevStacks[i];
            int prevIndex = prevIndices[i];

            if (!ItemStack.matches(currentStack, prevStack)) {
                // The change is dropped if either the old or the new stack is immune, so immune
                // items can be moved in or out without being reverted.
                if (!TemporalDisjunctionUnit.isItemImmuneToRewindEffects(prevStack) && !TemporalDisjunctionUnit.isItemImmuneToRewindEffects(currentStack)) {
                    if (shouldRemember(region)) {
                        // prevIndex is the inventory slot index from the last tick, not
                        // necessarily the current one.
                        MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.PLAYER_INVENTORY_UPDATE, level().dimension(), position(), getUUID(), slot.container, prevIndex, prevStack);
                        RewindEngine.remember(dimensionString(), time, memory);
                    }
                }
            }

            prevStacks[i] = currentStack;
            prevIndices[i] = index;
            i++;
        }
    }

    /**
     * Tracks inventory changes for non-player entities that hold items.
     */
    @Unique
    private void trackNonPlayerInventory(@Nullable DisjunctionField region, long time) {
        net.minecraft.world.Container inventory = getEntityInventory();
        if (inventory == null) return;

        int inventorySize = inventory.getContainerSize();
        if (prevStacks == null) {
            prevStacks = new ItemStack[inventorySize];
        } else if (prevStacks.length != inventorySize) {
            ItemStack[] resizedPrevStacks = new ItemStack[inventorySize];
            System.arraycopy(prevStacks, 0, resizedPrevStacks, 0, Math.min(prevStacks.length, inventorySize));
            for (int i = 0; i < resizedPrevStacks.length; i++) {
                if (resizedPrevStacks[i] == null) {
                    resizedPrevStacks[i] = ItemStack.EMPTY;
                }
            }
            prevStacks = resizedPrevStacks;
        }

        for (int i = 0; i < inventorySize; i++) {
            ItemStack currentStack = inventory.getItem(i).copy();
            if (prevStacks[i] == null) {
                prevStacks[i] = currentStack;
            }
            ItemStack prevStack = prevStacks[i];

            if (!ItemStack.matches(currentStack, prevStack)) {
                if (!TemporalDisjunctionUnit.isItemImmuneToRewindEffects(prevStack) && !TemporalDisjunctionUnit.isItemImmuneToRewindEffects(currentStack)) {
                    if (shouldRemember(region)) {
                        MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.ENTITY_INVENTORY_UPDATE, level().dimension(), position(), getUUID(), i, prevStack);
                        RewindEngine.remember(dimensionString(), time, memory);
                    }
                }
            }
            prevStacks[i] = currentStack;
        }
    }

    /**
     * Resolves the {@link net.minecraft.world.Container} for entities that expose one.
     */
    @Unique
    private net.minecraft.world.Container getEntityInventory() {
        Entity self = (Entity) (Object) this;

        // The checks run in this order: an entity that is itself a Container wins over the horse
        // and carrier checks.
        if (self instanceof net.minecraft.world.Container) {
            return (net.minecraft.world.Container) self;
        } else if (self instanceof AbstractHorse) {
            // The horse inventory is reached through an accessor interface, which assumes that
            // mixin is applied.
            return ((IHorseBaseEntity) self).getInventory();
        } else if (self instanceof InventoryCarrier) {
            return ((InventoryCarrier) self).getInventory();
        }

        // Returning null means the entity has no inventory and is not tracked.
        return null;
    }

    /**
     * Detects meaningful position or rotation changes and adds a snapshot {@link MemoryBundle}.
     */
    @Unique
    private void trackMovement(long time) {
        Vec3 currentPos = position();
        Vec2 currentRot = new Vec2(getXRot(), getYRot());

        // The first call always records a snapshot to set the baseline.
        if (lastRecordedPos == null || lastRecordedRot == null) {
            snapshotPosition(currentPos, currentRot, time);
            return;
        }

        boolean moved = currentPos.distanceToSqr(lastRecordedPos) > MIN_POSITION_DELTA_SQ;
        // Raw differences are used without wrapping, so a yaw jump across a wrap point still
        // counts as rotated.
        boolean rotated = Math.abs(currentRot.x - lastRecordedRot.x) > MIN_ROTATION_DELTA
                || Math.abs(currentRot.y - lastRecordedRot.y) > MIN_ROTATION_DELTA;

        if (moved || rotated) {
            snapshotPosition(currentPos, currentRot, time);
        }

    }

    /**
     * Adds a full {@link MemoryBundle.MemoryType#ENTITY_POSITION} snapshot and updates the last-recorded pose.
     */
    @Unique
    private void snapshotPosition(Vec3 pos, Vec2 rot, long time) {
        // The baseline moves only when a snapshot is taken, so slow drift builds up until it
        // passes the threshold.
        lastRecordedPos = pos;
        lastRecordedRot = rot;
        MemoryBundle memory = new MemoryBundle(
                MemoryBundle.MemoryType.ENTITY_POSITION,
                getUUID(), level().dimension(),
                pos, rot.x, rot.y, getDeltaMovement()
        );
        RewindEngine.remember(dimensionString(), time, memory);
    }

    /**
     * Injects into the entity tick method to track region entry and exit.
     */
    @Inject(at = @At("HEAD"), method = "tick")
    private void onTick(CallbackInfo info) {
        // Players and item entities never fire enter or leave callbacks from here.
        if (getType() == EntityType.PLAYER || getType() == EntityType.ITEM) return;

        DisjunctionField region = getCurrentRegion();

        // Moving straight from one field into another sends leave to the old field before enter to
        // the new one. Field changes are detected with equals.
        if (region != null && (lastEnteredRegion == null || !lastEnteredRegion.equals(region)) && !level().isClientSide()) {
            Entity self = (Entity) (Object) this;
            if (lastEnteredRegion != null) {
                lastEnteredRegion.onLeaveRegion(self);
            }
            lastEnteredRegion = region;
            region.onEnterRegion(self);
        } else if (region == null && lastEnteredRegion != null && !level().isClientSide()) {
            lastEnteredRegion.onLeaveRegion((Entity) (Object) this);
            lastEnteredRegion = null;
        }
    }

    /**
     * Injects into the lightning strike method to prevent lightning from affecting
     * entities if they are inside a region that is currently rewinding.
     */
    @Inject(at = @At("HEAD"), method = "thunderHit", cancellable = true)
    private void onStruckByLightning(ServerLevel world, LightningBolt lightning, CallbackInfo info) {
        DisjunctionField region = getCurrentRegion();
        if (region != null && region.isRewind) {
            info.cancel();
        }
    }

    /**
     * Injects into the get velocity method to return the stored entity velocity
     * if they are inside a region that is currently rewinding.
     */
    @Inject(at = @At("HEAD"), method = "getDeltaMovement", cancellable = true)
    private void onGetVelocity(CallbackInfoReturnable<Vec3> info) {
        // Client side always gets vanilla velocity.
        if (level().isClientSide()) return;
        DisjunctionField region = getCurrentRegion();
        Entity self = (Entity) (Object) this;
        if (region != null && region.isRewind && !TemporalDisjunctionUnit.isEntityImmune(self)) {
            // The stored rewind velocity is used when there is one; otherwise the raw field is
            // returned, since calling getDeltaMovement here would recurse.
            info.setReturnValue(TemporalDisjunctionMod.entityVelocityMap.getOrDefault(getUUID(), deltaMovement));
        }
    }

    /**
     * Injects into the move method to cancel entity movement
     * if they are inside a region that is currently rewinding.
     */
    @Inject(at = @At("HEAD"), method = "move", cancellable = true)
    private void onMove(MoverType movementType, Vec3 movement, CallbackInfo info) {
        // Cancelling at the head freezes all movement of non-immune entities while their field
        // rewinds.
        if (level().isClientSide()) return;
        DisjunctionField region = getCurrentRegion();
        if (region != null && region.isRewind && !TemporalDisjunctionUnit.isEntityImmune((Entity) (Object) this)) {
            info.cancel();
        }
    }

    /**
     * Records the previous fire-ticks before they change so that
     * rewinding can restore the correct burn state.
     */
    @Inject(at = @At("HEAD"), method = "setRemainingFireTicks")
    private void temporaldisjunction$rememberFireTicks(int fireTicks, CallbackInfo info) {
        if (level().isClientSide()) return;
        Entity self = (Entity) (Object) this;
        DisjunctionField region = getCurrentRegion();
        // Fire is not recorded during a rewind or for immune entities, so restoring fire during a
        // rewind is not recorded again.
        if (!shouldRemember(region) || TemporalDisjunctionUnit.isEntityImmune(self)) {
            return;
        }
        // This runs at the head, so it reads the value from before the setter applies the new one.
        int previousFireTicks = getRemainingFireTicks();
        if (previousFireTicks == fireTicks) {
            return;
        }
        long time = region == null ? level().getGameTime() : region.time;
        MemoryBundle memory = new MemoryBundle(
                MemoryBundle.MemoryType.ENTITY_FIRE_TICKS,
                getUUID(),
                level().dimension(),
                position(),
                previousFireTicks
        );
        RewindEngine.remember(dimensionString(), time, memory);
    }

    /**
     * Injects into the remove method to handle entity destruction.
     * Also releases the field held by MTDU items when they are destroyed.
     */
    @Inject(at = @At("HEAD"), method = "setRemoved")
    private void onEntityDestroy(Entity.RemovalReason reason, CallbackInfo info) {
        if (level().isClientSide()) return;
        // Killed living entities return early here, so neither the cleanup nor the destroy memory
        // below runs for them.
        if ((Object) this instanceof LivingEntity && reason == Entity.RemovalReason.KILLED) return;
        if ((Object) this instanceof ItemEntity item) {
            if (item.getItem().getItem() == ModItems.MTDU) {
                String fieldId = item.getItem().getOrDefault(ModComponents.FIELD_ID, "");
                // The field id is cleared on the stack before the field is released.
                item.getItem().set(ModComponents.FIELD_ID, "");
                if (!fieldId.isEmpty()) {
                    TemporalDisjunctionUnit.deEncapsulateRegionServer(fieldId);
                }
            }
        }

        DisjunctionField region = getCurrentRegion();
        if (!shouldRemember(region)) return;

        // Chunk or player unloads are not destruction, so no destroy snapshot is taken for them,
        // though the map cleanup below still runs.
        if (reason != Entity.RemovalReason.UNLOADED_TO_CHUNK && reason != Entity.RemovalReason.UNLOADED_WITH_PLAYER) {
            long time = region == null ? level().getGameTime() : region.time;
            TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registryAccess());
            // The full entity state is saved without its id so a rewind can recreate the entity.
            saveWithoutId(output);
            MemoryBundle memory = new MemoryBundle(MemoryBundle.MemoryType.ENTITY_DESTROY, getUUID(), level().dimension(), output, getType(), position(), getYRot(), getXRot());
            RewindEngine.remember(dimensionString(), time, memory);
        }

        // The velocity map entry is removed even during a rewind, when no destroy memory is
        // written.
        TemporalDisjunctionMod.entityVelocityMap.remove(getUUID());
        UUID thisUUID = UUID.fromString(getStringUUID());
        TemporalDisjunctionMod.attributeContainerMap.removeByValue(thisUUID);
        TemporalDisjunctionMod.attributeInstanceMap.removeByValue(thisUUID);
    }

    /**
     * Injects into the entity mount method to track when an entity mounts another entity.
     */
    @Inject(at = @At("TAIL"), method = "addPassenger(Lnet/minecraft/world/entity/Entity;)V")
    private void onEntityMount(Entity passenger, CallbackInfo info) {
        rememberPassengerChange(MemoryBundle.MemoryType.ENTITY_MOUNT, passenger);
    }

    /**
     * Injects into the entity dismount method to track when an entity dismounts another entity.
     */
    @Inject(at = @At("TAIL"), method = "removePassenger(Lnet/minecraft/world/entity/Entity;)V")
    private void onEntityDismount(Entity passenger, CallbackInfo info) {
        rememberPassengerChange(MemoryBundle.MemoryType.ENTITY_DISMOUNT, passenger);
    }

    /**
     * Adds a passenger mount or dismount event to the rewind timeline, unless
     * the affected region is rewinding.
     */
    @Unique
    private void rememberPassengerChange(MemoryBundle.MemoryType type, Entity passenger) {
        DisjunctionField region = getCurrentRegion();
        // Nothing is recorded on the client side or while the field is rewinding.
        if (!shouldRemember(region) || level().isClientSide()) return;
        long time = region == null ? level().getGameTime() : region.time;
        MemoryBundle memory = new MemoryBundle(type, getUUID(), level().dimension(), position(), passenger.getUUID(), passenger.position());
        RewindEngine.remember(dimensionString(), time, memory);
    }

    /**
     * Determines which {@link DisjunctionField} contains this entity's position.
     */
    @Unique
    private DisjunctionField getCurrentRegion() {
        return TemporalDisjunctionUnit.getDisjunctionFieldOf(position(), dimensionString());
    }

    /**
     * Returns whether an event should be recorded, which is the case
     * when there is no region or the region is not rewinding.
     */
    @Unique
    private boolean shouldRemember(@Nullable DisjunctionField region) {
        // Outside any field, events are always recorded, so rewinding a field later can still use
        // them.
        return region == null || !region.isRewind;
    }

    /**
     * Returns this entity's dimension as a string identifier,
     * e.g. {@code "minecraft:overworld"}.
     */
    @Unique
    private String dimensionString() {
        // The dimension id is the key that RewindEngine and the field lookup use for each
        // dimension.
        return level().dimension().identifier().toString();
    }
}
