/*
 * Keeps a bounded number of long keys, each with a BoundedConcurrentDeque of values capped by
 * maxEntriesPerKey, newest value first. Every public method takes one ReentrantLock, so the map
 * itself is touched by one thread at a time. get hands out the live deque, which callers then use
 * outside the lock.
 */
package com.raldelio.temporaldisjunction;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;

import java.util.concurrent.locks.ReentrantLock;

public class LRUMultiMap<T> {
    private final int maxKeys;
    private final Long2ObjectLinkedOpenHashMap<BoundedConcurrentDeque<T>> map;
    private final ReentrantLock lock = new ReentrantLock();
    private final int maxEntriesPerKey;

    public LRUMultiMap(int maxKeys, int maxEntriesPerKey) {
        this.maxKeys = maxKeys;
        // The linked map keeps keys in insertion order, which put relies on to find the key to
        // evict.
        this.map = new Long2ObjectLinkedOpenHashMap<>(16, 0.75f);
        this.maxEntriesPerKey = maxEntriesPerKey;
    }

    public void forEach(long key) {

    }

    public void put(long key, T value) {
        lock.lock();
        try {
            BoundedConcurrentDeque<T> deque = map.computeIfAbsent(key, k -> new BoundedConcurrentDeque<>(maxEntriesPerKey));
            deque.addFirst(value); // Latest entry at head

            // Checked after inserting, so the key count never stays above maxKeys. With maxKeys 2
            // and keys 1, 2, 3 put in that order, key 1 and its whole deque are dropped.
            if (map.size() > maxKeys) {
                long oldestKey = map.firstLongKey();
                map.remove(oldestKey);
            }
        } finally {
            lock.unlock();
        }
    }

    public BoundedConcurrentDeque<T> get(long key) {
        lock.lock();
        try {
            return map.get(key);
        } finally {
            lock.unlock();
        }
    }


    public boolean containsKey(long key) {
        lock.lock();
        try {
            return map.containsKey(key);
        } finally {
            lock.unlock();
        }
    }

    public void clear() {
        lock.lock();
        try {
            map.clear();
        } finally {
            lock.unlock();
        }
    }

    public int keyCount() {
        lock.lock();
        try {
            return map.size();
        } finally {
            lock.unlock();
        }
    }

    public long totalValueCount() {
        lock.lock();
        try {
            return map.values().stream().mapToLong(BoundedConcurrentDeque::size).sum();
        } finally {
            lock.unlock();
        }
    }
}
