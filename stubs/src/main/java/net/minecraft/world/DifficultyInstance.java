// Stand-in for Minecraft's DifficultyInstance: only the type, captured as a local by a mixin.
package net.minecraft.world;

public class DifficultyInstance {
}
