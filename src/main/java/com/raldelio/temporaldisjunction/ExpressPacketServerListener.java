package com.raldelio.temporaldisjunction;

import java.util.UUID;

import net.minecraft.class_2540;

public interface ExpressPacketServerListener {
	void onReceived(UUID uuid, class_2540 buf);
}
