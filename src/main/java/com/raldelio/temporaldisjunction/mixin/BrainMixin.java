/*
 * Makes mob schedules follow the time of the DisjunctionField the mob stands in. The entity is put
 * into BrainActivityContext at the head of `startEachNonRunningBehavior` and cleared when `tick`
 * returns. Meanwhile, the environment-attribute lookup in `updateActivityFromSchedule` is
 * redirected. If an entity is in context and inside a field, the value comes from a freshly built
 * attribute system whose timeline layers report the field's time of day. Otherwise the vanilla
 * lookup runs unchanged.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.BrainActivityContext;
import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.attribute.EnvironmentAttribute;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Brain.class)
public abstract class BrainMixin<E extends LivingEntity>
{
	// MIXIN: redirect the schedule's attribute lookup and substitute one built from the entity's DisjunctionField time.
	@Redirect(method = "updateActivityFromSchedule(Lnet/minecraft/world/attribute/EnvironmentAttributeSystem;JLnet/minecraft/world/phys/Vec3;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/attribute/EnvironmentAttributeSystem;getValue(Lnet/minecraft/world/attribute/EnvironmentAttribute;Lnet/minecraft/world/phys/Vec3;)Ljava/lang/Object;"))
	private Object resolveActivityForDisjunction(EnvironmentAttributeSystem access, EnvironmentAttribute<?> attribute, Vec3 pos)
	{
		LivingEntity entity = BrainActivityContext.get();
		// If no entity is in context, for example when the schedule is updated outside the
		// bracketed span, the vanilla value is used.
		if (entity == null)
			return access.getValue(attribute, pos);
		DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(entity.position(), entity.level().dimension().identifier().toString());
		if (region == null)
			return access.getValue(attribute, pos);
		// A new attribute system is built on every redirected lookup, not cached per field.
		EnvironmentAttributeSystem regionAccess = buildRegionAttributeAccess(entity.level(), region);
		return regionAccess.getValue(attribute, pos);
	}

	// MIXIN: build an access with the region's timeOfDay so activity checks see the field's perceived time.
	private EnvironmentAttributeSystem buildRegionAttributeAccess(Level level, DisjunctionField region)
	{
		// The field's time is folded into one day; for example, a timeOfDay of 30000 becomes 6000.
		long regionTime = region.timeOfDay % 24000L;
		if (level instanceof ServerLevel world)
		{
			EnvironmentAttributeSystem.Builder builder = EnvironmentAttributeSystem.builder().addDefaultLayers(world);
			// Every timeline of the dimension gets a layer whose clock always returns the folded
			// field time, replacing the world clock for this lookup.
			world.dimensionType().timelines().forEach(timeline -> builder.addTimelineLayer(timeline, (clock) -> regionTime));
			return builder.build();
		}
		// Non-server levels fall back to the level's own attributes, so the field's time has no
		// effect there.
		return level.environmentAttributes();
	}


	@Inject(at = @At("HEAD"), method = "startEachNonRunningBehavior")
	private void onStartTasks(ServerLevel world, E entity, CallbackInfo ci) {
		BrainActivityContext.set(entity);
	}

	@Inject(at = @At("RETURN"), method = "tick")
	private void onEndTick(ServerLevel world, E entity, CallbackInfo ci) {
		// Cleared on return so that a later lookup on this thread does not resolve against a stale
		// entity.
		BrainActivityContext.clear();
	}
}
