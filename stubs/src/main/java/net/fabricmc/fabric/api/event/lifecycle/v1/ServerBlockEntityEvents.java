// Stand-in for Fabric API's ServerBlockEntityEvents: a block entity loaded into / unloaded from a server level.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ServerBlockEntityEvents {
	public static final Event<Load> BLOCK_ENTITY_LOAD = new Event<>(listeners -> (blockEntity, level) -> {
		for (Load listener : listeners) {
			listener.onLoad(blockEntity, level);
		}
	});

	public static final Event<Unload> BLOCK_ENTITY_UNLOAD = new Event<>(listeners -> (blockEntity, level) -> {
		for (Unload listener : listeners) {
			listener.onUnload(blockEntity, level);
		}
	});

	public interface Load {
		void onLoad(BlockEntity blockEntity, ServerLevel level);
	}

	public interface Unload {
		void onUnload(BlockEntity blockEntity, ServerLevel level);
	}
}
