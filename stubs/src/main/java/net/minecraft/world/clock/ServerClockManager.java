// Stand-in for Minecraft's ServerClockManager: only what this mod calls.
package net.minecraft.world.clock;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.resources.ResourceKey;

public class ServerClockManager implements ClockManager {
    @Override
    public long getTotalTicks(Holder<WorldClock> clock) {
        // Always 0 here; the game returns the clock's elapsed ticks.
        return 0L;
    }

    // Time markers carry no times here, so the clock does not move.
    public void moveToTimeMarker(Holder<WorldClock> clock, ResourceKey<ClockTimeMarker> marker) {
    }

    public ClientboundSetTimePacket createFullSyncPacket() {
        return new ClientboundSetTimePacket();
    }
}
