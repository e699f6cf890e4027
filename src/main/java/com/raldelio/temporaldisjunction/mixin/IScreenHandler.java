/*
 * Exposes two private fields of AbstractContainerMenu for reading: the menu's type and its list of
 * data slots.
 */
package com.raldelio.temporaldisjunction.mixin;

import java.util.List;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractContainerMenu.class)
public interface IScreenHandler {
    /**
     * Reads the handler's menuType, which holds its type.
     */
    @Accessor("menuType")
    MenuType<?> getType();

    /**
     * Reads dataSlots, the menu's list of DataSlot entries, under the name getProperties.
     */
    @Accessor("dataSlots")
    List<DataSlot> getProperties();
}
