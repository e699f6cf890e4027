package com.raldelio.temporaldisjunction.packets;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ExpressPacketDeInitS2CPacket(byte[] bytes) implements class_8710, RawBytePacket {
	   public static final class_2960 ID_RAW = class_2960.method_60655("quantum", "express_deinit");
	   public static final class_8710.class_9154<ExpressPacketDeInitS2CPacket> ID = new class_8710.class_9154<>(ID_RAW);
	   public static final class_9139<class_9129, ExpressPacketDeInitS2CPacket> CODEC
	   	= class_9139.method_56434(
	   			class_9135.field_48987, ExpressPacketDeInitS2CPacket::bytes, 
	   			ExpressPacketDeInitS2CPacket::new
	   	);

	   public ExpressPacketDeInitS2CPacket(class_2540 buf) {
		   this(toByteArray(buf));
	   }

	   private static byte[] toByteArray(class_2540 buf) {
	      byte[] arr = new byte[buf.readableBytes()];
	      buf.method_52952(0, arr);
	      return arr;
	   }

	   public class_8710.class_9154<? extends class_8710> method_56479() {
	      return ID;
	   }
}
