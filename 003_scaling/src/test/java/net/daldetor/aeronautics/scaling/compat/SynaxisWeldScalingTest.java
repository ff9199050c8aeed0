/*
 * Checks that Synaxis' weld tooling takes body scale into account on both sides. Helpers create
 * one-block bodies at distinct far-off positions, scale them through the public API and tick the
 * server so the client holds a copy; aim then renders the weld preview for a fixed hit on a north
 * face, and the tests read the markers it records in the controller's shared map. Gizmo and
 * preview poses are compared with hand-traced positions, and a server weld is checked for where
 * its anchor and body B end up.
 */
package net.daldetor.aeronautics.scaling.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.verr1.synaxis.compat.sableblueprint.weld.WeldAxisFrame;
import com.verr1.synaxis.compat.sableblueprint.weld.WeldConstraintService;
import com.verr1.synaxis.compat.sableblueprint.weld.WeldSelectionPoint;
import com.verr1.synaxis.compat.sableblueprint.weld.client.ClientWeldSelectionController;
import com.verr1.synaxis.foundation.gizmo.client.ClientEngageGizmoManager;
import com.verr1.synaxis.foundation.network.WeldConstraintApplyPayload;
import com.verr1.synaxis.foundation.physics.BodyId;
import com.verr1.synaxis.foundation.physics.render.SynaxisClientPhysics;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.Map;
import java.util.UUID;

import net.daldetor.aeronautics.scaling.api.SableStructureScaleApi;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.host.Launcher;

/** J12: Synaxis 1.5's weld tool, gizmo, preview and server weld follow the scale of the welded bodies. */
class SynaxisWeldScalingTest {
    /**
     * The controller's own marker map, read directly rather than copied; aim clears it before each
     * preview.
     */
    private static final Map<String, ClientWeldSelectionController.Marker> MARKERS = ClientWeldSelectionController.MARKERS;
    /**
     * Set once in start; every body is allocated in this overworld.
     */
    private static ServerLevel level;

    @BeforeAll
    static void start() {
        level = Launcher.start(Dist.CLIENT).server().overworld();
    }

    /** A body on the one-block plot at pos, scaled about that block's corner; the client has its copy after a server tick. */
    private static BodyId clientBody(final BlockPos pos, final double scale) {
        final Pose3d pose = new Pose3d();
        pose.position().set(pos.getX(), pos.getY(), pos.getZ());
        pose.rotationPoint().set(pos.getX(), pos.getY(), pos.getZ());
        final ServerSubLevel body = SubLevelContainer.getContainer(level).allocateNewSubLevel(pose);
        // The plot spans exactly the one block at pos.
        body.setPlot(pos, pos);
        SableStructureScaleApi.setScale(level, body.getUniqueId(), scale);
        level.tick();
        return new BodyId(body.getUniqueId());
    }

    /** Aims the weld tool at the north face of pos, 0.3 along and 0.6 up. */
    private static void aim(final BlockPos pos) {
        // Clearing first means gridPoints counts only the markers of this aim.
        MARKERS.clear();
        // The hit lies at pos + (0.3, 0.6, 0), on the block's minimum z, which is its north face.
        ClientWeldSelectionController.renderPreview(Minecraft.getInstance().level,
                new BlockHitResult(new Vec3(pos.getX() + 0.3, pos.getY() + 0.6, pos.getZ()), Direction.NORTH, pos, false));
    }

    private static long gridPoints() {
        // Only keys starting with "grid" count, so the hover marker is left out.
        return MARKERS.keySet().stream().filter(key -> key.startsWith("grid")).count();
    }

    private static void assertNear(final Vector3dc expected, final Vector3dc actual) {
        // Compares each component within 1e-9; the message is only built on failure.
        assertTrue(actual.equals(expected, 1e-9), () -> "expected " + expected + " but was " + actual);
    }

    @Test
    void aimingAtABodyAtScale2Or05SubdividesItsFaceGridAndSnapsToIt() {
        // The two bodies are 100 blocks apart on x, so each one-block plot sits alone.
        final BlockPos big = new BlockPos(90000, 64, 90000);
        final BlockPos small = new BlockPos(90100, 64, 90000);
        clientBody(big, 2.0);
        clientBody(small, 0.5);

        aim(big);
        // At scale 2 the face gets 25 = 5 × 5 points, and the hover moves from (0.3, 0.6) to
        // (0.25, 0.5) on the face.
        assertEquals(25, gridPoints());
        assertEquals(new Vec3(90000.25, 64.5, 90000), MARKERS.get("hover").at());

        aim(small);
        // At 0.5 a single grid point remains, and the hover lands on the face centre (0.5, 0.5).
        assertEquals(1, gridPoints());
        assertEquals(new Vec3(90100.5, 64.5, 90000), MARKERS.get("hover").at());
    }

