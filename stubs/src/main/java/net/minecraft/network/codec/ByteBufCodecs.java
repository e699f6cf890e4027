// Stand-in for Minecraft's ByteBufCodecs: only the codecs this mod uses.
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

public class ByteBufCodecs {
	// A VarInt length followed by the bytes.
	public static final StreamCodec<FriendlyByteBuf, byte[]> BYTE_ARRAY =
			StreamCodec.of(FriendlyByteBuf::writeByteArray, FriendlyByteBuf::readByteArray);
}
