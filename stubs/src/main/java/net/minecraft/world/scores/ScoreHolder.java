// Stand-in for Minecraft's ScoreHolder: only what this mod calls.
package net.minecraft.world.scores;

public interface ScoreHolder {
    String getScoreboardName();
}
