// Stand-in for Minecraft's Packet: a marker; T is the game's listener type, which this stand-in does not model.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
