// Stand-in for Minecraft's ServerCommonPacketListenerImpl: only the type, as a mixin target.
package net.minecraft.server.network;

public abstract class ServerCommonPacketListenerImpl {
}
