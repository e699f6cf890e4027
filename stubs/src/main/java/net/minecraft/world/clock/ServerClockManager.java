// Stand-in for Minecraft's ServerClockManager: the server's clocks and their total ticks.
package net.minecraft.world.clock;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.resources.ResourceKey;

public class ServerClockManager implements ClockManager {
    private final Map<Holder<WorldClock>, Long> totalTicks = new HashMap<>();

    @Override
    public long getTotalTicks(Holder<WorldClock> clock) {
        return totalTicks.getOrDefault(clock, 0L);
    }

    public void setTotalTicks(Holder<WorldClock> clock, long ticks) {
        totalTicks.put(clock, ticks);
    }

    // Time markers carry no times here, so the clock does not move.
    public void moveToTimeMarker(Holder<WorldClock> clock, ResourceKey<ClockTimeMarker> marker) {
    }

    public ClientboundSetTimePacket createFullSyncPacket() {
        return new ClientboundSetTimePacket();
    }
}
