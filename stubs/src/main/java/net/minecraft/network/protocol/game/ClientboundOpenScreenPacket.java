// Stand-in for Minecraft's ClientboundOpenScreenPacket: only the type this mod checks for.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundOpenScreenPacket implements Packet<Object> {
}
