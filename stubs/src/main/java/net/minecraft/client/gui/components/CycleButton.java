// Stand-in for Minecraft's CycleButton: a press moves to the next value and reports it; shows the value's label.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
	private final List<T> values;
	private final Function<T, Component> valueStringifier;
	private final OnValueChange<T> onValueChange;
	private T value;

	private CycleButton(int x, int y, int width, int height, Component name, List<T> values, T value,
			Function<T, Component> valueStringifier, OnValueChange<T> onValueChange) {
		super(x, y, width, height, valueStringifier.apply(value));
		this.values = values;
		this.value = value;
		this.valueStringifier = valueStringifier;
		this.onValueChange = onValueChange;
	}

	public static <T> Builder<T> builder(Function<T, Component> valueStringifier, T initialValue) {
		return new Builder<>(valueStringifier, initialValue);
	}

	public static Builder<Boolean> onOffBuilder(boolean initialValue) {
		return new Builder<Boolean>(on -> Component.translatable(on ? "options.on" : "options.off"), initialValue)
				.withValues(true, false);
	}

	public T getValue() {
		return value;
	}

	// A click: the next value in order (after the last comes the first) becomes the value, then the handler hears it.
	public void onPress() {
		if (!active || !visible) {
			return;
		}
		// Always steps forward; the game steps back while Shift is held.
		value = values.get((values.indexOf(value) + 1) % values.size());
		setMessage(valueStringifier.apply(value));
		onValueChange.onValueChange(this, value);
	}

	@FunctionalInterface
	public interface OnValueChange<T> {
		void onValueChange(CycleButton<T> button, T value);
	}

	public static class Builder<T> {
		private final Function<T, Component> valueStringifier;
		private final T initialValue;
		private List<T> values = List.of();

		public Builder(Function<T, Component> valueStringifier, T initialValue) {
			this.valueStringifier = valueStringifier;
			this.initialValue = initialValue;
		}

		@SafeVarargs
		public final Builder<T> withValues(T... values) {
			this.values = List.of(values);
			return this;
		}

		// The label is always the value alone here (the "name: value" form is not modelled).
		public Builder<T> displayOnlyValue() {
			return this;
		}

		public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
			// Without withValues, a press divides by zero; the game's create throws instead.
			return new CycleButton<>(x, y, width, height, name, values, initialValue, valueStringifier, onValueChange);
		}
	}
}
