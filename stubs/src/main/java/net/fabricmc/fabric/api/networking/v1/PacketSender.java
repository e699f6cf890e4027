// Stand-in for Fabric API's PacketSender: only passed to listeners here; the mod sends nothing through it.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
