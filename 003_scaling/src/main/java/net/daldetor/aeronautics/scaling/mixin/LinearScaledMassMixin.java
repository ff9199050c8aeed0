/*
 * Both hooks run when the static methods return and overwrite or adjust the value they already
 * computed. The config switch is checked first in each hook. For a scale of (2, 2, 2) the volume
 * is 8: mass becomes raw × 2, and inertia is multiplied by 2 / 8 = 0.25.
 */
package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.api.physics.mass.MassData;

import net.daldetor.aeronautics.scaling.ScaleConfig;
import net.daldetor.aeronautics.scaling.scale.FallbackMass;

import org.joml.Vector3dc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes scaled mass grow with the cube root of the volume scale and adjusts
 * the scaled inertia by the same ratio. When block values are not scaled, the
 * raw mass and inertia are returned instead.
 */
@Mixin(
        targets = "dev.sablescale.scale.ScaledMass",
        remap = false
)
public abstract class LinearScaledMassMixin {
    @Inject(method = "scaledMass", at = @At("RETURN"), cancellable = true, require = 1)
    private static void linearMass(
            final MassData data,
            final Vector3dc scale,
            final CallbackInfoReturnable<Double> cir
    ) {
        // With block values off, the raw mass is returned whatever the scale.
        if (!ScaleConfig.scaleBlockValues()) {
            cir.setReturnValue(data.getMass());
            return;
        }
        final double volumeScale = scale.x() * scale.y() * scale.z();
        // A zero, negative, infinite or NaN volume keeps the method's own return value.
        if (Double.isFinite(volumeScale) && volumeScale > 0.0) {
            cir.setReturnValue(data.getMass() * Math.cbrt(volumeScale));
        }
    }

    @Inject(method = "scaledInertia", at = @At("RETURN"), cancellable = true, require = 1)
    private static void linearInertia(
            final MassData data,
            final Vector3dc scale,
            final CallbackInfoReturnable<double[]> cir
    ) {
        if (!ScaleConfig.scaleBlockValues()) {
            // Unscaled inertia comes from FallbackMass when block values are off.
            cir.setReturnValue(FallbackMass.rawInertia(data));
            return;
        }
        final double volumeScale = scale.x() * scale.y() * scale.z();
        if (!Double.isFinite(volumeScale) || volumeScale <= 0.0) {
            return;
        }
        final double factor = Math.cbrt(volumeScale) / volumeScale;
        final double[] inertia = cir.getReturnValue();
        // The returned array is changed in place, not replaced.
        for (int i = 0; i < inertia.length; i++) {
            inertia[i] *= factor;
        }
    }
}
