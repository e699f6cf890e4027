/*
 * Reports creative tab selections to the server. Each call to selectTab with a local player
 * present sends a memory-write packet tagged creativeinventory_selecttab, carrying the dimension
 * id, player x/y/z, UUID and an NBT compound holding a tab's registry id; nothing is sent without
 * a player.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import com.raldelio.temporaldisjunction.packets.WriteMemoryC2SPacket;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CreativeModeInventoryScreen.class)
public class CreativeInventoryScreenMixin {

    /**
     * A shadow of the static field, so its value is shared by every creative screen.
     */
    @Shadow private static CreativeModeTab selectedTab;

    @Inject(at = @At("HEAD"), method = "selectTab")
    private void onSetSelectedTab(CreativeModeTab itemGroup, CallbackInfo ci) {
        Player player = Minecraft.getInstance().player;
        if (player != null) {
            FriendlyByteBuf packet = new FriendlyByteBuf(Unpooled.buffer());
            packet.writeUtf("creativeinventory_selecttab");
            packet.writeUtf(player.level().dimension().identifier().toString());
            packet.writeDouble(player.position().x);
            packet.writeDouble(player.position().y);
            packet.writeDouble(player.position().z);
            packet.writeUUID(player.getUUID());
            CompoundTag nbt = new CompoundTag();
            // Because this runs at HEAD, selectedTab still holds the tab being left, not the
            // itemGroup argument, so the id of the previous tab is encoded; if encoding fails, the
            // itemGroup key is left out of the compound.
            BuiltInRegistries.CREATIVE_MODE_TAB.byNameCodec()
                    .encodeStart(NbtOps.INSTANCE, selectedTab)
                    .result()
                    .ifPresent(value -> nbt.put("itemGroup", value));
            packet.writeNbt(nbt);
            ClientPlayNetworking.send(new WriteMemoryC2SPacket(packet));
        }
    }
}
