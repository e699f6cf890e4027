package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.network.protocol.game.ClientboundInitializeBorderPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ClientboundInitializeBorderPacket.class)
public interface IWorldBorderInitializeS2CPacket {

    /**
     * The getter and the setter both target the same oldSize.
     */
    @Accessor("oldSize")
    double getSize();
    @Accessor("oldSize")
    void setSize(double size);
}
