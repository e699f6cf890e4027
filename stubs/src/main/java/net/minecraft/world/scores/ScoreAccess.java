// Stand-in for Minecraft's ScoreAccess: only what this mod calls.
package net.minecraft.world.scores;

public interface ScoreAccess {
    void set(int score);
}
