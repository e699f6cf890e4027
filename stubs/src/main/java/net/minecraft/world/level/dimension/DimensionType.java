// Stand-in for Minecraft's DimensionType: the dimension facts this mod reads.
package net.minecraft.world.level.dimension;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.attribute.EnvironmentAttributeMap;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.timeline.Timeline;

public record DimensionType(boolean hasFixedTime, boolean hasSkyLight, boolean hasCeiling,
        EnvironmentAttributeMap attributes, List<Holder<Timeline>> timelines, Optional<Holder<WorldClock>> defaultClock) {
}
