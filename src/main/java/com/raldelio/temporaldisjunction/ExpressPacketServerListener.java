/*
 * Callback that receives each decoded express packet with its sender's id.
 */
package com.raldelio.temporaldisjunction;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

public interface ExpressPacketServerListener {
	void onReceived(UUID uuid, FriendlyByteBuf buf);
}
