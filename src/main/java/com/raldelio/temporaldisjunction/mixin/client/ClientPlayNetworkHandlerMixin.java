/*
 * When the client receives a clear-titles packet, this captures the title currently shown on the
 * HUD and sends it to the server as a memory-write packet tagged cleartitle. The fields are
 * written in a fixed order that the receiver must read in the same order: tag, dimension id,
 * player x/y/z, player UUID, an NBT compound with the encoded title and subtitle, then the
 * fade-in, stay and fade-out tick counts. IInGameHud supplies the HUD fields.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import com.raldelio.temporaldisjunction.TemporalDisjunctionMod;
import com.raldelio.temporaldisjunction.packets.WriteMemoryC2SPacket;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.CommonListenerCookie;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.protocol.game.ClientboundClearTitlesPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public abstract class ClientPlayNetworkHandlerMixin extends ClientCommonPacketListenerImpl {
    @Shadow
    public abstract ClientLevel getLevel();

    protected ClientPlayNetworkHandlerMixin(Minecraft client, Connection connection, CommonListenerCookie connectionState) {
        super(client, connection, connectionState);
    }


    /**
     * The HEAD injection runs before vanilla clears the HUD, so the getters below still see the
     * title that is about to disappear.
     */
    @Inject(at = @At("HEAD"), method = "handleTitlesClear")
    private void onClearTitle(ClientboundClearTitlesPacket packet, CallbackInfo ci) {
        // Nothing is sent before a local player exists, since the payload needs its position and
        // UUID.
        if (minecraft.player != null) {
            FriendlyByteBuf buf = createBuffer();
            buf.writeUtf("cleartitle");
            buf.writeUtf(getLevel().dimension().identifier().toString());
            buf.writeDouble(minecraft.player.position().x);
            buf.writeDouble(minecraft.player.position().y);
            buf.writeDouble(minecraft.player.position().z);
            buf.writeUUID(minecraft.player.getUUID());
            IInGameHud hud = (IInGameHud) minecraft.gui;
            CompoundTag compound = new CompoundTag();
            // A missing title or subtitle leaves its key absent from the compound rather than
            // writing a null.
            if (hud.getTitle() != null) {
                putComponent(compound, "title", hud.getTitle());
            }
            if (hud.getSubTitle() != null) {
                putComponent(compound, "subtitle", hud.getSubTitle());
            }
            buf.writeNbt(compound);
            // The ticks are written as fade-in, stay, fade-out, which is not the order the
            // accessors are declared in IInGameHud.
            buf.writeInt(hud.getTitleFadeInTicks());
            buf.writeInt(hud.getTitleRemainTicks());
            buf.writeInt(hud.getTitleFadeOutTicks());
            ClientPlayNetworking.send(new WriteMemoryC2SPacket(buf));
            TemporalDisjunctionMod.LOGGER.info("title saved (clear)");
        }
    }

    private static FriendlyByteBuf createBuffer() {
        return new FriendlyByteBuf(Unpooled.buffer());
    }

    /**
     * Encodes the component into NBT with the component codec; if encoding fails the result is
     * empty and the key is silently skipped.
     */
    private static void putComponent(CompoundTag compound, String key, Component component) {
        ComponentSerialization.CODEC.encodeStart(NbtOps.INSTANCE, component)
                .result()
                .ifPresent(value -> compound.put(key, value));
    }
}
