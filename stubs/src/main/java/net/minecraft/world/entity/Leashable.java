// Stand-in for Minecraft's Leashable: only what this mod calls; leashes are not modelled here.
package net.minecraft.world.entity;

public interface Leashable {
    default Entity getLeashHolder() { return null; }

    default void setLeashedTo(Entity leashHolder, boolean broadcastPacket) {}

    default void removeLeash() {}

    default void dropLeash() {}

    final class LeashData {
    }
}
