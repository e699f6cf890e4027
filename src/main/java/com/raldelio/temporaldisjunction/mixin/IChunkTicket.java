package com.raldelio.temporaldisjunction.mixin;

import net.minecraft.server.level.Ticket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Ticket.class)
public interface IChunkTicket {
    /**
     * This accessor only reads the ticket's ticksLeft. No setter is generated, so the value
     * cannot be changed through it.
     */
    @Accessor("ticksLeft")
    long getTicksLeft();
}
