// Stand-in for Fabric API's LevelRenderEvents: called by the level renderer (nothing renders here).
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelRenderEvents {
	public static final Event<BeforeTranslucentTerrain> BEFORE_TRANSLUCENT_TERRAIN = new Event<>(listeners -> context -> {
		for (BeforeTranslucentTerrain listener : listeners) {
			listener.beforeTranslucentTerrain(context);
		}
	});

	@FunctionalInterface
	public interface BeforeTranslucentTerrain {
		void beforeTranslucentTerrain(LevelRenderContext context);
	}
}
