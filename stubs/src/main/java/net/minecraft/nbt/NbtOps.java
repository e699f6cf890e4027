// Stand-in for Minecraft's NbtOps: encodes a codec's payload as a tag (a CompoundTag or a StringTag).
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    @Override
    public DataResult<Tag> fromPayload(Object payload) {
        if (payload instanceof CompoundTag tag) return DataResult.success(tag);
        if (payload instanceof String s) return DataResult.success(new StringTag(s));
        return DataResult.error(() -> "No tag for payload " + payload);
    }
}
