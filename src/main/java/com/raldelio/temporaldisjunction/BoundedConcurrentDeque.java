/*
 * Keeps a concurrent deque capped at maxSize by evicting from the opposite end whenever an add
 * pushes the count over the cap. A separate atomic counter tracks the size and is updated
 * alongside each deque change made through these methods. size() reports that counter rather than
 * walking the deque.
 */
package com.raldelio.temporaldisjunction;

import java.util.Collection;
import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A bounded concurrent deque.
 * When the maximum size is reached, adding an element to one end automatically removes one from the opposite end.
 */
public class BoundedConcurrentDeque<T> {
    private final ConcurrentLinkedDeque<T> deque = new ConcurrentLinkedDeque<>();

    private final AtomicInteger size = new AtomicInteger(0);

    private final int maxSize;

    public BoundedConcurrentDeque(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Example with maxSize 3 holding a, b, c: addFirst(d) lifts the count to 4, so c is polled
     * from the tail and the count returns to 3.
     */
    public void addFirst(T value) {
        this.deque.addFirst(value);
        if (size.incrementAndGet() > maxSize) {
            T val = this.deque.pollLast();
            if (val != null) {
                size.decrementAndGet();
            }
        }
    }

    public void addLast(T value) {
        this.deque.addLast(value);
        if (size.incrementAndGet() > maxSize) {
            T val = this.deque.pollFirst();
            if (val != null) {
                size.decrementAndGet();
            }
        }
    }

    public T pollFirst() {
        T val = this.deque.pollFirst();
        if (val != null) {
            size.decrementAndGet();
        }
        return val;
    }

    public T pollLast() {
        T val = this.deque.pollLast();
        if (val != null) {
            size.decrementAndGet();
        }
        return val;
    }

    /**
     * Removes each given element once, keeping the size counter in step.
     */
    public void removeAll(Collection<T> values) {
        for (T value : values) {
            if (this.deque.remove(value)) {
                size.decrementAndGet();
            }
        }
    }

    /**
     * Changes made directly on the returned deque do not update the counter that size() reports.
     */
    public Deque<T> getDeque() {
        return this.deque;
    }

    public int size() {
        return this.size.get();
    }
}
