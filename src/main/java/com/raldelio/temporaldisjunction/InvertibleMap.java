/*
 * Pairs a forward key-to-value map with a reverse multimap from each value to the keys holding it,
 * so all keys sharing a value can be listed or dropped together. Each structure is wrapped in its
 * own synchronized view, and put and putIfAbsent write to both.
 */
package com.raldelio.temporaldisjunction;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimaps;

import it.unimi.dsi.fastutil.objects.Object2ObjectMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectMaps;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InvertibleMap<K, V> {
    Object2ObjectMap<K, V> map = Object2ObjectMaps.synchronize(new Object2ObjectOpenHashMap<K, V>());
    ListMultimap<V, K> multimap = ArrayListMultimap.create();

    public InvertibleMap() {
        multimap = Multimaps.synchronizedListMultimap(multimap);
    }

    public V get(K key) {
        return map.get(key);
    }

    public void clear() {
        map.clear();
        multimap.clear();
    }

    public void put(K key, V value) {
        map.put(key, value);
        multimap.put(value, key);
    }

    /**
     * A key currently mapped to null counts as absent and is overwritten.
     */
    public void putIfAbsent(K key, V value) {
        if (map.get(key) == null) {
            map.put(key, value);
            multimap.put(value, key);
        }
    }

    public Collection<K> getKeys(V value) {
        return multimap.get(value);
    }

    /**
     * Removes the whole value group from the multimap, then each of its keys from the forward map.
     */
    public void removeByValue(V value) {
        List<K> keys = multimap.removeAll(value);
        for (K key : keys) {
            map.remove(key);
        }
    }

    public V remove(K key) {
        V value = map.remove(key);
        Set<V> valuesBuffer = new HashSet<>();
        multimap.entries().forEach(vkEntry -> {
            if (vkEntry.getValue() == key) {
                valuesBuffer.add(vkEntry.getKey());
            }
        });
        for (V groupValue : valuesBuffer) {
            multimap.removeAll(groupValue);
        }
        return value;
    }

    /**
     * Counts reverse pairs, while sizeRaw counts forward keys. They differ after put replaces a
     * key's value, since the old value still lists that key.
     */
    public int size() {
        return multimap.size();
    }

    public int sizeRaw() {
        return map.size();
    }
}
