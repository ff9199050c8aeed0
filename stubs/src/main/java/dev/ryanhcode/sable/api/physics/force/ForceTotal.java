// Stand-in for Sable's ForceTotal: a force and a torque summed up, in the body's local (plot) frame.
package dev.ryanhcode.sable.api.physics.force;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class ForceTotal {
    private final Vector3d force = new Vector3d();
    private final Vector3d torque = new Vector3d();

    public void applyForce(final Vector3dc force) {
        this.force.add(force);
    }

    public void applyTorque(final Vector3dc torque) {
        this.torque.add(torque);
    }

    /** A force at a point: adds the force, and the torque (point − centre) × force about the centre. */
    public void applyForceAtPoint(final Vector3dc point, final Vector3dc force, final Vector3dc centre) {
        this.force.add(force);
        this.torque.add(new Vector3d(point).sub(centre).cross(force));
    }

    public Vector3dc getForce() {
        return force;
    }

    public Vector3dc getTorque() {
        return torque;
    }

    public void reset() {
        force.zero();
        torque.zero();
    }
}
