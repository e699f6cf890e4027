/*
 * Makes daylight detectors inside a DisjunctionField read light and time from the field. On the
 * server, `tickEntity` is cancelled for detectors in a field, and the signal is recomputed only
 * when `shouldTick` allows it. Inside `updateSignalStrength`, two lookups are redirected.
 * Effective sky brightness becomes raw sky light minus the field's ambient darkness. The
 * environment attribute is read from a system whose timelines report the field's time of day.
 * Outside a field, both return the vanilla values.
 */
package com.raldelio.temporaldisjunction.mixin;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.FieldLightingProvider;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.attribute.EnvironmentAttribute;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.DaylightDetectorBlock;
import net.minecraft.world.level.block.entity.DaylightDetectorBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DaylightDetectorBlock.class)
public abstract class DayLightDetectorBlockMixin
{
	/**
	 * The body is never run; Mixin binds the call in `onTick` to the target's own static
	 * `updateSignalStrength`.
	 */
	@Shadow
	private static void updateSignalStrength(BlockState state, Level world, BlockPos pos) {};

	@Redirect(method = "updateSignalStrength", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;getEffectiveSkyBrightness(Lnet/minecraft/core/BlockPos;)I"))
    private static int modifyEffectiveSkyBrightness(Level world, BlockPos pos, BlockState state, Level worldArg, BlockPos posArg) {
        // The field is looked up at the block's corner coordinates, not its centre.
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(new Vec3(posArg.getX(), posArg.getY(), posArg.getZ()), worldArg.dimension().identifier().toString());
        if (region == null) {
            return world.getEffectiveSkyBrightness(pos);
        }
        // For example, a sky light of 15 with a field darkness of 4 gives an effective brightness
        // of 11.
        return world.getBrightness(LightLayer.SKY, pos) - FieldLightingProvider.calcAmbientDarkness(region);
    }

    @Redirect(method = "updateSignalStrength", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/attribute/EnvironmentAttributeSystem;getValue(Lnet/minecraft/world/attribute/EnvironmentAttribute;Lnet/minecraft/core/BlockPos;)Ljava/lang/Object;"))
    private static Object modifyEnvironmentAttribute(EnvironmentAttributeSystem attributes, EnvironmentAttribute<?> attribute, BlockPos attributePos, BlockState state, Level world, BlockPos pos) {
        DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(new Vec3(pos.getX(), pos.getY(), pos.getZ()), world.dimension().identifier().toString());
        if (region != null) {
            if (world instanceof ServerLevel serverLevel) {
                // Dimensions with fixed time keep the vanilla attribute value even inside a field.
                if (serverLevel.dimensionType().hasFixedTime()) {
                    return attributes.getValue(attribute, attributePos);
                }
                // For example, a field timeOfDay of 50000 becomes 2000 before it is fed to every
                // timeline layer.
                long regionTime = region.timeOfDay % 24000L;
                EnvironmentAttributeSystem.Builder builder = EnvironmentAttributeSystem.
                        builder().addDefaultLayers(serverLevel);
                serverLevel.dimensionType().timelines().forEach(timeline -> builder.addTimelineLayer(timeline, (clock) -> regionTime));
                EnvironmentAttributeSystem regionAccess = builder.build();
                return regionAccess.getValue(attribute, attributePos);
            }
        }
        // Reached outside a field and on client levels.
        return attributes.getValue(attribute, attributePos);
    }

	@Inject(at = @At("HEAD"), method = "tickEntity", cancellable = true)
	private static void onTick(Level world, BlockPos pos, BlockState state, DaylightDetectorBlockEntity blockEntity, CallbackInfo ci) {
		if (!world.isClientSide())
		{
			DisjunctionField region = TemporalDisjunctionUnit.getDisjunctionFieldOf(new Vec3(pos.getX(), pos.getY(), pos.getZ()), world.dimension().identifier().toString());
			if (region != null)
			{
				// The detector's signal inside a field changes only on ticks that `shouldTick`
				// accepts for that field.
				if (TemporalDisjunctionUnit.shouldTick(region))
					updateSignalStrength(state, world, pos);

				// The cancel happens whether or not the signal was updated, so vanilla's own tick
				// logic never runs for detectors inside a field.
				ci.cancel();
			}
		}
	}
}
