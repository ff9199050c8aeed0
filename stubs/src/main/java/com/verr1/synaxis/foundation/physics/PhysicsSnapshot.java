// Stand-in for Synaxis's PhysicsSnapshot: a body's pose at one moment; empty for the ground or an unknown body.
package com.verr1.synaxis.foundation.physics;

import dev.ryanhcode.sable.companion.math.Pose3dc;

import org.joml.Matrix4d;
import org.joml.Matrix4dc;
import org.joml.Quaterniondc;
import org.joml.Vector3dc;

public record PhysicsSnapshot(Pose3dc pose) {
    public boolean isEmpty() {
        return pose == null;
    }

    public Vector3dc positionWorld() {
        return pose.position();
    }

    public Quaterniondc orientation() {
        return pose.orientation();
    }

    public Vector3dc centerOfMassModel() {
        return pose.rotationPoint();
    }

    /** position + R·S·(p − centre of mass). */
    public Matrix4dc modelToWorld() {
        final Vector3dc c = pose.rotationPoint();
        return new Matrix4d().translation(pose.position()).rotate(pose.orientation()).scale(pose.scale()).translate(-c.x(), -c.y(), -c.z());
    }
}
