/*
 * Holds an entity's position and rotation vectors and compares two such pairs.
 */
package com.raldelio.temporaldisjunction;

import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class EntityLocation {
    private Vec3 posVector;
    private Vec2 rotationVector;

    public Vec3 getPosVector() {
        return this.posVector;
    }

    public Vec2 getRotationVector() {
        return this.rotationVector;
    }

    public EntityLocation(Vec3 posVector, Vec2 rotationVector) {
        this.posVector = posVector;
        this.rotationVector = rotationVector;
    }

    /**
     * Equal only when position and rotation both match by their own equals; a null other throws
     * NullPointerException.
     */
    public boolean equals(EntityLocation other) {
        return this.posVector.equals(other.getPosVector()) && this.rotationVector.equals(other.getRotationVector());
    }
}
