/*
 * Two hooks bracket each uploadData call. The HEAD hook stores a copy of the logical pose's
 * rotation point in a unique field. The RETURN hook takes and clears that value, reads the point
 * again and, if it moved, asks ScaleEngineBridge to re-aim the sublevel's constraints. The field
 * holds a value only between the two hooks of a single call.
 */
package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.api.physics.mass.MergedMassTracker;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;
import net.daldetor.aeronautics.scaling.scale.ScaleEngineBridge;

import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Records the logical pose's rotation point before the merged mass data is
 * uploaded and re-aims the sublevel's constraints when the upload moved it.
 */
@Mixin(value = MergedMassTracker.class, remap = false)
public abstract class MergedMassReaimMixin {
    /**
     * Holds the captured point; null makes the RETURN hook do nothing.
     */
    @Unique
    private Vector3d sableAeronauticsScaling$rotationPointBefore;

    @Shadow
    @Final
    private ServerSubLevel subLevel;

    @Inject(
            method = "uploadData",
            at = @At("HEAD"),
            require = 0
    )
    private void sableAeronauticsScaling$captureRotationPoint(final CallbackInfo ci) {
        try {
            this.sableAeronauticsScaling$rotationPointBefore = this.rotationPoint();
        } catch (final Throwable throwable) {
            // A failed capture stores null, so re-aiming is skipped for this upload.
            this.sableAeronauticsScaling$rotationPointBefore = null;
        }
    }

    @Inject(
            method = "uploadData",
            at = @At("RETURN"),
            require = 0
    )
    private void sableAeronauticsScaling$reaimWeldsAfterRotationPointMoved(final CallbackInfo ci) {
        final Vector3d before = this.sableAeronauticsScaling$rotationPointBefore;
        // Cleared before any check, so a value cannot carry over into a later upload even if the
        // rest throws.
        this.sableAeronauticsScaling$rotationPointBefore = null;
        try {
            if (before == null || this.subLevel == null) {
                return;
            }

            final Vector3d after = this.rotationPoint();
            // A squared distance of 1e-8 is a 1e-4 block move, so a shift of 0.00005 is ignored.
            if (after == null || after.distanceSquared(before) < 1.0e-8) {
                return;
            }

            ScaleEngineBridge.reaimConstraintsAfterRotationPointMoved(this.subLevel);
        } catch (final Throwable throwable) {
            SableAeronauticsScaling.LOGGER.debug(
                    "[SableAeronauticsScaling] Re-aiming welds after a centre-of-mass move failed",
                    throwable
            );
        }
    }

    @Unique
    private Vector3d rotationPoint() {
        final ServerSubLevel level = this.subLevel;
        if (level == null) {
            return null;
        }
        final Pose3dc pose = level.logicalPose();
        if (pose == null) {
            return null;
        }
        final Vector3dc point = pose.rotationPoint();
        // A copy is returned, so later in-place changes to the pose's vector cannot alter the
        // stored value.
        return point == null ? null : new Vector3d(point);
    }
}