    @Test
    void theSelectedPointMarkerShrinksOnABodyBelow1xOnly() {
        // Both selected points sit at Vec3.ZERO in their bodies, on bodies at 0.5 and 2.0.
        ClientWeldSelectionController.showSelectedPoint("small", new WeldSelectionPoint(clientBody(new BlockPos(90200, 64, 90000), 0.5), Vec3.ZERO), 0);
        ClientWeldSelectionController.showSelectedPoint("big", new WeldSelectionPoint(clientBody(new BlockPos(90300, 64, 90000), 2.0), Vec3.ZERO), 0);

        // At 0.5 size and width are half of the values seen at 2.0: 0.0375 against 0.075 and
        // 0.0325 against 0.065.
        assertEquals(0.0375, MARKERS.get("small").size(), 1e-12);
        assertEquals(0.0325F, MARKERS.get("small").width(), 1e-6F);
        assertEquals(0.075, MARKERS.get("big").size());
        assertEquals(0.065F, MARKERS.get("big").width());
    }

    @Test
    void theGizmoMovesTheAnchorAlongUnitAxesAndThePreviewPutsBodyBsScaledPointOnIt() {
        final BodyId a = clientBody(new BlockPos(90400, 64, 90000), 2.0);
        // B is a random id with no allocated sub-level behind it.
        final BodyId b = new BodyId(UUID.randomUUID());
        // Engages on B's point (3, 0, 0) with the anchor at (10, 64, 10) and a quarter turn about
        // y.
        ClientEngageGizmoManager.engage(new WeldSelectionPoint(b, new Vec3(3, 0, 0)), new Vector3d(10, 64, 10), new Quaterniond().rotateY(Math.PI / 2));
        // One block up along a body at scale 2 moves the anchor one block.
        ClientEngageGizmoManager.applyTranslationComponents(SynaxisClientPhysics.readRender(a, 1.0F).orElseThrow(), new Vector3d(0, 1, 0));

        // Trace: (3, 0, 0) minus the centre of mass (1, 0, 0) is (2, 0, 0), times scale 2 is (4,
        // 0, 0); a quarter turn about y takes it to (0, 0, -4), and (10, 65, 10) minus that is
        // (10, 65, 14).
        final Pose3dc pose = ClientEngageGizmoManager.previewRenderPose(b, new Vector3d(1, 0, 0), new Vector3d(2.0), 1.0F).orElseThrow();

        // anchor - R((point - centre of mass) x scale) = (10, 65, 10) - R(4, 0, 0)
        assertNear(new Vector3d(10, 65, 14), pose.position());
    }

    @Test
    void aWeldOnTheServerPutsTheAnchorWhereABodyAtScale2Is() {
        final ServerSubLevel a = SubLevelContainer.getContainer(level).allocateNewSubLevel(new Pose3d());
        // A is given its quarter turn about y by editing its logical pose in place.
        a.logicalPose().orientation().rotateY(Math.PI / 2);
        final ServerSubLevel b = SubLevelContainer.getContainer(level).allocateNewSubLevel(new Pose3d());
        // A is scaled to 2 and B to 0.5 before the weld is applied.
        SableStructureScaleApi.setScale(level, a.getUniqueId(), 2.0);
        SableStructureScaleApi.setScale(level, b.getUniqueId(), 0.5);
        // stage0 is A's body point (1, 2, 3) carried into world space by A's scaled, rotated pose;
        // it is the baseline the edit starts from.
        final Vector3d stage0 = a.logicalPose().transformPosition(new Vector3d(1, 2, 3), new Vector3d());

        // The payload asks for an offset of one unit along x in body A's frame.
        final WeldConstraintService.OperationResult result = WeldConstraintService.apply(level,
                new WeldSelectionPoint(new BodyId(a.getUniqueId()), new Vec3(1, 2, 3)), new WeldSelectionPoint(new BodyId(b.getUniqueId()), new Vec3(4, 0, 0)),
                new WeldConstraintService.EditBaseline(stage0), new WeldConstraintApplyPayload(new Vector3d(1, 0, 0), WeldAxisFrame.BODY_A));

        // One block along A's x axis (world -z) from the stage-0 point, not two.
        final Vector3d joint = stage0.add(0, 0, -1, new Vector3d());
        // anchorA is in A's own space, so carrying it through A's pose must land exactly on the
        // joint.
        assertNear(joint, a.logicalPose().transformPosition(result.anchorA(), new Vector3d()));
        // B at 0.5 is put so its own point meets the joint.
        final Pose3d placed = new Pose3d(b.logicalPose());
        // Only the position is replaced by the result; B keeps its own orientation and its 0.5
        // scale.
        placed.position().set(result.positionB());
        assertNear(joint, placed.transformPosition(new Vector3d(4, 0, 0), new Vector3d()));
    }
}
