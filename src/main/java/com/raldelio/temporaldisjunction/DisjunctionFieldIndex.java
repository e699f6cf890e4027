/*
 * Indexes disjunction fields on a grid of 32-block cells over x and z, so a position lookup scans
 * only one cell's fields. Each field sits in every cell its box touches, and its cell keys are
 * also kept by id. insert, update and remove synchronise on a lock object kept per id and first
 * strip every entry for that id, so re-indexing a field moves it rather than duplicating it.
 */
package com.raldelio.temporaldisjunction;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.stream.Collectors;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class DisjunctionFieldIndex {
    /**
     * Cell edge in blocks; the keys written by insert and the key read by query both divide by it,
     * so they stay aligned.
     */
    private static final int CELL_SIZE = 32;
    private final ConcurrentMap<Long, Set<DisjunctionField>> spatialIndex = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, Set<Long>> regionCellMap = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, Object> regionLocks = new ConcurrentHashMap<>();

    public void insert(DisjunctionField field) {
        Object lock = regionLocks.computeIfAbsent(field.id, (key) -> new Object());
        synchronized (lock) {
            // Clearing first means a field whose box moved leaves no entry in cells it no longer
            // touches.
            this.removeIndexedFieldsById(field.id);
            Set<Long> cellKeys = computeTouchedCells(field.box);
            this.regionCellMap.put(field.id, cellKeys);
            Iterator<Long> cellIterator = cellKeys.iterator();

            while (cellIterator.hasNext()) {
                Long key = cellIterator.next();
                // Added inside compute, so a concurrent removal cannot drop the cell in between.
                this.spatialIndex.compute(key, (k, cell) -> {
                    Set<DisjunctionField> fields = cell == null ? ConcurrentHashMap.newKeySet() : cell;
                    fields.add(field);
                    return fields;
                });
            }

        }
    }

    public void remove(DisjunctionField field) {
        Object lock = regionLocks.computeIfAbsent(field.id, (key) -> new Object());
        synchronized (lock) {
            this.removeIndexedFieldsById(field.id);
            this.regionLocks.remove(field.id);
        }
    }

    public void update(DisjunctionField field) {
        Object lock = regionLocks.computeIfAbsent(field.id, (key) -> new Object());
        synchronized (lock) {
            this.removeIndexedFieldsById(field.id);
            Set<Long> newCells = computeTouchedCells(field.box);
            this.regionCellMap.put(field.id, newCells);
            Iterator<Long> cellIterator = newCells.iterator();

            while (cellIterator.hasNext()) {
                Long key = cellIterator.next();
                this.spatialIndex.compute(key, (k, cell) -> {
                    Set<DisjunctionField> fields = cell == null ? ConcurrentHashMap.newKeySet() : cell;
                    fields.add(field);
                    return fields;
                });
            }

        }
    }

    /**
     * Scans every cell, not just those recorded in regionCellMap, so the cost grows with the size
     * of the whole index.
     */
    private void removeIndexedFieldsById(String fieldId) {
        this.regionCellMap.remove(fieldId);
        Iterator<Map.Entry<Long, Set<DisjunctionField>>> it = this.spatialIndex.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<Long, Set<DisjunctionField>> entry = it.next();
            Set<DisjunctionField> fields = entry.getValue();
            fields.removeIf((indexedField) -> {
                return fieldId.equals(indexedField.id);
            });
            if (fields.isEmpty()) {
                // The emptiness check and the removal run as one step, so a field that a
                // concurrent insert has just added to the cell is not dropped with it.
                this.spatialIndex.computeIfPresent(entry.getKey(), (k, cell) -> cell.isEmpty() ? null : cell);
            }
        }

    }

    public List<DisjunctionField> query(Vec3 pos, String dimension) {
        // Reading one cell is enough because a field is indexed in every cell its box touches; the
        // y coordinate plays no part in the key.
        long key = getCellKey(pos.x, pos.z);
        Set<DisjunctionField> candidates = this.spatialIndex.getOrDefault(key, Collections.emptySet());
        return candidates.stream().filter((f) -> {
            return f.dimension.equals(dimension) && f.contains(pos);
        }).collect(Collectors.toList());
    }

    public List<DisjunctionField> queryIgnoreY(Vec3 pos, String dimension) {
        long key = getCellKey(pos.x, pos.z);
        Set<DisjunctionField> candidates = this.spatialIndex.getOrDefault(key, Collections.emptySet());
        // Filters by dimension only, with no contains test, so every field indexed in this cell
        // comes back even if its box misses pos.
        return candidates.stream().filter((f) -> {
            return f.dimension.equals(dimension);
        }).collect(Collectors.toList());
    }

    public void clear() {
        this.spatialIndex.clear();
        this.regionCellMap.clear();
        this.regionLocks.clear();
    }

    /**
     * Floors each bound to a cell index and takes the inclusive rectangle: x from 10 to 70 gives
     * cells 0 to 2 and z from -5 to 5 gives cells -1 to 0, six keys in all.
     */
    private static Set<Long> computeTouchedCells(AABB box) {
        int minX = (int)Math.floor(box.minX / CELL_SIZE);
        int maxX = (int)Math.floor(box.maxX / CELL_SIZE);
        int minZ = (int)Math.floor(box.minZ / CELL_SIZE);
        int maxZ = (int)Math.floor(box.maxZ / CELL_SIZE);
        Set<Long> keys = new HashSet<>();

        for(int x = minX; x <= maxX; ++x) {
            for (int z = minZ; z <= maxZ; ++z) {
                keys.add(getCellKey(x, z));
            }
        }

        return keys;
    }

    private static long getCellKey(double x, double z) {
        // Math.floor keeps negative coordinates in the right cell: x = -1 lands in cell -1, where
        // truncation would give 0.
        int cellX = (int)Math.floor(x / CELL_SIZE);
        int cellZ = (int)Math.floor(z / CELL_SIZE);
        return getCellKey(cellX, cellZ);
    }

    private static long getCellKey(int cellX, int cellZ) {
        // cellX fills the high 32 bits and cellZ the low 32; the mask stops a negative cellZ from
        // sign-extending over cellX. Cells (-1, 1) give 0xFFFFFFFF00000001.
        return (long)cellX << 32 | (long)cellZ & 4294967295L;
    }

    public int size() {
        // Adds the entry counts of all three maps, so the result is not the number of distinct
        // fields.
        return this.spatialIndex.size() + this.regionCellMap.size() + this.regionLocks.size();
    }
}
