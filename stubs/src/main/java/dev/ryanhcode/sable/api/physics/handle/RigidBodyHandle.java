// Stand-in for Sable's RigidBodyHandle: a server sub-level's rigid body; keeps its velocities and the forces applied to it.
package dev.ryanhcode.sable.api.physics.handle;

import dev.ryanhcode.sable.api.physics.force.ForceTotal;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.Map;
import java.util.WeakHashMap;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class RigidBodyHandle {
    private static final Map<ServerSubLevel, RigidBodyHandle> HANDLES = new WeakHashMap<>();

    private final ServerSubLevel subLevel;
    /** World frame. */
    private final Vector3d linearVelocity = new Vector3d();
    private final Vector3d angularVelocity = new Vector3d();
    /** Everything applyForcesAndReset was given, summed (the solver is not rebuilt, so nothing moves). */
    private final ForceTotal appliedForces = new ForceTotal();

    private RigidBodyHandle(final ServerSubLevel subLevel) {
        this.subLevel = subLevel;
    }

    public static RigidBodyHandle of(final ServerSubLevel subLevel) {
        return HANDLES.computeIfAbsent(subLevel, RigidBodyHandle::new);
    }

    /** The body exists while its sub-level does. */
    public boolean isValid() {
        return !subLevel.isRemoved();
    }

    public Vector3d getLinearVelocity(final Vector3d dest) {
        return dest.set(linearVelocity);
    }

    public Vector3d getAngularVelocity(final Vector3d dest) {
        return dest.set(angularVelocity);
    }

    public void addLinearAndAngularVelocity(final Vector3dc linear, final Vector3dc angular) {
        linearVelocity.add(linear);
        angularVelocity.add(angular);
    }

    public void applyForcesAndReset(final ForceTotal total) {
        appliedForces.applyForce(total.getForce());
        appliedForces.applyTorque(total.getTorque());
        total.reset();
    }

    /** Stand-in helper: the sum of all forces applied so far (plot frame). */
    public ForceTotal getAppliedForces() {
        return appliedForces;
    }
}
