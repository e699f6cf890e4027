/*
 * When a user stops viewing an ender chest container, this records a CLOSE_SCREEN memory tagged
 * "enderchest" with the chest's dimension and the user's position and UUID. It is timed by the
 * DisjunctionField at the user's position, or by the game time, and it is skipped when that field
 * is rewinding.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.MemoryBundle;
import com.raldelio.temporaldisjunction.RewindEngine;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;

import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerEnderChestContainer.class)
public class EnderChestInventoryMixin
{
	@Shadow
	@Nullable
	private EnderChestBlockEntity activeChest;
	@Inject(at = @At("HEAD"), method = "stopOpen")
	private void onClose(ContainerUser player, CallbackInfo ci)
	{
		// No memory is recorded when there is no active chest or the chest has no level.
		if (activeChest == null || activeChest.getLevel() == null)
			return;

		Level world = activeChest.getLevel();
		LivingEntity entity = player.getLivingEntity();
		// The field is found from the user's position, not the chest's, so a user standing inside
		// a field is timed by that field.
		DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(entity.position(), world.dimension().identifier().toString());
		if (!(region != null && region.isRewind))
		{
			MemoryBundle memoryBundle = new MemoryBundle(MemoryBundle.MemoryType.CLOSE_SCREEN, world.dimension(), entity.position(), entity.getUUID(), "enderchest");
			// For example, closing at game time 900 outside a field is remembered at 900, while
			// inside a field whose time is 300 it is remembered at 300.
			RewindEngine.remember(world.dimension().identifier().toString(), (region == null ? world.getGameTime() : region.time), memoryBundle);
		}
	}
}
