// Stand-in for Minecraft's CreativeModeTab: only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.core.HolderLookup;

public class CreativeModeTab {
    // What a tab's contents are built with; the mod reads only the registry lookup.
    public record ItemDisplayParameters(HolderLookup.Provider holders) {
    }
}
