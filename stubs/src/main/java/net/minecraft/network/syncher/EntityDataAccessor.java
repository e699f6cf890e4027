// Stand-in for Minecraft's EntityDataAccessor: a key for one synched entity value; compared by identity.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
}
