// Stand-in for Minecraft's NbtIo: only what this mod calls.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

// Binary form: per entry a type id (NBT's ids), the key and the payload; a 0 id ends a compound.
public class NbtIo {
    private static final int END = 0, BYTE = 1, INT = 3, LONG = 4, FLOAT = 5, DOUBLE = 6, STRING = 8, COMPOUND = 10;

    // A missing file gives null, as in the game.
    public static CompoundTag read(Path path) throws IOException {
        if (!Files.exists(path)) return null;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(path)))) {
            return read(in);
        }
    }

    public static void write(CompoundTag tag, Path path) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(path)))) {
            write(tag, out);
        }
    }

    /**
     * The entries go out with no root header, whereas the game's write first puts the compound's
     * type id and an empty name, so this layout differs from the game's.
     */
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        for (Map.Entry<String, Object> e : tag.values.entrySet()) {
            Object v = e.getValue();
            int type = v instanceof Byte ? BYTE : v instanceof Integer ? INT : v instanceof Long ? LONG
                    : v instanceof Float ? FLOAT : v instanceof Double ? DOUBLE : v instanceof String ? STRING
                    : v instanceof CompoundTag ? COMPOUND : -1;
            if (type < 0) throw new IOException("Cannot write " + v.getClass().getName() + " under key " + e.getKey());
            out.writeByte(type);
            out.writeUTF(e.getKey());
            switch (type) {
                case BYTE -> out.writeByte((Byte) v);
                case INT -> out.writeInt((Integer) v);
                case LONG -> out.writeLong((Long) v);
                case FLOAT -> out.writeFloat((Float) v);
                case DOUBLE -> out.writeDouble((Double) v);
                case STRING -> out.writeUTF((String) v);
                default -> write((CompoundTag) v, out);
            }
        }
        out.writeByte(END);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (int type = in.readByte(); type != END; type = in.readByte()) {
            String key = in.readUTF();
            Object v = switch (type) {
                case BYTE -> in.readByte();
                case INT -> in.readInt();
                case LONG -> in.readLong();
                case FLOAT -> in.readFloat();
                case DOUBLE -> in.readDouble();
                case STRING -> in.readUTF();
                case COMPOUND -> read(in);
                default -> throw new IOException("Unknown tag type " + type);
            };
            tag.values.put(key, v);
        }
        return tag;
    }
}
