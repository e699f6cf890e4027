// Stand-in for Minecraft's BedRule: when a bed lets a player sleep and set a spawn.
package net.minecraft.world.attribute;

import net.minecraft.world.level.Level;

public record BedRule(Rule canSleep, Rule canSetSpawn) {
    public enum Rule {
        ALWAYS,
        WHEN_DARK,
        NEVER;

        // Darkness is not modelled here, so WHEN_DARK never passes.
        public boolean test(Level level) {
            return this == ALWAYS;
        }
    }
}
