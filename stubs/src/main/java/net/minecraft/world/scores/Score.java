// Stand-in for Minecraft's Score: one holder's value for one objective.
package net.minecraft.world.scores;

public class Score {
    private int value;

    public int value() {
        return value;
    }
}
