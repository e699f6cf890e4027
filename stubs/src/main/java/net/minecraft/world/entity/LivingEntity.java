// Stand-in for Minecraft's LivingEntity: only what this mod calls.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health = 20.0F;
    private Optional<BlockPos> sleepingPos = Optional.empty();
    private LivingEntity lastHurtByMob;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    /**
     * Here the effect is always stored, replacing any effect of the same kind, and true is
     * returned; the game merges the new effect with the old and can refuse it with false.
     */
    public boolean addEffect(MobEffectInstance effect) {
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    public boolean removeEffect(Holder<MobEffect> effect) { return activeEffects.remove(effect) != null; }
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    public float getHealth() { return health; }
    /**
     * Here the value is only kept at 0 or above; the game also caps it at the entity's maximum
     * health.
     */
    public void setHealth(float health) { this.health = Math.max(0.0F, health); }

    /**
     * Here it is always null; the game looks the attribute up in the entity's attribute map.
     */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return null; }

    public boolean isSleeping() { return sleepingPos.isPresent(); }

    public void startSleeping(BlockPos pos) {
        setPos(pos.getX() + 0.5, pos.getY() + 0.6875, pos.getZ() + 0.5);
        sleepingPos = Optional.of(pos);
        setPose(Pose.SLEEPING);
    }

    public void stopSleeping() {
        sleepingPos = Optional.empty();
        setPose(Pose.STANDING);
    }

    public void clearSleepingPos() { sleepingPos = Optional.empty(); }

    public boolean isFallFlying() { return false; }
    public boolean isBaby() { return false; }
    public void setYBodyRot(float rot) {}
    public void setYHeadRot(float rot) {}
    public void swing(InteractionHand hand, boolean updateSelf) {}

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public void setLastHurtByMob(LivingEntity mob) { this.lastHurtByMob = mob; }
}
