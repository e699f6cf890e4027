// Stand-in for Minecraft's EnvironmentAttributes: only the attributes this mod reads.
package net.minecraft.world.attribute;

public class EnvironmentAttributes {
    public static final EnvironmentAttribute<Float> SUN_ANGLE = new EnvironmentAttribute<>("visual/sun_angle", 0.0F, false);
    public static final EnvironmentAttribute<Float> SKY_LIGHT_FACTOR = new EnvironmentAttribute<>("visual/sky_light_factor", 1.0F, false);
    public static final EnvironmentAttribute<Float> SKY_LIGHT_LEVEL = new EnvironmentAttribute<>("visual/sky_light_level", 15.0F, false);
}
