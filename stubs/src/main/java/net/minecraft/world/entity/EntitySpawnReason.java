// Stand-in for Minecraft's EntitySpawnReason: only what this mod calls.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    COMMAND
}
