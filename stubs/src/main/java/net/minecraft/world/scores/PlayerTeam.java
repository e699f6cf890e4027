// Stand-in for Minecraft's PlayerTeam: only what this mod calls.
package net.minecraft.world.scores;

import java.util.HashSet;
import java.util.Set;

public class PlayerTeam {
    private final Set<String> players = new HashSet<>();

    /**
     * Always null here, unlike Minecraft, where a team returns its own name.
     */
    public String getName() { return null; }
    public Set<String> getPlayers() { return players; }
}
