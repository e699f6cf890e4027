package com.raldelio.temporaldisjunction;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Listeners are run in registration order, and the first one that returns a result other than
 * PASS decides the outcome.
 */
public interface BlockUpdateCallback {
    Event<BlockUpdateCallback> EVENT = EventFactory.createArrayBacked(BlockUpdateCallback.class,
            (listeners) -> (pos, oldState, newState) -> {
                for (BlockUpdateCallback listener : listeners) {
                    InteractionResult result = listener.fire(pos, oldState, newState);
                    // A non-default result stops the loop, so the listeners after it are not
                    // called.
                    if (result != InteractionResult.PASS) {
                        return result;
                    }
                }
                // With no listeners, or when every listener passes, the event returns PASS.
                return InteractionResult.PASS;
            });

    InteractionResult fire(BlockPos pos, BlockState oldState, BlockState newState);
}
