/*
 * Registers every custom network payload type with the Fabric payload registry for the play phase,
 * pairing each payload's ID with the codec that writes and reads it. The two client-to-server
 * payloads go to the serverbound registry and the eighteen server-to-client payloads to the
 * clientbound one. Registration is keyed by direction, so a payload registered one way can be sent
 * only that way. initialize() must run on both client and server before any code sends one of
 * these payloads or registers a receiver for it, because Fabric looks up the codec by ID at those
 * points.
 */
package com.raldelio.temporaldisjunction;

import com.raldelio.temporaldisjunction.packets.CreativeInventorySelectTabS2CPacket;
import com.raldelio.temporaldisjunction.packets.GlobalTimeConfigS2CPacket;
import com.raldelio.temporaldisjunction.packets.MTDUSyncC2SPacket;
import com.raldelio.temporaldisjunction.packets.PlayerCloseScreenS2CPacket;
import com.raldelio.temporaldisjunction.packets.PlayerHandSwingS2CPacket;
import com.raldelio.temporaldisjunction.packets.PlayerOpenClientScreenS2CPacket;
import com.raldelio.temporaldisjunction.packets.RegionClearS2CPacket;
import com.raldelio.temporaldisjunction.packets.RegionClockS2CPacket;
import com.raldelio.temporaldisjunction.packets.RegionDequeueS2CPacket;
import com.raldelio.temporaldisjunction.packets.RegionEnqueueS2CPacket;
import com.raldelio.temporaldisjunction.packets.RegionUpdateQuickS2CPacket;
import com.raldelio.temporaldisjunction.packets.RegionUpdateS2CPacket;
import com.raldelio.temporaldisjunction.packets.RewindLevelEventS2CPacket;
import com.raldelio.temporaldisjunction.packets.RewindOneShotSoundS2CPacket;
import com.raldelio.temporaldisjunction.packets.RewindSoundSessionSeekS2CPacket;
import com.raldelio.temporaldisjunction.packets.RewindSoundSessionStartS2CPacket;
import com.raldelio.temporaldisjunction.packets.RewindSoundSessionStopS2CPacket;
import com.raldelio.temporaldisjunction.packets.SlotS2CPacket;
import com.raldelio.temporaldisjunction.packets.TDUBlockEntitySyncS2CPacket;
import com.raldelio.temporaldisjunction.packets.WriteMemoryC2SPacket;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public class ModPackets {
    public static void initialize() {

        // These are payloads the client sends and the server decodes. Each ID may be registered
        // only once per direction, so adding a payload means adding one line to the matching
        // block.
        PayloadTypeRegistry.serverboundPlay().register(WriteMemoryC2SPacket.ID, WriteMemoryC2SPacket.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(MTDUSyncC2SPacket.ID, MTDUSyncC2SPacket.CODEC);

        // These are payloads the server sends and the client decodes: region, rewind sound and
        // level event, screen, slot, hand swing, creative tab, global time config and block entity
        // sync messages. Fabric does not care about the order of these calls, only that each ID is
        // unique within this direction.
        PayloadTypeRegistry.clientboundPlay().register(PlayerCloseScreenS2CPacket.ID, PlayerCloseScreenS2CPacket.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(SlotS2CPacket.ID, SlotS2CPacket.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(RegionUpdateS2CPacket.ID, RegionUpdateS2CPacket.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(RegionClockS2CPacket.ID, RegionClockS2CPacket.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(RegionUpdateQuickS2CPacket.ID, RegionUpdateQuickS2CPacket.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(RegionEnqueueS2CPacket.ID, RegionEnqueueS2CPacket.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(RewindOneShotSoundS2CPacket.ID, RewindOneShotSoundS2CPacket.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(RewindLevelEventS2CPacket.ID, RewindLevelEventS2CPacket.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(RewindSoundSessionStartS2CPacket.ID, RewindSoundSessionStartS2CPacket.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(RewindSoundSessionStopS2CPacket.ID, RewindSoundSessionStopS2CPacket.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(RewindSoundSessionSeekS2CPacket.ID, RewindSoundSessionSeekS2CPacket.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(RegionDequeueS2CPacket.ID, RegionDequeueS2CPacket.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(PlayerOpenClientScreenS2CPacket.ID, PlayerOpenClientScreenS2CPacket.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(RegionClearS2CPacket.ID, RegionClearS2CPacket.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(PlayerHandSwingS2CPacket.ID, PlayerHandSwingS2CPacket.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(CreativeInventorySelectTabS2CPacket.ID, CreativeInventorySelectTabS2CPacket.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(GlobalTimeConfigS2CPacket.ID, GlobalTimeConfigS2CPacket.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(TDUBlockEntitySyncS2CPacket.ID, TDUBlockEntitySyncS2CPacket.CODEC);

    }
}
