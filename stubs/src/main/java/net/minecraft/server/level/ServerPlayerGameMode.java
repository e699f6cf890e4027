// Stand-in for Minecraft's ServerPlayerGameMode: only the type, as a mixin target.
package net.minecraft.server.level;

public class ServerPlayerGameMode {
}
