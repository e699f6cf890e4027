// Stand-in for Fabric API's UseItemCallback: called when a player uses an item; the first result other than PASS wins.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface UseItemCallback {
	Event<UseItemCallback> EVENT = new Event<>(listeners -> (player, level, hand) -> {
		for (UseItemCallback listener : listeners) {
			InteractionResult result = listener.interact(player, level, hand);
			if (!(result instanceof InteractionResult.Pass)) {
				return result;
			}
		}
		return InteractionResult.PASS;
	});

	InteractionResult interact(Player player, Level level, InteractionHand hand);
}
