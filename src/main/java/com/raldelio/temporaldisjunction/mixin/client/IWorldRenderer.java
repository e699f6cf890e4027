/*
 * Opens the level renderer's private tick counter and block-destruction progress map, and invokes
 * its private removal routine, so other code can read or change the counter and drop
 * breaking-progress entries.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.server.level.BlockDestructionProgress;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(LevelRenderer.class)
public interface IWorldRenderer {

    /**
     * With no name given, Mixin takes the field name ticks from getTicks.
     */
    @Accessor
    int getTicks();

    @SuppressWarnings("checkstyle:MethodName")
    @Accessor("destroyingBlocks")
    Int2ObjectMap<BlockDestructionProgress> getBlockBreakingInfos();

    @Accessor
    void setTicks(int ticks);

    @SuppressWarnings("checkstyle:MethodName")
    @Invoker("removeProgress")
    void invokeRemoveBlockBreakingInfo(BlockDestructionProgress info);
}
