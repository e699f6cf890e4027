// Stand-in for Minecraft's DataComponents: the vanilla component types this mod uses, registered in DATA_COMPONENT_TYPE.
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class DataComponents {
	public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name");

	private static <T> DataComponentType<T> register(String name) {
		return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name), DataComponentType.<T>builder().build());
	}
}
