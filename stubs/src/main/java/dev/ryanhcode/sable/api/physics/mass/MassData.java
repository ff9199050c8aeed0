// Stand-in for Sable's MassData: a body's mass, centre of mass (plot coordinates) and inertia tensor.
package dev.ryanhcode.sable.api.physics.mass;

import org.joml.Matrix3dc;
import org.joml.Vector3dc;

public interface MassData {
    double getMass();

    /** Null while nothing has mass. */
    Vector3dc getCenterOfMass();

    /** About the centre of mass. */
    Matrix3dc getInertiaTensor();

    /** No usable mass: zero, negative, NaN or infinite. */
    default boolean isInvalid() {
        final double mass = getMass();
        return !(mass > 0.0) || Double.isInfinite(mass);
    }
}
