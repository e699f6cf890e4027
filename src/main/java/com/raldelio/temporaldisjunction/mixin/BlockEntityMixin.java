/*
 * Turns slot changes in container block entities into rewind memories on the server. Each call to
 * `trackBlockEntityEvents` copies every slot and compares it with the copy kept from the previous
 * call. When a slot differs, the old stack goes into a MemoryBundle passed to
 * RewindEngine.remember. That memory is keyed by dimension name and timed by the enclosing
 * DisjunctionField's time, or by the world's game time when there is no field.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.BlockEntityAccessor;
import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.MemoryBundle;
import com.raldelio.temporaldisjunction.RewindEngine;
import com.raldelio.temporaldisjunction.TemporalDisjunctionMod;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Mixin(BlockEntity.class)
public abstract class BlockEntityMixin implements BlockEntityAccessor
{
	/**
	 * A per-instance snapshot of each slot, allocated on the first tracked call with the
	 * container's size at that moment.
	 */
	@Unique
	private ItemStack[] prevStacks;
	@Shadow
	public abstract boolean isRemoved();
	@Shadow
	public abstract BlockPos getBlockPos();
	@Shadow
	@Nullable
	public abstract Level getLevel();
	@Override
	public void trackBlockEntityEvents()
	{
		Level world = getLevel();

		// Only server-side Container block entities that are still in a level and not removed are
		// tracked.
		if (!(this instanceof Container container) || isRemoved() || (world == null) || world.isClientSide())
			return;

		BlockPos pos = getBlockPos();
		String worldName = world.dimension().identifier().toString();
		DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(new Vec3(pos.getX(), pos.getY(), pos.getZ()), worldName);

		if (prevStacks == null)
			prevStacks = new ItemStack[container.getContainerSize()];

		for (int i = 0; i < container.getContainerSize(); i++)
		{
			// Checked per slot, so shutdown can stop a scan partway; the remaining slots keep
			// their older snapshot.
			if (TemporalDisjunctionMod.isServerClosed)
				return;

			// A copy, so later changes to the live stack cannot alter the stored snapshot.
			ItemStack stack = container.getItem(i).copy();

			// The first time a slot is seen, it is seeded with the current stack, so it matches
			// and no memory is recorded.
			if (prevStacks[i] == null)
				prevStacks[i] = stack;
			
			ItemStack prevStack = prevStacks[i];
			// The snapshot is refreshed every tick, whether or not a memory is recorded below
			prevStacks[i] = stack;
			
			if (ItemStack.matches(stack, prevStack))
				continue;
			
			// Stacks that are immune to rewind, whether old or new, update the snapshot but are
			// never remembered.
			if (TemporalDisjunctionUnit.isItemImmuneToRewindEffects(prevStack) || TemporalDisjunctionUnit.isItemImmuneToRewindEffects(stack))
				continue;
			
			if (region != null && region.isRewind)
				continue;

			// For example, a change outside any field at game time 1200 is remembered at 1200,
			// while inside a field whose time is 500 it is remembered at 500.
			long eventTime = (region == null ? world.getGameTime() : region.time);

			MemoryBundle memoryBundle = new MemoryBundle(MemoryBundle.MemoryType.BLOCK_ENTITY_INVENTORY_UPDATE, world.dimension(), pos, i, prevStack);
			RewindEngine.remember(worldName, eventTime, memoryBundle);
		}
	}
}
