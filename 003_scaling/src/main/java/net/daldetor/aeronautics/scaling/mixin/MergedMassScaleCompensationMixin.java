/*
 * Changes only the position argument of the teleport issued during upload. The body and rotation
 * arguments pass through unchanged. The correction is the move from lastCenterOfMass to
 * centerOfMass, multiplied per axis by scale − 1, then rotated into world space. Any null input or
 * exception returns the original target.
 */
package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.api.physics.mass.MergedMassTracker;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;

import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Adds a correction to the position passed to {@code PhysicsPipeline.teleport}
 * during upload: the centre-of-mass shift multiplied per axis by
 * {@code scale - 1} and rotated by the logical pose's orientation. When the
 * scale is identity the target passes through untouched.
 */
@Mixin(value = MergedMassTracker.class, remap = false)
public abstract class MergedMassScaleCompensationMixin {
    @Shadow
    @Final
    private ServerSubLevel subLevel;

    /**
     * Current centre of mass; subtracting lastCenterOfMass from it gives the shift that is scaled
     * below.
     */
    @Shadow
    private Vector3d centerOfMass;

    @Shadow
    private Vector3d lastCenterOfMass;

    @ModifyArg(
            method = "uploadData",
            at = @At(
                    value = "INVOKE",
                    target = "Ldev/ryanhcode/sable/api/physics/PhysicsPipeline;teleport(Ldev/ryanhcode/sable/api/physics/PhysicsPipelineBody;Lorg/joml/Vector3dc;Lorg/joml/Quaterniondc;)V"
            ),
            index = 1,
            remap = false,
            require = 0
    )
    private Vector3dc sableAeronauticsScaling$compensateCenterOfMassScale(final Vector3dc target) {
        try {
            if (target == null || this.subLevel == null
                    || this.centerOfMass == null || this.lastCenterOfMass == null) {
                return target;
            }

            final Pose3dc pose = this.subLevel.logicalPose();
            if (pose == null) {
                return target;
            }
            final Vector3dc scale = pose.scale();
            if (scale == null) {
                return target;
            }

            // These deltas are the extra fraction beyond an unscaled body; at scale 1 they are
            // zero and the correction vanishes.
            final double dx = scale.x() - 1.0;
            final double dy = scale.y() - 1.0;
            final double dz = scale.z() - 1.0;
            // Identity scale (and any sub-epsilon drift) must not perturb the
            // target, so plots at scale 1 keep Sable's exact teleport position.
            if (Math.abs(dx) < 1.0e-6 && Math.abs(dy) < 1.0e-6 && Math.abs(dz) < 1.0e-6) {
                return target;
            }

            // Example: shift (0.5, 0, −1) at scale 2 gives (0.5, 0, −1); at scale 0.5 it gives
            // (−0.25, 0, 0.5).
            final Vector3d correction = new Vector3d(
                    (this.centerOfMass.x() - this.lastCenterOfMass.x()) * dx,
                    (this.centerOfMass.y() - this.lastCenterOfMass.y()) * dy,
                    (this.centerOfMass.z() - this.lastCenterOfMass.z()) * dz
            );
            // The shift is in the sublevel's local axes, so it is rotated by the orientation
            // before being added to the world-space target.
            pose.orientation().transform(correction);

            // A new vector is built, so the incoming target object is not modified.
            return new Vector3d(target).add(correction);
        } catch (final Throwable throwable) {
            SableAeronauticsScaling.LOGGER.debug(
                    "[SableAeronauticsScaling] Scale-aware centre-of-mass compensation failed",
                    throwable
            );
            return target;
        }
    }
}
