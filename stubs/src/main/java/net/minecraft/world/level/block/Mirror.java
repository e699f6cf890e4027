// Stand-in for Minecraft's Mirror.
package net.minecraft.world.level.block;

import net.minecraft.network.chat.Component;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    // The label a mirror button shows; the game's arrow symbols are not copied, the constant's name stands in.
    public Component symbol() {
        return Component.literal(name());
    }
}
