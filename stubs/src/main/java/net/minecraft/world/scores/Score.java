// Stand-in for Minecraft's Score: one holder's value for one objective.
package net.minecraft.world.scores;

public class Score {
    /**
     * Always 0 here, unlike Minecraft, where it returns the stored score.
     */
    public int value() {
        return 0;
    }
}
