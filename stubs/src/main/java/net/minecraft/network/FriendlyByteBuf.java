// Stand-in for Minecraft's FriendlyByteBuf: only what this mod calls, over a netty ByteBuf.
package net.minecraft.network;

import com.raldelio.temporaldisjunction.mixin.IPacketByteBuf;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.Identifier;

// Implements the mod's pure accessor IPacketByteBuf, as the host's Mixin adds it.
public class FriendlyByteBuf implements IPacketByteBuf {
	private final ByteBuf source;

	public FriendlyByteBuf(ByteBuf source) {
		this.source = source;
	}

	@Override
	public ByteBuf getParent() {
		return source;
	}

	public int readableBytes() {
		return source.readableBytes();
	}

	public boolean isReadable(int size) {
		return source.isReadable(size);
	}

	// Absolute read: copies dst.length bytes from index, the reader index is not moved.
	public FriendlyByteBuf getBytes(int index, byte[] dst) {
		source.getBytes(index, dst);
		return this;
	}

	public FriendlyByteBuf writeBoolean(boolean value) {
		source.writeBoolean(value);
		return this;
	}

	public boolean readBoolean() {
		return source.readBoolean();
	}

	public FriendlyByteBuf writeInt(int value) {
		source.writeInt(value);
		return this;
	}

	public int readInt() {
		return source.readInt();
	}

	public FriendlyByteBuf writeLong(long value) {
		source.writeLong(value);
		return this;
	}

	public long readLong() {
		return source.readLong();
	}

	public FriendlyByteBuf writeFloat(float value) {
		source.writeFloat(value);
		return this;
	}

	public float readFloat() {
		return source.readFloat();
	}

	public FriendlyByteBuf writeDouble(double value) {
		source.writeDouble(value);
		return this;
	}

	public double readDouble() {
		return source.readDouble();
	}

	// VarInt: 7 bits per byte, high bit set while more bytes follow.
	public FriendlyByteBuf writeVarInt(int value) {
		while ((value & ~0x7F) != 0) {
			source.writeByte((value & 0x7F) | 0x80);
			value >>>= 7;
		}
		source.writeByte(value);
		return this;
	}

	public int readVarInt() {
		int value = 0;
		for (int shift = 0; shift < 35; shift += 7) {
			byte b = source.readByte();
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) {
				return value;
			}
		}
		throw new IllegalStateException("VarInt too big");
	}

	public FriendlyByteBuf writeByteArray(byte[] bytes) {
		writeVarInt(bytes.length);
		source.writeBytes(bytes);
		return this;
	}

	public byte[] readByteArray() {
		// The length is not checked against the readable bytes, unlike the game, which rejects a
		// longer array before allocating it.
		byte[] bytes = new byte[readVarInt()];
		source.readBytes(bytes);
		return bytes;
	}

	public FriendlyByteBuf writeUtf(String value) {
		// No 32767-character limit is checked here or in readUtf, unlike the game.
		return writeByteArray(value.getBytes(StandardCharsets.UTF_8));
	}

	public String readUtf() {
		return new String(readByteArray(), StandardCharsets.UTF_8);
	}

	public FriendlyByteBuf writeUUID(UUID id) {
		source.writeLong(id.getMostSignificantBits());
		source.writeLong(id.getLeastSignificantBits());
		return this;
	}

	public UUID readUUID() {
		return new UUID(source.readLong(), source.readLong());
	}

	public FriendlyByteBuf writeBlockPos(BlockPos pos) {
		// The position takes three ints (12 bytes) here, unlike the game, which packs it into one
		// long.
		source.writeInt(pos.getX());
		source.writeInt(pos.getY());
		source.writeInt(pos.getZ());
		return this;
	}

	public BlockPos readBlockPos() {
		return new BlockPos(source.readInt(), source.readInt(), source.readInt());
	}

	public FriendlyByteBuf writeEnum(Enum<?> value) {
		return writeVarInt(value.ordinal());
	}

	public <T extends Enum<T>> T readEnum(Class<T> enumClass) {
		return enumClass.getEnumConstants()[readVarInt()];
	}

	public FriendlyByteBuf writeIdentifier(Identifier id) {
		return writeUtf(id.toString());
	}

	public Identifier readIdentifier() {
		return Identifier.parse(readUtf());
	}

	// A presence flag, then the tag in NbtIo's stream format; a null tag reads back as null.
	public FriendlyByteBuf writeNbt(CompoundTag tag) {
		// A boolean flag marks presence here, where the game writes the tag's type byte and uses
		// 0, the end tag, for null.
		source.writeBoolean(tag != null);
		if (tag != null) {
			try {
				NbtIo.write(tag, new ByteBufOutputStream(source));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return this;
	}

	public CompoundTag readNbt() {
		if (!source.readBoolean()) {
			return null;
		}
		try {
			return NbtIo.read(new ByteBufInputStream(source));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
