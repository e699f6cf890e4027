// Stand-in for Minecraft's DataComponentType: a typed key for an ItemStack's data.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

public final class DataComponentType<T> {
	private DataComponentType() {
	}

	public static <T> Builder<T> builder() {
		return new Builder<>();
	}

	public static class Builder<T> {
		/**
		 * The codec is dropped here, while Minecraft keeps it for saving the component.
		 */
		public Builder<T> persistent(Codec<T> codec) {
			return this;
		}

		public DataComponentType<T> build() {
			return new DataComponentType<>();
		}
	}
}
