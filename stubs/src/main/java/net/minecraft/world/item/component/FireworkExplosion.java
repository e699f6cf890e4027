// Stand-in for Minecraft's FireworkExplosion: only what this mod calls.
package net.minecraft.world.item.component;

public class FireworkExplosion {
}
