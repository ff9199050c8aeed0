// Stand-in for Synaxis's WeldConstraintService: welds body B to body A on the server, at A's anchor moved by the gizmo offset.
package com.verr1.synaxis.compat.sableblueprint.weld;

import com.verr1.synaxis.foundation.network.WeldConstraintApplyPayload;
import com.verr1.synaxis.foundation.physics.PhysicsSnapshot;
import com.verr1.synaxis.foundation.physics.SynaxisPhysics;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class WeldConstraintService {
    /** Where the edit started: the anchor's world point before the gizmo moved it. */
    public record EditBaseline(Vector3dc stage0AnchorWorld) {
    }

    /** The weld made: its anchor in A's model space, and where B is put so its point meets it. */
    public record OperationResult(Vector3dc anchorA, Vector3dc positionB) {
    }

    private WeldConstraintService() {
    }

    public static OperationResult apply(final ServerLevel level, final WeldSelectionPoint pointA, final WeldSelectionPoint pointB,
                                        final EditBaseline baseline, final WeldConstraintApplyPayload payload) {
        final PhysicsSnapshot a = SynaxisPhysics.editor().snapshot(level, pointA.bodyId()).orElseThrow();
        final PhysicsSnapshot b = SynaxisPhysics.editor().snapshot(level, pointB.bodyId()).orElseThrow();
        final Vector3d anchorA = definition(model(pointA), a, b, payload);
        final Vector3d joint = a.modelToWorld().transformPosition(new Vector3d(anchorA));
        return new OperationResult(anchorA, positionForAnchor(joint, model(pointB).sub(b.centerOfMassModel()), b.orientation()));
    }

    private static Vector3d definition(final Vector3dc anchorAStage0, final PhysicsSnapshot a, final PhysicsSnapshot b,
                                       final WeldConstraintApplyPayload payload) {
        return targetAnchorA(anchorAStage0, a.orientation(), b.orientation(), payload.frame(), payload.translationOffset());
    }

    /** The stage-0 anchor plus the offset, turned into A's axes when given in B's. */
    private static Vector3d targetAnchorA(final Vector3dc anchorAStage0, final Quaterniondc bodyAOrientation,
                                          final Quaterniondc targetBodyBOrientation, final WeldAxisFrame frame,
                                          final Vector3dc translationOffset) {
        final Vector3d offset = new Vector3d(translationOffset);
        if (frame == WeldAxisFrame.BODY_B) {
            bodyAOrientation.transformInverse(targetBodyBOrientation.transform(offset));
        }
        return offset.add(anchorAStage0);
    }

    /** B's position that puts its point, offset from its centre of mass, on the anchor. */
    private static Vector3d positionForAnchor(final Vector3dc anchorWorld, final Vector3dc pointOffsetModel, final Quaterniondc orientation) {
        return new Vector3d(anchorWorld).sub(orientation.transform(new Vector3d(pointOffsetModel)));
    }

    private static Vector3d model(final WeldSelectionPoint point) {
        final Vec3 p = point.point();
        return new Vector3d(p.x, p.y, p.z);
    }
}
