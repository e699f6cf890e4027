// Stand-in for Minecraft's ReputationEventType: only what this mod names.
package net.minecraft.world.entity.ai.village;

public interface ReputationEventType {
}
