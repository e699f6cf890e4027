/*
 * After each beacon block entity is constructed, its container data is replaced with an anonymous
 * BeaconPropertyDelegate that also reports the beacon's block position. The delegate exposes three
 * integer slots over the shadowed fields: slot 0 is `levels`, and slots 1 and 2 are the primary
 * and secondary effects. Reads encode the effects with BeaconMenu. Writes decode the value, pass
 * it through the target's `filterEffect` and store it back, so the menu and the block entity share
 * one state.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.BeaconPropertyDelegate;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.inventory.BeaconMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.block.entity.BeaconBeamOwner;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BeaconBlockEntity.class)
public abstract class BeaconBlockEntityMixin extends BlockEntity
{
	@Shadow @Final @Mutable
	private ContainerData dataAccess;
	@Shadow
	private int levels;
	@Shadow
	private Holder<MobEffect> primaryPower;
	@Shadow
	private Holder<MobEffect> secondaryPower;
	@Shadow
	private List<BeaconBeamOwner.Section> beamSections;
	/**
	 * The body is never run; Mixin binds calls to the target class's own static `filterEffect`.
	 */
	@Shadow
	private static Holder<MobEffect> filterEffect(Holder<MobEffect> effect) { return null; }
	public BeaconBlockEntityMixin(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	/**
	 * TAIL runs after the vanilla constructor has assigned its own `dataAccess`, so this
	 * assignment replaces it rather than being overwritten.
	 */
	@Inject(at = @At("TAIL"), method = "<init>")
	private void onInit(BlockPos pos, BlockState state, CallbackInfo ci)
	{
		this.dataAccess = new BeaconPropertyDelegate()
		{
			@Override
			public BlockPos getBlockPos()
			{
				return BeaconBlockEntityMixin.this.worldPosition;
			}


			public int get(int index) {
				return switch (index) {
					case 0 -> BeaconBlockEntityMixin.this.levels;
					case 1 -> BeaconMenu.encodeEffect(BeaconBlockEntityMixin.this.primaryPower);
					case 2 -> BeaconMenu.encodeEffect(BeaconBlockEntityMixin.this.secondaryPower);
					// Any index other than 0, 1 or 2 reads as 0.
					default -> 0;
				};
			}


			// Writes to indices outside 0 to 2 are silently ignored; a write to slot 0 stores the
			// raw value with no check.
			public void set(int index, int value) {
				switch (index) {
					case 0 -> {
						BeaconBlockEntityMixin.this.levels = value;
					}
					case 1 -> {
						// The selection sound plays only on the server and only while the beacon
						// has at least one beam section; it plays before the new primary effect is
						// stored.
						if (!BeaconBlockEntityMixin.this.level.isClientSide() && !BeaconBlockEntityMixin.this.beamSections.isEmpty()) {
							BeaconBlockEntity.playSound(BeaconBlockEntityMixin.this.level, BeaconBlockEntityMixin.this.worldPosition, SoundEvents.BEACON_POWER_SELECT);
						}

						BeaconBlockEntityMixin.this.primaryPower = BeaconBlockEntityMixin.filterEffect(BeaconMenu.decodeEffect(value));
					}
					case 2 -> {
						BeaconBlockEntityMixin.this.secondaryPower = BeaconBlockEntityMixin.filterEffect(BeaconMenu.decodeEffect(value));
					}
				}

			}

			// Must stay at 3 to match the three indices handled by `get` and `set`.
			public int getCount() {
				return 3;
			}
		};
	}
}
