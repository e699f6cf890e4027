// Stand-in for Minecraft's MenuType: only the type this mod names.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
}
