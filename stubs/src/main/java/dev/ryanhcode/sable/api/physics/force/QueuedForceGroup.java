// Stand-in for Sable's QueuedForceGroup: the point forces of one force group queued on a sub-level until its physics step.
package dev.ryanhcode.sable.api.physics.force;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class QueuedForceGroup {
    private final ForceGroup forceGroup;
    private final List<PointForce> pointForces = new ArrayList<>();

    public QueuedForceGroup(final ForceGroup forceGroup) {
        this.forceGroup = forceGroup;
    }

    /** Queues a force at a point, both in plot coordinates; the physics step applies and clears them. */
    public void applyAndRecordPointForce(final Vector3dc point, final Vector3dc force) {
        pointForces.add(new PointForce(new Vector3d(point), new Vector3d(force)));
    }

    public List<PointForce> getRecordedPointForces() {
        return Collections.unmodifiableList(pointForces);
    }

    /** Sums the queued forces into {@code total} (torque about {@code centre}) and clears them. */
    public void applyTo(final ForceTotal total, final Vector3dc centre) {
        for (final PointForce pointForce : pointForces) {
            total.applyForceAtPoint(pointForce.point(), pointForce.force(), centre);
        }
        pointForces.clear();
    }

    public record PointForce(Vector3dc point, Vector3dc force) {
    }
}
