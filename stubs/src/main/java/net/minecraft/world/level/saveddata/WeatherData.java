// Stand-in for Minecraft's WeatherData: a level's weather timers and flags (clear weather: nothing sets them).
package net.minecraft.world.level.saveddata;

public class WeatherData {
    public int getClearWeatherTime() {
        return 0;
    }

    public int getRainTime() {
        return 0;
    }

    public int getThunderTime() {
        return 0;
    }

    public boolean isRaining() {
        return false;
    }

    public boolean isThundering() {
        return false;
    }
}
