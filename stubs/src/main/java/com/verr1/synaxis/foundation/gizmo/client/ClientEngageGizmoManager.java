// Stand-in for Synaxis's ClientEngageGizmoManager: the gizmo that moves a weld's anchor and previews where body B goes.
package com.verr1.synaxis.foundation.gizmo.client;

import com.verr1.synaxis.compat.sableblueprint.weld.WeldSelectionPoint;
import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.render.PhysicsRenderView;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;

import java.util.Optional;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class ClientEngageGizmoManager {
    private static WeldSelectionPoint pointB;
    private static final Vector3d ANCHOR = new Vector3d();
    private static final Quaterniond ORIENTATION = new Quaterniond();

    private ClientEngageGizmoManager() {
    }

    /** Engages the gizmo: body B's point goes to the anchor (world), B turned to the orientation. */
    public static void engage(final WeldSelectionPoint point, final Vector3dc anchorWorld, final Quaterniondc orientation) {
        pointB = point;
        ANCHOR.set(anchorWorld);
        ORIENTATION.set(orientation);
    }

    /** Moves the anchor by the sliders' components along body A's axes. */
    public static void applyTranslationComponents(final PhysicsRenderView bodyA, final Vector3dc components) {
        ANCHOR.add(bodyA.localToWorldDirection(new Vector3d(1, 0, 0), new Vector3d()).mul(components.x()))
                .add(bodyA.localToWorldDirection(new Vector3d(0, 1, 0), new Vector3d()).mul(components.y()))
                .add(bodyA.localToWorldDirection(new Vector3d(0, 0, 1), new Vector3d()).mul(components.z()));
    }

    /** Where body B is drawn while engaged: its point on the anchor. Empty for another body. */
    public static Optional<Pose3dc> previewRenderPose(final BodyId bodyId, final Vector3dc centerOfMassModel, final Vector3dc scale,
                                                      final float partialTicks) {
        if (pointB == null || !pointB.bodyId().equals(bodyId)) {
            return Optional.empty();
        }
        final Pose3d pose = new Pose3d();
        final Vector3d offset = new Vector3d(pointB.point().x, pointB.point().y, pointB.point().z).sub(centerOfMassModel);
        pose.position().set(positionForAnchor(ANCHOR, offset, ORIENTATION));
        pose.orientation().set(ORIENTATION);
        pose.rotationPoint().set(centerOfMassModel);
        pose.scale().set(scale);
        return Optional.of(pose);
    }

    private static Vector3d positionForAnchor(final Vector3dc anchorWorld, final Vector3dc pointOffsetModel, final Quaterniondc orientation) {
        return new Vector3d(anchorWorld).sub(orientation.transform(new Vector3d(pointOffsetModel)));
    }
}
