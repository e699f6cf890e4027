/*
 * Runs particle motion backwards for particles inside a rewinding disjunction field. At the start
 * of each particle tick, the particle's position decides its field. In a field whose isRewind is
 * set, the mixin replaces the tick: it divides velocity by the factors that a normal tick
 * multiplies by, moves by the negated velocity, and cancels the normal tick. Particles outside
 * such a field tick normally.
 */
package com.raldelio.temporaldisjunction.mixin.client;

import com.raldelio.temporaldisjunction.DisjunctionField;
import com.raldelio.temporaldisjunction.TemporalDisjunctionUnitClient;

import net.minecraft.client.particle.Particle;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Particle.class)
public abstract class ParticleMixin {

    @Shadow protected double x;
    @Shadow protected double y;
    @Shadow protected double z;
    @Shadow protected boolean onGround;
    @Shadow protected double xd;

    @Shadow protected double zd;

    @Shadow protected double yd;

    @Shadow protected float friction;

    @Shadow protected boolean speedUpWhenYMotionIsBlocked;

    @Shadow protected double yo;

    @Shadow protected double xo;

    @Shadow protected double zo;

    @Shadow protected int age;

    @Shadow protected int lifetime;

    @Shadow protected float gravity;

    @Inject( at = @At("HEAD"), method = "tick", cancellable = true)
    private void onTick(CallbackInfo info) {
        Vec3 pos = new Vec3(x, y, z);
        DisjunctionField region = TemporalDisjunctionUnitClient.getDisjunctionFieldOfClient(pos);
        // Returning without cancelling lets the normal tick run, so particles outside a field, or
        // in a field that is not rewinding, are unaffected.
        if (region == null || !region.isRewind)
            return;

        xo = x;
        yo = y;
        zo = z;
        // Age still counts up while rewinding, so a rewinding particle is still removed once its
        // lifetime is used up.
        if (age++ >= lifetime) {
            remove();
        } else {
            if (onGround) {
                xd /= (double)0.7F;
                zd /= (double)0.7F;
            }

            // Dividing undoes a friction multiply; for example, with friction 0.98, xd 0.49
            // becomes 0.5.
            xd /= (double)friction;
            yd /= (double)friction;
            zd /= (double)friction;
            // The velocity is negated, so the particle travels back along the path a forward step
            // would take.
            move(-xd, -yd, -zd);
            if (speedUpWhenYMotionIsBlocked && y == yo) {
                xd /= 1.1;
                zd /= 1.1;
            }

            yd += (0.04 * gravity);
        }
        // Cancelling skips the normal tick, so the particle does not also move forward in the same
        // tick.
        info.cancel();
    }

    @Shadow
    public abstract void remove();

    @Shadow
    public abstract void move(double dx, double dy, double dz);
}
