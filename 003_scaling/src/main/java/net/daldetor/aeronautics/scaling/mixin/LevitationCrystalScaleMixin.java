/*
 * Three redirects inside applyLift replace values the controller reads with scaled ones. The
 * second and third liftStrength() calls go through withScale, which multiplies by
 * LevitationScale.liftFactor. Every getMass() call is multiplied by
 * LevitationScale.physicsMassFactor. Each path reports its inputs to LevitationScale and falls
 * back to the raw value if anything throws. With require = 0, a target that is not found is
 * skipped without error.
 */
package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.physics.floating_block.FloatingBlockController;
import dev.ryanhcode.sable.physics.floating_block.FloatingBlockMaterial;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.daldetor.aeronautics.scaling.scale.LevitationFactor;
import net.daldetor.aeronautics.scaling.scale.LevitationScale;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Scales the lift strengths and the mass read by Sable's floating-block
 * controller according to the sublevel's scale.
 */
@Mixin(value = FloatingBlockController.class, remap = false)
public abstract class LevitationCrystalScaleMixin {
    /**
     * The sublevel whose scale sets both the lift factor and the mass factor.
     */
    @Shadow
    @Final
    private ServerSubLevel subLevel;

    /**
     * Ordinal 1 is the second liftStrength() call in applyLift; the first (ordinal 0) is not
     * redirected and stays unscaled.
     */
    @Redirect(
            method = "applyLift",
            require = 0,
            at = @At(value = "INVOKE", target = "Ldev/ryanhcode/sable/physics/floating_block/FloatingBlockMaterial;liftStrength()D", ordinal = 1)
    )
    private double sableAeronauticsScaling$scaleCrystalLift(final FloatingBlockMaterial material) {
        return this.sableAeronauticsScaling$withScale(material.liftStrength());
    }

    /**
     * Ordinal 2 is the third liftStrength() call, scaled the same way as the second.
     */
    @Redirect(
            method = "applyLift",
            require = 0,
            at = @At(value = "INVOKE", target = "Ldev/ryanhcode/sable/physics/floating_block/FloatingBlockMaterial;liftStrength()D", ordinal = 2)
    )
    private double sableAeronauticsScaling$scaleSharedLiftRecord(final FloatingBlockMaterial material) {
        return this.sableAeronauticsScaling$withScale(material.liftStrength());
    }

    /**
     * Scales the mass read in {@code applyLift} by the sublevel's physics mass
     * factor.
     */
    @Redirect(
            method = "applyLift",
            require = 0,
            at = @At(value = "INVOKE", target = "Ldev/ryanhcode/sable/api/physics/mass/MassData;getMass()D")
    )
    private double sableAeronauticsScaling$scaleHoverClampMass(final MassData massData) {
        // Raw mass is read outside the try block so the catch can return it.
        final double rawMass = massData.getMass();
        try {
            final double factor = LevitationScale.physicsMassFactor(this.subLevel);
            // Reporting gets the raw mass and factor only; its outcome does not change the
            // returned value.
            LevitationScale.reportClampActivation(this.subLevel, rawMass, factor);
            return rawMass * factor;
        } catch (final Throwable ignored) {
            return rawMass;
        }
    }

    private double sableAeronauticsScaling$withScale(final double rawLift) {
        try {
            // The resolved scale is only passed to reporting; the multiplier itself comes from
            // liftFactor. For example, raw lift 2.0 with factor 0.5 returns 1.0.
            final LevitationFactor.Resolved scale = LevitationFactor.resolve(this.subLevel);
            final double factor = LevitationScale.liftFactor(this.subLevel);
            LevitationScale.reportActivation(this.subLevel, rawLift, scale, factor);
            return rawLift * factor;
        } catch (final Throwable ignored) {
            return rawLift;
        }
    }
}
