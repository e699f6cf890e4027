/*
 * Callback that receives each packet the express client decodes.
 */
package com.raldelio.temporaldisjunction;

import net.minecraft.network.FriendlyByteBuf;

public interface ExpressPacketListener {
	public void onReceived(FriendlyByteBuf buf);
}
