// Stand-in for Minecraft's ComponentSerialization: only what this mod calls.
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;

public class ComponentSerialization {
    // A component is stored as {text:...} or {translate:..., with:{0:..., 1:...}}; a plain string
    // payload also reads as literal text.
    public static final Codec<Component> CODEC = Codec.of(ComponentSerialization::encode, ComponentSerialization::decode);

    // Translation arguments: components as above, strings and numbers as they are, anything else as its text.
    private static final Codec<Object> ARG = Codec.of(
            a -> a instanceof Component c ? encode(c) : a instanceof String || a instanceof Number ? a : String.valueOf(a),
            p -> p instanceof CompoundTag ? decode(p) : p);

    private static Object encode(Component component) {
        MutableComponent c = (MutableComponent) component;
        CompoundTag tag = new CompoundTag();
        if (c.key == null) {
            tag.putString("text", c.text);
        } else {
            tag.putString("translate", c.key);
            CompoundTag with = new CompoundTag();
            // The game stores arguments as a list, not as a compound keyed by index.
            for (int i = 0; i < c.args.length; i++) with.store(String.valueOf(i), ARG, c.args[i]);
            tag.put("with", with);
        }
        return tag;
    }

    private static Component decode(Object payload) {
        if (payload instanceof String s) return Component.literal(s);
        if (!(payload instanceof CompoundTag tag)) return null;
        if (tag.getString("translate").isEmpty()) return tag.getString("text").map(Component::literal).orElse(null);
        CompoundTag with = tag.getCompound("with").orElseGet(CompoundTag::new);
        Object[] args = new Object[with.keySet().size()];
        for (int i = 0; i < args.length; i++) args[i] = with.read(String.valueOf(i), ARG).orElse(null);
        return Component.translatable(tag.getString("translate").get(), args);
    }
}
