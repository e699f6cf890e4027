// Stand-in for Minecraft's ClientboundSetBorderLerpSizePacket: only the target of this mod's accessor.
package net.minecraft.network.protocol.game;

public class ClientboundSetBorderLerpSizePacket {
}
