/*
 * Gives each RapierConstraintHandle the FallbackConstraintHook state: its two bodies, a reaimable
 * flag, copies of the original anchor frames and the anchors last written to the native frame.
 * reaim does nothing until setBodies and rememberFrames have supplied both bodies and both
 * positions. It then moves each side's native anchor to FallbackConstraints.anchor of the original
 * position and body, skipping sides that have barely moved. The setMotor redirect asks
 * FallbackConstraints for gains, with a scale-derived factor only for non-reaimable handles.
 */
package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.physics.impl.rapier.Rapier3D;
import dev.ryanhcode.sable.physics.impl.rapier.constraint.RapierConstraintHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.daldetor.aeronautics.scaling.scale.FallbackConstraintHook;
import net.daldetor.aeronautics.scaling.scale.FallbackConstraints;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Adds the re-aim hook to every Sable constraint handle.
 *
 * Each handle remembers its bodies and the original frames of both anchors; re-aiming moves
 * the native anchor frames to the positions derived from those bodies, while orientations are
 * passed through unchanged. Motor gains of hand-held (non-reaimable) constraints are scaled.
 */
@Mixin(value = RapierConstraintHandle.class, remap = false)
public abstract class FallbackConstraintHandleMixin implements FallbackConstraintHook {

    @Shadow
    @Final
    protected long sceneHandle;

    @Shadow
    @Final
    protected long handle;

    @Unique
    private ServerSubLevel sableAeronauticsScaling$bodyA;

    @Unique
    private ServerSubLevel sableAeronauticsScaling$bodyB;

    /**
     * Defaults to true, so a handle re-aims and keeps a motor factor of 1 unless it is marked
     * otherwise.
     */
    @Unique
    private boolean sableAeronauticsScaling$reaimable = true;

    /**
     * Held as copies made in rememberFrames, so later changes to the caller's vectors can't shift
     * the base frame.
     */
    @Unique
    private Vector3dc sableAeronauticsScaling$origPos1;
    @Unique
    private Vector3dc sableAeronauticsScaling$origPos2;
    @Unique
    private Quaterniondc sableAeronauticsScaling$origOrientation1;
    @Unique
    private Quaterniondc sableAeronauticsScaling$origOrientation2;

    /**
     * Null until the first write on that side, so the first reaim always writes the native frame.
     */
    @Unique
    private Vector3dc sableAeronauticsScaling$appliedAnchor1;

    @Unique
    private Vector3dc sableAeronauticsScaling$appliedAnchor2;

    @Override
    public void sableAeronauticsScaling$setBodies(final ServerSubLevel bodyA, final ServerSubLevel bodyB) {
        sableAeronauticsScaling$bodyA = bodyA;
        sableAeronauticsScaling$bodyB = bodyB;
    }

    @Override
    public void sableAeronauticsScaling$setReaimable(final boolean reaimable) {
        sableAeronauticsScaling$reaimable = reaimable;
    }

    @Override
    public boolean sableAeronauticsScaling$isReaimable() {
        return sableAeronauticsScaling$reaimable;
    }

    /**
     * Scales the motor gains of hand-held (non-reaimable) constraints by a factor taken from
     * the scale of the constraint's scale source body. Reaimable constraints use a factor of 1.
     */
    @Redirect(
            method = "setMotor",
            at = @At(
                    value = "INVOKE",
                    target = "Ldev/ryanhcode/sable/physics/impl/rapier/Rapier3D;setConstraintMotor(JJIDDDZD)V"
            ),
            remap = false,
            require = 0
    )
    private void sableAeronauticsScaling$scaleHandHeldMotorGains(
            final long scene, final long handle, final int axis,
            final double targetVelocity, final double stiffness, final double damping,
            final boolean doForce, final double forceLimit
    ) {
        // Reaimable handles pass 1 to scaledMotor.
        double factor = 1.0;
        if (!sableAeronauticsScaling$reaimable) {
            try {
                final ServerSubLevel scaleSource = FallbackConstraints.scaleSource(
                        sableAeronauticsScaling$bodyA, sableAeronauticsScaling$bodyB);
                // A missing scale source passes a null scale on to motorFactor.
                final Vector3dc scale = scaleSource == null ? null : scaleSource.logicalPose().scale();
                factor = FallbackConstraints.motorFactor(scale, axis, true);
            } catch (Throwable ignored) {
                // Any failure while resolving the factor falls back to 1, so the motor is still
                // set.
                factor = 1.0;
            }
        }
        // Returned gains are target velocity, stiffness and damping in that order, matching their
        // slots in the native call.
        final double[] gains = FallbackConstraints.scaledMotor(
                targetVelocity, stiffness, damping, factor);
        // The redirect replaces the native call, so it must make it here; doForce and forceLimit
        // pass through unchanged.
        Rapier3D.setConstraintMotor(scene, handle, axis,
                gains[0], gains[1], gains[2], doForce, forceLimit);
    }

