// Stand-in for Synaxis's PhysicsRenderView: a body as drawn, its render pose.
package com.verr1.synaxis.foundation.physics.render;

import dev.ryanhcode.sable.companion.math.Pose3dc;

import org.joml.Matrix4d;
import org.joml.Matrix4dc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public record PhysicsRenderView(Pose3dc pose) {
    /** position + R·S·(p − rotation point). */
    public Matrix4dc bodyToWorld() {
        final Vector3dc c = pose.rotationPoint();
        return new Matrix4d().translation(pose.position()).rotate(pose.orientation()).scale(pose.scale()).translate(-c.x(), -c.y(), -c.z());
    }

    /** R·S·direction: on a scaled body its length carries the scale. */
    public Vector3d localToWorldDirection(final Vector3dc direction, final Vector3d dest) {
        return bodyToWorld().transformDirection(direction, dest);
    }
}
