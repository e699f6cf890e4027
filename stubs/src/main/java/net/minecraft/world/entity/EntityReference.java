// Stand-in for Minecraft's EntityReference: only what this mod calls.
package net.minecraft.world.entity;

public class EntityReference<StoredEntityType> {
}
