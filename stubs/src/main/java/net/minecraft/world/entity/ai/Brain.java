// Stand-in for Minecraft's Brain: only what this mod calls.
package net.minecraft.world.entity.ai;

import net.minecraft.world.entity.LivingEntity;

public class Brain<E extends LivingEntity> {
}
