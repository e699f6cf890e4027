// Stand-in for Minecraft's GameRules: each rule has its default value.
package net.minecraft.world.level.gamerules;

public class GameRules {
    public static final GameRule<Boolean> ADVANCE_TIME = new GameRule<>("advance_time", true);
    public static final GameRule<Boolean> ADVANCE_WEATHER = new GameRule<>("advance_weather", true);
    public static final GameRule<Boolean> MOB_GRIEFING = new GameRule<>("mob_griefing", true);

    public <T> T get(GameRule<T> rule) {
        // Always the default; this stub keeps no per-world value.
        return rule.defaultValue();
    }
}
