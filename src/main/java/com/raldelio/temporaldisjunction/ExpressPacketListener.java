package com.raldelio.temporaldisjunction;

import net.minecraft.class_2540;

public interface ExpressPacketListener {
	public void onReceived(class_2540 buf);
}
