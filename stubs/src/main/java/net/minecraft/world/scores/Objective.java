// Stand-in for Minecraft's Objective: only what this mod calls.
package net.minecraft.world.scores;

public class Objective {
    // No objective is ever created here (Scoreboard.getObjective finds none).
    public String getName() { return null; }
}
