// Stand-in for Minecraft's ClientboundClearTitlesPacket: holds its values; no behaviour.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundClearTitlesPacket(boolean resetTimes) implements Packet<Object> {
}
