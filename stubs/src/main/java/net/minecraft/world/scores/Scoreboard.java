// Stand-in for Minecraft's Scoreboard: keeps scores by holder name; no objectives or teams are ever created.
package net.minecraft.world.scores;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, Map<Objective, int[]>> scores = new HashMap<>();

    // Objectives and teams are created by commands the stand-in does not have.
    public Objective getObjective(String name) { return null; }

    public ScoreAccess getOrCreatePlayerScore(ScoreHolder holder, Objective objective) {
        int[] value = scores.computeIfAbsent(holder.getScoreboardName(), k -> new HashMap<>())
                .computeIfAbsent(objective, k -> new int[1]);
        return new ScoreAccess() {
            @Override public void set(int score) { value[0] = score; }
        };
    }

    public Object2IntMap<Objective> listPlayerScores(ScoreHolder holder) {
        Object2IntMap<Objective> result = new Object2IntOpenHashMap<>();
        Map<Objective, int[]> holderScores = scores.get(holder.getScoreboardName());
        if (holderScores != null) holderScores.forEach((objective, value) -> result.put(objective, value[0]));
        return result;
    }

    public void resetSinglePlayerScore(ScoreHolder holder, Objective objective) {
        Map<Objective, int[]> holderScores = scores.get(holder.getScoreboardName());
        if (holderScores != null) holderScores.remove(objective);
    }

    /**
     * Always null here, unlike Minecraft, which returns the team with that name.
     */
    public PlayerTeam getPlayerTeam(String name) { return null; }

    /**
     * Only adds the name here; Minecraft first removes the player from any other team.
     */
    public boolean addPlayerToTeam(String playerName, PlayerTeam team) {
        return team.getPlayers().add(playerName);
    }

    public void removePlayerFromTeam(String playerName, PlayerTeam team) {
        if (!team.getPlayers().remove(playerName)) {
            throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.getName() + "'.");
        }
    }
}
