/*
 * Exposes five Rapier3D statics as invokers for the fallback collider maintainer: adding and
 * removing a chunk section, setting a body's integer local bounds, and setting its mass properties
 * either from raw values or from a MassData. Mixin replaces each body with a call to its target
 * when the interface is applied, so the AssertionError is only reached if it is not. Arguments are
 * forwarded unchanged.
 */
package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.physics.impl.rapier.Rapier3D;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invokers for the Rapier3D chunk, bounds and mass calls used by the fallback collider maintainer.
 */
@Mixin(value = Rapier3D.class, remap = false)
public interface FallbackRapierAccessor {

    /**
     * The uploadToNative flag and rigid body id are passed to Rapier3D exactly as the caller gives
     * them.
     */
    @Invoker(value = "addChunk", remap = false)
    static void sableAeronauticsScaling$addChunk(
            long sceneHandle,
            int chunkX,
            int sectionY,
            int chunkZ,
            int[] shapes,
            boolean uploadToNative,
            int rigidbodyID
    ) {
        throw new AssertionError();
    }

    @Invoker(value = "removeChunk", remap = false)
    static void sableAeronauticsScaling$removeChunk(long sceneHandle, int chunkX, int sectionY, int chunkZ, boolean uploadToNative) {
        throw new AssertionError();
    }

    @Invoker(value = "setLocalBounds", remap = false)
    static void sableAeronauticsScaling$setLocalBounds(long sceneHandle, int rigidbodyID, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        throw new AssertionError();
    }

    /**
     * Takes mass, centre of mass and principal inertia as plain numbers and arrays, where the next
     * invoker takes a whole MassData.
     */
    @Invoker(value = "setMassProperties", remap = false)
    static void sableAeronauticsScaling$setMassProperties(long sceneHandle, int rigidbodyID, double mass, double[] centerOfMassIn, double[] principalInertia) {
        throw new AssertionError();
    }

    @Invoker(value = "setMassPropertiesFrom", remap = false)
    static void sableAeronauticsScaling$setMassPropertiesFrom(long sceneHandle, int rigidbodyID, MassData data) {
        throw new AssertionError();
    }
}
