// Stand-in for Minecraft's EnvironmentAttributeReader: only what this mod calls.
package net.minecraft.world.attribute;

import net.minecraft.core.BlockPos;

public interface EnvironmentAttributeReader {
    <Value> Value getValue(EnvironmentAttribute<Value> attribute, BlockPos pos);
}
