// Stand-in for Minecraft's DamageSources: only what this mod calls.
package net.minecraft.world.damagesource;

public class DamageSources {
    public DamageSource generic() { return new DamageSource(); }
}