    @Override
    public void sableAeronauticsScaling$rememberFrames(
            final Vector3dc pos1, final Quaterniondc orientation1,
            final Vector3dc pos2, final Quaterniondc orientation2
    ) {
        // A null position stays null, which makes reaim return early.
        sableAeronauticsScaling$origPos1 = pos1 == null ? null : new Vector3d(pos1);
        sableAeronauticsScaling$origPos2 = pos2 == null ? null : new Vector3d(pos2);
        sableAeronauticsScaling$origOrientation1 = orientation1 == null ? null : new Quaterniond(orientation1);
        sableAeronauticsScaling$origOrientation2 = orientation2 == null ? null : new Quaterniond(orientation2);
    }

    @Override
    public void sableAeronauticsScaling$reaim() {
        // Orientations may be null; only the two bodies and both positions are required.
        if (!sableAeronauticsScaling$reaimable
                || sableAeronauticsScaling$bodyA == null || sableAeronauticsScaling$bodyB == null
                || sableAeronauticsScaling$origPos1 == null || sableAeronauticsScaling$origPos2 == null) {
            return;
        }

        try {
            // Skip constraints whose native handle is no longer valid.
            if (!Rapier3D.isConstraintValid(this.sceneHandle, this.handle)) {
                return;
            }
        } catch (final Throwable ignored) {
            // An exception from the validity check is treated the same as an invalid handle.
            return;
        }

        // Frame index 0 pairs the first anchor with bodyA, and index 1 pairs the second with
        // bodyB.
        sableAeronauticsScaling$reaimSide(0, sableAeronauticsScaling$origPos1,
                sableAeronauticsScaling$origOrientation1, sableAeronauticsScaling$bodyA);
        sableAeronauticsScaling$reaimSide(1, sableAeronauticsScaling$origPos2,
                sableAeronauticsScaling$origOrientation2, sableAeronauticsScaling$bodyB);
    }

    @Unique
    private void sableAeronauticsScaling$reaimSide(
            final int index, final Vector3dc origPos, final Quaterniondc origOrientation, final ServerSubLevel body
    ) {
        // A missing orientation becomes JOML's identity quaternion.
        final Quaterniondc orientation = origOrientation == null ? new Quaterniond() : origOrientation;
        final Vector3dc anchor = FallbackConstraints.anchor(origPos, body);

        // Only write the native frame when the anchor has moved noticeably since the last write.
        final Vector3dc applied = index == 0 ? this.sableAeronauticsScaling$appliedAnchor1 : this.sableAeronauticsScaling$appliedAnchor2;
        // The threshold is squared distance, about 0.0158 in distance. A shift of 0.01 gives
        // 0.0001 and is skipped, while a shift of 0.02 gives 0.0004 and is written.
        if (applied != null && applied.distanceSquared(anchor) < 0.00025) {
            return;
        }

        Rapier3D.setConstraintFrame(
                this.sceneHandle, this.handle, index,
                anchor.x(), anchor.y(), anchor.z(),
                orientation.x(), orientation.y(), orientation.z(), orientation.w()
        );
        if (index == 0) {
            // Stored as a copy so the next comparison uses the anchor exactly as it was written.
            this.sableAeronauticsScaling$appliedAnchor1 = new Vector3d(anchor);
        } else {
            this.sableAeronauticsScaling$appliedAnchor2 = new Vector3d(anchor);
        }
    }
}
