// Stand-in for Minecraft's FeatureFlagSet: only the type of a set of enabled features.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
}
