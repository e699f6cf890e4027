// Stand-in for Minecraft's ServerRecipeBook: only the type, as a mixin target.
package net.minecraft.stats;

public class ServerRecipeBook {
}
