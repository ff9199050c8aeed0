/*
 * Exposes three Rapier3D statics as invokers, so the contraption physics mixin can still make the
 * original native calls from inside the redirects that replace them. Mixin swaps each body for a
 * call to its target when the interface is applied; the AssertionError is only reached if it is
 * not.
 */
package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.physics.impl.rapier.Rapier3D;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Invokers for the Rapier3D calls whose call sites the contraption physics mixin redirects. */
@Mixin(value = Rapier3D.class, remap = false)
public interface DynamicContraptionRapierAccessor {

    /**
     * Forwards one chunk section unchanged; used when no scaled collider replaces it.
     */
    @Invoker(value = "addKinematicContraptionChunkSection", remap = false)
    static void sableAeronauticsScaling$addKinematicSection(
            long scene,
            int contraptionId,
            int sectionX,
            int sectionY,
            int sectionZ,
            int[] data
    ) {
        throw new AssertionError();
    }

    /**
     * Takes integer bounds in min x, y, z then max x, y, z order.
     */
    @Invoker(value = "setLocalBounds", remap = false)
    static void sableAeronauticsScaling$setLocalBounds(long scene, int rigidBodyId,
                                                       int minX, int minY, int minZ,
                                                       int maxX, int maxY, int maxZ) {
        throw new AssertionError();
    }

    /**
     * The three arrays are forwarded as given, after any changes the caller has made to them.
     */
    @Invoker(value = "setKinematicContraptionTransform", remap = false)
    static void sableAeronauticsScaling$setKinematicTransform(long scene, int contraptionId,
                                                              double[] localMassCenter,
                                                              double[] centerOfMassPose,
                                                              double[] velocity) {
        throw new AssertionError();
    }
}
