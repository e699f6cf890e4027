/*
 * Declares no members, so it adds nothing to MinecraftServer.
 */
package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(MinecraftServer.class)
public interface IMinecraftServer {
}
