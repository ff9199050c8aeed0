// Stand-in for Sable's MassTracker: the mass data of one sub-level; blocks are not weighed here, the values are set.
package dev.ryanhcode.sable.api.physics.mass;

import org.joml.Matrix3d;
import org.joml.Matrix3dc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class MassTracker implements MassData {
    private double mass;
    private Vector3d centerOfMass;
    private final Matrix3d inertiaTensor = new Matrix3d().zero();

    @Override
    public double getMass() {
        return mass;
    }

    @Override
    public Vector3dc getCenterOfMass() {
        return centerOfMass;
    }

    @Override
    public Matrix3dc getInertiaTensor() {
        return inertiaTensor;
    }

    public void setMass(final double mass) {
        this.mass = mass;
    }

    public void setCenterOfMass(final Vector3dc centerOfMass) {
        this.centerOfMass = centerOfMass == null ? null : new Vector3d(centerOfMass);
    }

    public void setInertiaTensor(final Matrix3dc inertiaTensor) {
        this.inertiaTensor.set(inertiaTensor);
    }
}
