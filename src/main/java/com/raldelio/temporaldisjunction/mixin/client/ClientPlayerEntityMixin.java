/*
 * Hooks the local player so that its input and network traffic follow disjunction fields. In a
 * rewinding field, sneaking is read from the pose. Structure-block screens for the mod's unit
 * block entity are replaced by the mod's own screen. Each hotbar slot change is reported to the
 * server as a slot memory write, and movement packets are withheld on passes where the client
 * should not tick, unless the player is immune.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.TemporalDisjunctionMod;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnitBlockEntity;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnitClient;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnitScreen;
import com.raldelio.temporaldisjunction.packets.WriteMemoryC2SPacket;
import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.StructureBlockEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LocalPlayer.class)
public abstract class ClientPlayerEntityMixin extends Player {
	public ClientPlayerEntityMixin(Level world, GameProfile profile) {
		super(world, profile);
	}


	/**
	 * This holds the slot seen at the last reported change and starts at 0, so a player who first
	 * holds another slot triggers a report on the first tick.
	 */
	private int lastSelectedSlot = 0;

	@Shadow @Final protected Minecraft minecraft;

	@Inject(at = @At("HEAD"), method = "isShiftKeyDown", cancellable = true)
	private void onIsSneaking(CallbackInfoReturnable<Boolean> cir) {
		DisjunctionField region = TemporalDisjunctionUnitClient.getDisjunctionFieldOfClient(this.position());
        // In a rewinding field, the sneak state comes from the current pose rather than from key
        // input.
        if (region != null && region.isRewind) {
			cir.setReturnValue(this.getPose() == Pose.CROUCHING);
		}
	}

	@Inject(at = @At("HEAD"), method = "openStructureBlock", cancellable = true)
	private void onOpenStructureBlockScreen(StructureBlockEntity structureBlock, CallbackInfo ci) {
		// Only the mod's unit block entity gets the replacement screen; other structure blocks
		// fall through to vanilla, and the cancel stops vanilla from opening its own screen.
		if (structureBlock instanceof TemporalDisjunctionUnitBlockEntity && Minecraft.getInstance().player != null) {
			this.minecraft.setScreen(new TemporalDisjunctionUnitScreen((TemporalDisjunctionUnitBlockEntity) structureBlock, Minecraft.getInstance().player));
			ci.cancel();
		}
	}

	@Inject(at = @At("HEAD"), method = "tick")
	private void onTick(CallbackInfo ci) {
		try {
		if (lastSelectedSlot != this.getInventory().getSelectedSlot()) {
			FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
			Vec3 pos = this.position();
			buf.writeUtf("slot");
			buf.writeUtf(this.level().dimension().identifier().toString());

			// The slot being left is written here, not the newly selected one.
			buf.writeInt(this.lastSelectedSlot);
			buf.writeUUID(this.getUUID());
			buf.writeDouble(pos.x);
			buf.writeDouble(pos.y);
			buf.writeDouble(pos.z);
			ClientPlayNetworking.send(new WriteMemoryC2SPacket(buf));
			// The field is updated only after the send, so if building or sending throws, the
			// catch leaves the old value and the change is reported again on the next tick.
			lastSelectedSlot = this.getInventory().getSelectedSlot();
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Inject(method = "sendPosition", at = @At("HEAD"), cancellable = true)
	private void onSendMovementPackets(CallbackInfo ci) {
		// Immune players always send their position, whatever the current tick pass.
		if (TemporalDisjunctionUnitClient.isPlayerImmune(this)) {
			return;
		}
		// Skipping sendPosition on passes where this position should not tick keeps position
		// updates in step with the field's tick passes.
		if (!TemporalDisjunctionUnitClient.shouldTickClient(TemporalDisjunctionMod.currentTickPass, this.position())) {
			ci.cancel();
		}
	}

}
