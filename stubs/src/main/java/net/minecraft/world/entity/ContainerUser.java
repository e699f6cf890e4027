// Stand-in for Minecraft's ContainerUser: only what this mod calls.
package net.minecraft.world.entity;

public interface ContainerUser {
    LivingEntity getLivingEntity();
}
