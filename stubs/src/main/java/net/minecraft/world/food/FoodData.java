// Stand-in for Minecraft's FoodData: only what this mod calls.
package net.minecraft.world.food;

public class FoodData {
    /**
     * Ignored here; the game's FoodData stores the values.
     */
    public void setFoodLevel(int foodLevel) {}
    public void setSaturation(float saturation) {}
}
