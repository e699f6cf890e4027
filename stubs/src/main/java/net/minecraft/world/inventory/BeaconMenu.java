// Stand-in for Minecraft's BeaconMenu: only what this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;

import org.jetbrains.annotations.Nullable;

public class BeaconMenu extends AbstractContainerMenu {
    // Read by the mod through its IBeaconMenu / BeaconMenuAccessor accessor mixins.
    private final ContainerData beaconData;

    public BeaconMenu(int containerId, ContainerData beaconData) {
        super(containerId);
        this.beaconData = beaconData;
    }

    public static int encodeEffect(@Nullable Holder<MobEffect> effect) {
        return 0;
    }

    @Nullable
    public static Holder<MobEffect> decodeEffect(int id) {
        return null;
    }
}
