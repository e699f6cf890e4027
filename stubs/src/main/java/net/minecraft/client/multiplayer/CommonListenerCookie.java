// Stand-in for Minecraft's CommonListenerCookie: only the type this mod names.
package net.minecraft.client.multiplayer;

public class CommonListenerCookie {
}
