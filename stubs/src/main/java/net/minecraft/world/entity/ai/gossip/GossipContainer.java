// Stand-in for Minecraft's GossipContainer: holds no gossip, so it saves as an empty tag.
package net.minecraft.world.entity.ai.gossip;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;

public class GossipContainer {
    public static final Codec<GossipContainer> CODEC = Codec.of(
            gossips -> new CompoundTag(),
            payload -> payload instanceof CompoundTag ? new GossipContainer() : null);

    public GossipContainer copy() { return new GossipContainer(); }

    public void clear() {}
}
