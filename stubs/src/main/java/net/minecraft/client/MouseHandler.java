// Stand-in for Minecraft's MouseHandler: only a mixin target here.
package net.minecraft.client;

public class MouseHandler {
}
