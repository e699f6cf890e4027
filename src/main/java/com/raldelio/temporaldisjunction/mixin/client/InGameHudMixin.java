/*
 * Hooks the in-game HUD so titles and the action-bar overlay behave inside time fields. It keeps
 * its own unswapped copy of the title fade and stay times, swaps fade-in and fade-out while the
 * player stands in a rewinding field, and sends the server a WriteMemoryC2SPacket describing the
 * old state whenever a title, subtitle, overlay message or timing is about to be replaced or
 * expire. Every packet starts with a tag string, the dimension id, the player's x, y, z and UUID,
 * followed by tag-specific data.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnitClient;
import com.raldelio.temporaldisjunction.packets.WriteMemoryC2SPacket;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Gui.class)
public class InGameHudMixin {

    @Shadow
    @Nullable
    private Component subtitle;
    @Shadow
    @Nullable
    private Component title;
    @Shadow
    private int titleFadeInTime;
    @Shadow
    private int titleTime;
    @Shadow
    private int titleFadeOutTime;
    @Shadow
    @Final
    private Minecraft minecraft;
    @Shadow
    private int overlayMessageTime;
    @Shadow
    @Nullable
    private Component overlayMessageString;

    @Shadow private int titleStayTime;
    /**
     * Cleared by the first render, which copies the HUD's starting title times into the original
     * fields before any swap can touch them.
     */
    private boolean first = true;
    /**
     * The live fade fields may hold swapped values during a rewind, so these originals are what
     * gets restored each frame and reported to the server.
     */
    private int originalTitleFadeInTime;
    private int originalTitleFadeOutTime;
    private int originalTitleStayTime;

    @Inject(at = @At("HEAD"), method = "extractRenderState")
    private void onExtractRenderState(GuiGraphicsExtractor context, DeltaTracker tickCounter, CallbackInfo ci) {
        if(first) {
            originalTitleFadeInTime = titleFadeInTime;
            originalTitleFadeOutTime = titleFadeOutTime;
            originalTitleStayTime = titleStayTime;
            first = false;
        }
        // Without a player there is no position to look up, so the live times keep whatever values
        // they already had.
        if(minecraft.player == null)
            return;
        DisjunctionField region = TemporalDisjunctionUnitClient.getDisjunctionFieldOfClient(minecraft.player.position());
        // Rewind plays the title backward, so fade-in and fade-out trade places: with fade-in 10
        // and fade-out 20 ticks, a rewinding field shows fade-in 20 and fade-out 10. Stay time is
        // never swapped.
        if(region != null && region.isRewind) {
            titleFadeInTime = originalTitleFadeOutTime;
            titleFadeOutTime = originalTitleFadeInTime;
        }
        else
        {
            // Outside a rewinding field the live times are reset from the originals on every
            // frame, undoing any earlier swap.
            titleFadeInTime = originalTitleFadeInTime;
            titleFadeOutTime = originalTitleFadeOutTime;
        }
    }

    /**
     * After the HUD resets its times to defaults, those become the new originals, so the next
     * render does not restore stale values.
     */
    @Inject(at = @At("TAIL"), method = "resetTitleTimes")
    private void onResetTitleTimes(CallbackInfo info) {
        originalTitleFadeInTime = titleFadeInTime;
        originalTitleFadeOutTime = titleFadeOutTime;
        originalTitleStayTime = titleStayTime;
    }


    /**
     * Runs before the new times are applied, so the original fields still hold the previous
     * timing, and those old values are what the titlefade packet reports.
     */
    @Inject(at = @At("HEAD"), method = "setTimes")
    private void onSetTimes(int fadeInTime, int stayTime, int fadeOutTime, CallbackInfo info) {
        if(minecraft.player == null || minecraft.level == null)
            return;

        FriendlyByteBuf buf = createBuffer();

        buf.writeUtf("titlefade");
        buf.writeUtf(minecraft.level.dimension().identifier().toString());
        buf.writeDouble(minecraft.player.position().x);
        buf.writeDouble(minecraft.player.position().y);
        buf.writeDouble(minecraft.player.position().z);
        buf.writeUUID(minecraft.player.getUUID());
        // Written as fade-in, fade-out, stay, unlike the fade-in, stay, fade-out order of the
        // setTimes parameters.
        buf.writeInt(originalTitleFadeInTime);
        buf.writeInt(originalTitleFadeOutTime);
        buf.writeInt(originalTitleStayTime);

        ClientPlayNetworking.send(new WriteMemoryC2SPacket(buf));
    }

    /**
     * Must run after the head hook so the packet above carries the old values; only then are the
     * new times taken as originals.
     */
    @Inject(at = @At("TAIL"), method = "setTimes")
    private void onSetTimesEnd(int fadeInTime, int stayTime, int fadeOutTime, CallbackInfo info) {
        originalTitleFadeInTime = fadeInTime;
        originalTitleFadeOutTime = fadeOutTime;
        originalTitleStayTime = stayTime;
    }


    /**
     * Fires only when a subtitle is already showing, capturing the title and subtitle about to be
     * replaced under the cleartitle tag.
     */
    @Inject(at = @At("HEAD"), method = "setSubtitle")
    private void onSetSubtitle(Component subtitle, CallbackInfo info) {
        var client = Minecraft.getInstance();
        if(client.player == null || client.level == null || this.subtitle == null)
            return;

        FriendlyByteBuf buf = createBuffer();
        buf.writeUtf("cleartitle");
        buf.writeUtf(client.level.dimension().identifier().toString());
        buf.writeDouble(client.player.position().x);
        buf.writeDouble(client.player.position().y);
        buf.writeDouble(client.player.position().z);
        buf.writeUUID(client.player.getUUID());

        CompoundTag nbt = new CompoundTag();
        // A subtitle can be set with no title, so the title is written only when present.
        if(title != null) {
            putComponent(nbt, "title", title);
        }
        putComponent(nbt, "subtitle", this.subtitle);
        buf.writeNbt(nbt);

        ClientPlayNetworking.send(new WriteMemoryC2SPacket(buf));
    }

    /**
     * Mirrors the subtitle hook: only an existing title triggers a packet, and the old title plus
     * any subtitle go under cleartitle. Showing a first title on an empty HUD sends nothing.
     */
    @Inject(at = @At("HEAD"), method = "setTitle")
    private void onSetTitle(Component title, CallbackInfo info) {
        var client = Minecraft.getInstance();
        if(client.player == null || client.level == null || this.title == null)
            return;

        FriendlyByteBuf buf = createBuffer();
        buf.writeUtf("cleartitle");
        buf.writeUtf(client.level.dimension().identifier().toString());
        buf.writeDouble(client.player.position().x);
        buf.writeDouble(client.player.position().y);
        buf.writeDouble(client.player.position().z);
        buf.writeUUID(client.player.getUUID());

        CompoundTag nbt = new CompoundTag();
        putComponent(nbt, "title", this.title);
        if(subtitle != null) {
            putComponent(nbt, "subtitle", subtitle);
        }
        buf.writeNbt(nbt);

        ClientPlayNetworking.send(new WriteMemoryC2SPacket(buf));
    }

    /**
     * Reports the overlay message about to be overwritten; nothing is sent if none was showing.
     */
    @Inject(at = @At("HEAD"), method = "setOverlayMessage")
    private void onSetOverlayMessage(Component overlayMessage, boolean tinted, CallbackInfo info) {
        var client = Minecraft.getInstance();
        if(client.player == null || client.level == null || overlayMessageString == null)
            return;

        FriendlyByteBuf buf = createBuffer();
        buf.writeUtf("clearoverlaymessage");
        buf.writeUtf(client.level.dimension().identifier().toString());
        buf.writeDouble(client.player.position().x);
        buf.writeDouble(client.player.position().y);
        buf.writeDouble(client.player.position().z);
        buf.writeUUID(client.player.getUUID());

        CompoundTag nbt = new CompoundTag();
        putComponent(nbt, "overlayMessage", overlayMessageString);
        buf.writeNbt(nbt);

        ClientPlayNetworking.send(new WriteMemoryC2SPacket(buf));

    }

    /**
     * Runs before the HUD counts its timers down. For an int, x > 0 && x - 1 <= 0 holds only when
     * x is 1, so each block fires on the tick its timer will reach zero; for example,
     * overlayMessageTime 1 drops to 0 during this tick.
     */
    @Inject(at = @At("HEAD"), method = "tick()V")
    private void onTick(CallbackInfo info) {
        if (overlayMessageTime > 0 && overlayMessageTime - 1 <= 0) {
            var client = net.minecraft.client.Minecraft.getInstance();
            if(client.player != null && client.level != null && overlayMessageString != null) {
                FriendlyByteBuf buf = createBuffer();
                buf.writeUtf("clearoverlaymessage");
                buf.writeUtf(client.level.dimension().identifier().toString());
                buf.writeDouble(client.player.position().x);
                buf.writeDouble(client.player.position().y);
                buf.writeDouble(client.player.position().z);
                buf.writeUUID(client.player.getUUID());

                CompoundTag nbt = new CompoundTag();
                putComponent(nbt, "overlayMessage", overlayMessageString);
                buf.writeNbt(nbt);

                ClientPlayNetworking.send(new WriteMemoryC2SPacket(buf));
            }
        }

        // The title expiry packet is sent even when title and subtitle are both null, in which
        // case the NBT compound is empty.
        if (titleTime > 0 && titleTime - 1 <= 0) {
            var client = net.minecraft.client.Minecraft.getInstance();
            if(client.player == null || client.level == null)
                return;

            FriendlyByteBuf buf = createBuffer();
            buf.writeUtf("cleartitle");
            buf.writeUtf(client.level.dimension().identifier().toString());
            buf.writeDouble(client.player.position().x);
            buf.writeDouble(client.player.position().y);
            buf.writeDouble(client.player.position().z);
            buf.writeUUID(client.player.getUUID());

            CompoundTag nbt = new CompoundTag();
            if(title != null) {
                putComponent(nbt, "title", title);
            }
            if(subtitle != null) {
                putComponent(nbt, "subtitle", subtitle);
            }
            buf.writeNbt(nbt);

            ClientPlayNetworking.send(new WriteMemoryC2SPacket(buf));
        }
    }

    /**
     * A new unpooled heap buffer per packet, so no buffer is shared between sends.
     */
    private static FriendlyByteBuf createBuffer() {
        return new FriendlyByteBuf(Unpooled.buffer());
    }

    /**
     * Encodes the component into NBT with its codec; if encoding fails, the result is empty and
     * the key is left out of the tag.
     */
    private static void putComponent(CompoundTag tag, String key, Component component) {
        ComponentSerialization.CODEC.encodeStart(NbtOps.INSTANCE, component).result()
            .ifPresent(encoded -> tag.put(key, encoded));
    }
}
