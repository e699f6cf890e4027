// Stand-in for Fabric API's Event: holds listeners; invoker() calls every one of them.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class Event<T> {
	private final List<T> listeners = new ArrayList<>();
	private final Function<List<T>, T> invokerFactory;

	public Event(Function<List<T>, T> invokerFactory) {
		this.invokerFactory = invokerFactory;
	}

	public void register(T listener) {
		listeners.add(listener);
	}

	/** A listener of type T that calls every registered listener in order. */
	public T invoker() {
		return invokerFactory.apply(listeners);
	}
}
