// Stand-in for Minecraft's ClientboundSetTimePacket: holds its values; no behaviour.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundSetTimePacket implements Packet<Object> {
}
