// Stand-in for Minecraft's Objective: only what this mod calls.
package net.minecraft.world.scores;

public class Objective {
}
