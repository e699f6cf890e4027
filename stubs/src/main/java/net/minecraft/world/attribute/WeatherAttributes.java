// Stand-in for Minecraft's WeatherAttributes: the weather layers (none are modelled here).
package net.minecraft.world.attribute;

public class WeatherAttributes {
    public static void addBuiltinLayers(EnvironmentAttributeSystem.Builder builder, WeatherAccess weather) {
    }

    public interface WeatherAccess {
        float rainLevel();

        float thunderLevel();
    }
}
