package com.raldelio.temporaldisjunction;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1269;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

/**
 * Listeners are run in registration order, and the first one that returns a result other than
 * field_5811 decides the outcome.
 */
public interface BlockUpdateCallback {
    Event<BlockUpdateCallback> EVENT = EventFactory.createArrayBacked(BlockUpdateCallback.class,
            (listeners) -> (pos, oldState, newState) -> {
                for (BlockUpdateCallback listener : listeners) {
                    class_1269 result = listener.fire(pos, oldState, newState);
                    // A non-default result stops the loop, so the listeners after it are not
                    // called.
                    if (result != class_1269.field_5811) {
                        return result;
                    }
                }
                // With no listeners, or when every listener passes, the event returns field_5811.
                return class_1269.field_5811;
            });

    class_1269 fire(class_2338 pos, class_2680 oldState, class_2680 newState);
}
