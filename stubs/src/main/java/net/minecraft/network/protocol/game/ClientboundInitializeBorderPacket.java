// Stand-in for Minecraft's ClientboundInitializeBorderPacket: only the target of this mod's accessor.
package net.minecraft.network.protocol.game;

public class ClientboundInitializeBorderPacket {
}
