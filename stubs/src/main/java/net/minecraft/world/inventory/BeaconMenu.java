// Stand-in for Minecraft's BeaconMenu: only what this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;

import org.jetbrains.annotations.Nullable;

public class BeaconMenu extends AbstractContainerMenu {
    public BeaconMenu(int containerId) {
        super(containerId);
    }

    /**
     * Every effect encodes to 0 and every id decodes to null here, unlike the game, which maps
     * effects through their registry ids.
     */
    public static int encodeEffect(@Nullable Holder<MobEffect> effect) {
        return 0;
    }

    @Nullable
    public static Holder<MobEffect> decodeEffect(int id) {
        return null;
    }
}
