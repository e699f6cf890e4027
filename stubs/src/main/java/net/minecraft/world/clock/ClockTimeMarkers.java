// Stand-in for Minecraft's ClockTimeMarkers: only the marker keys this mod compares against.
package net.minecraft.world.clock;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class ClockTimeMarkers {
    private static final ResourceKey<Registry<ClockTimeMarker>> REGISTRY = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("clock_time_marker"));

    public static final ResourceKey<ClockTimeMarker> ROLL_VILLAGE_SIEGE = ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace("roll_village_siege"));
    public static final ResourceKey<ClockTimeMarker> WAKE_UP_FROM_SLEEP = ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace("wake_up_from_sleep"));
}
