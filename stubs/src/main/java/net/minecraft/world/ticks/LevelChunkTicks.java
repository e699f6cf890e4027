// Stand-in for Minecraft's LevelChunkTicks: the scheduled ticks of one chunk.
package net.minecraft.world.ticks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class LevelChunkTicks<T> {
    private final List<ScheduledTick<T>> ticks = new ArrayList<>();

    /**
     * Adds repeats; Minecraft ignores one already scheduled for that position.
     */
    public void schedule(ScheduledTick<T> tick) {
        ticks.add(tick);
    }

    public void removeIf(Predicate<ScheduledTick<T>> filter) {
        ticks.removeIf(filter);
    }

    public Stream<ScheduledTick<T>> getAll() {
        return ticks.stream();
    }
}
