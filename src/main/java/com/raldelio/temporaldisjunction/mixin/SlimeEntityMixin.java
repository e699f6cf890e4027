/*
 * Lets a disjunction field set the time of day that the slime spawn rules see.
 * checkSlimeSpawnRules is static, and the redirected getValue call receives no level. The HEAD
 * hook therefore stores the LevelAccessor in a per-thread slot, the redirect reads it, and the
 * RETURN hook clears it. Inside a field on a server level, the attribute is read from a newly
 * built attribute system whose timelines are pinned to the field's time of day. Elsewhere the
 * original reader answers.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.attribute.EnvironmentAttribute;
import net.minecraft.world.attribute.EnvironmentAttributeReader;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Slime.class)
public abstract class SlimeEntityMixin extends Mob {

    /**
     * Required only because the mixin class extends Mob.
     */
    protected SlimeEntityMixin(EntityType<? extends Mob> entityType, Level world) {
        super(entityType, world);
    }

    @Unique
    private static final ThreadLocal<LevelAccessor> WORLD_ACCESS = new ThreadLocal<>();

    @Inject(method = "checkSlimeSpawnRules", at = @At("HEAD"))
    private static void onCanSpawn(EntityType<Slime> type, LevelAccessor world, EntitySpawnReason spawnReason, BlockPos pos, RandomSource random, CallbackInfoReturnable<Boolean> cir) {
        WORLD_ACCESS.set(world);
    }

    @Inject(method = "checkSlimeSpawnRules", at = @At("RETURN"))
    private static void onCanSpawnEnd(EntityType<Slime> type, LevelAccessor world, EntitySpawnReason spawnReason, BlockPos pos, RandomSource random, CallbackInfoReturnable<Boolean> cir) {
        WORLD_ACCESS.remove();
    }

    @Redirect(
        method = "checkSlimeSpawnRules",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/attribute/EnvironmentAttributeReader;getValue(Lnet/minecraft/world/attribute/EnvironmentAttribute;Lnet/minecraft/core/BlockPos;)Ljava/lang/Object;")
    )
    private static Object modifyEnvironmentAttributeValue(EnvironmentAttributeReader access, EnvironmentAttribute<?> attribute, BlockPos pos) {
        LevelAccessor levelAccess = WORLD_ACCESS.get();

        // A null slot or a client level falls through to the original reader.
        if (levelAccess instanceof Level world && !world.isClientSide()) {
            DisjunctionField disjunctionField = TemporalDisjunctionUnit.getDisjunctionFieldOf(Vec3.atLowerCornerOf(pos), world.dimension().identifier().toString());

            if (disjunctionField == null) {
                return access.getValue(attribute, pos);
            }

            if (levelAccess instanceof ServerLevel serverWorld) {
                // Reduced to one day of 24000 ticks, so 30500 becomes 6500. Java's % keeps the
                // sign, so -100 stays -100.
                long disjunctionTimeOfDay = disjunctionField.timeOfDay % 24000L;
                // Built anew on each call: the level's default layers, then one layer per
                // dimension timeline whose clock function ignores its clock and returns the fixed
                // value.
                EnvironmentAttributeSystem.Builder builder = EnvironmentAttributeSystem.builder().addDefaultLayers(serverWorld);
                serverWorld.dimensionType().timelines().forEach(timeline ->
                        builder.addTimelineLayer(timeline, clock -> disjunctionTimeOfDay));

                return builder.build().getValue(attribute, pos);
            }

            // Reached for a Level that is not a ServerLevel; the field's time is not applied
            // there.
            return access.getValue(attribute, pos);
        }

        return access.getValue(attribute, pos);
    }
}
