// Stand-in for Fabric API's FabricClientCommandSource: the source of a client-side command.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public interface FabricClientCommandSource {
	void sendFeedback(Component message);

	LocalPlayer getPlayer();

	ClientLevel getLevel();
}
