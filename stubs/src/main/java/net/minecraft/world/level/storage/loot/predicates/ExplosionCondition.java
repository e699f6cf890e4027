// Stand-in for Minecraft's ExplosionCondition: the "survives explosion" loot condition.
package net.minecraft.world.level.storage.loot.predicates;

public record ExplosionCondition() implements LootItemCondition {
    public static LootItemCondition.Builder survivesExplosion() {
        return ExplosionCondition::new;
    }
}
