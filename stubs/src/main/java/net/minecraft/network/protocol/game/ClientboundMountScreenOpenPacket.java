// Stand-in for Minecraft's ClientboundMountScreenOpenPacket: only the type this mod checks for.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundMountScreenOpenPacket implements Packet<Object> {
}
