// Stand-in for Sable's RapierConstraintHandle: a joint in a level's Rapier scene, by its native handle.
package dev.ryanhcode.sable.physics.impl.rapier.constraint;

import dev.ryanhcode.sable.api.physics.constraint.ConstraintJointAxis;
import dev.ryanhcode.sable.physics.impl.rapier.Rapier3D;

public class RapierConstraintHandle {
    protected final long sceneHandle;
    protected final long handle;

    public RapierConstraintHandle(final long sceneHandle, final long handle) {
        this.sceneHandle = sceneHandle;
        this.handle = handle;
    }

    /** Drives the axis towards the target with a spring of this stiffness and damping (force-limited when {@code hasMaxForce}). */
    public void setMotor(final ConstraintJointAxis axis, final double target, final double stiffness, final double damping,
                         final boolean hasMaxForce, final double maxForce) {
        Rapier3D.setConstraintMotor(sceneHandle, handle, axis.ordinal(), target, stiffness, damping, hasMaxForce, maxForce);
    }
}
