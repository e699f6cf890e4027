// Stand-in for Minecraft's PlayerAdvancements: only what this mod calls.
package net.minecraft.server;

import net.minecraft.advancements.AdvancementHolder;

public class PlayerAdvancements {
    /**
     * Grants nothing and returns false here. The game's returns true when the criterion is newly
     * granted.
     */
    public boolean award(AdvancementHolder advancement, String criterion) { return false; }

    public boolean revoke(AdvancementHolder advancement, String criterion) { return false; }
}
