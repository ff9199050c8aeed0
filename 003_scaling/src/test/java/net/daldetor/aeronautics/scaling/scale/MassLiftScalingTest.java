package net.daldetor.aeronautics.scaling.scale;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.ryanhcode.sable.api.physics.force.ForceGroups;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.physics.mass.MergedMassTracker;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.physics.floating_block.FloatingBlockController;
import dev.ryanhcode.sable.physics.floating_block.FloatingBlockMaterial;
import dev.ryanhcode.sable.physics.impl.rapier.Rapier3D;
import dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;
import dev.simulated_team.simulated.content.entities.diagram.DiagramEntity;
import dev.simulated_team.simulated.network.packets.contraption_diagram.DiagramDataPacket;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.daldetor.aeronautics.scaling.ScaleConfig;
import net.daldetor.aeronautics.scaling.api.SableStructureScaleApi;
import net.neoforged.api.distmarker.Dist;

import org.joml.Matrix3d;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.host.Launcher;

/** J8: mass, inertia and lift follow the scale (fallback mode). */
class MassLiftScalingTest {
    private static ServerSubLevelContainer container;

    @BeforeAll
    static void start() {
        container = SubLevelContainer.getContainer(Launcher.start(Dist.CLIENT).server().overworld());
    }

    /** A sub-level of mass 10 with its centre of mass at its rotation point and inertia diag(2, 3, 4). */
    private static ServerSubLevel body(final Pose3d pose) {
        final ServerSubLevel subLevel = container.allocateNewSubLevel(pose);
        subLevel.getSelfMassTracker().setMass(10.0);
        subLevel.getSelfMassTracker().setCenterOfMass(pose.rotationPoint());
        subLevel.getSelfMassTracker().setInertiaTensor(new Matrix3d().scaling(2.0, 3.0, 4.0));
        return subLevel;
    }

    private static void scale(final ServerSubLevel subLevel, final double scale) {
        SableStructureScaleApi.setScale(container.getLevel(), subLevel.getUniqueId(), scale);
    }

    @Test
    void aScaledBodyGetsVolumeScaledMassAndInertiaAndTheRawDataWithBlockValuesOff() throws IOException {
        final ServerSubLevel subLevel = body(new Pose3d());
        final RapierPhysicsPipeline pipeline = (RapierPhysicsPipeline) SubLevelPhysicsSystem.require(container.getLevel()).getPipeline();
        final Rapier3D.Body body = Rapier3D.body(pipeline.sceneHandle(), pipeline.bodyId(subLevel));

        scale(subLevel, 2.0);

        assertEquals(80.0, body.mass(), 1e-9);
        assertArrayEquals(new double[] {64, 0, 0, 0, 96, 0, 0, 0, 128}, body.inertia(), 1e-9);
        assertArrayEquals(new double[] {0, 0, 0}, body.centerOfMass(), 1e-9);

        final Path config = Path.of("config", "sable_aeronautics_scaling-common.toml");
        final String saved = Files.readString(config);
        try {
            Files.writeString(config, saved.replace("scaleBlockValues = true", "scaleBlockValues = false"));
            ScaleConfig.SPEC.load(config);
            ((MergedMassTracker) subLevel.getMassTracker()).uploadData();
            assertEquals(10.0, body.mass(), 1e-9);
            assertArrayEquals(new double[] {2, 0, 0, 0, 3, 0, 0, 0, 4}, body.inertia(), 1e-9);
        } finally {
            Files.writeString(config, saved);
            ScaleConfig.SPEC.load(config);
        }
    }

    @Test
    void aCentreOfMassShiftOnAScaledBodyKeepsItsBlocksInPlaceAndReaimsItsConstraints() {
        final Pose3d pose = new Pose3d();
        pose.position().set(10.0, 70.0, 10.0);
        pose.rotationPoint().set(0.5, 64.5, 0.5);
        pose.orientation().rotateY(Math.PI / 2);
        final ServerSubLevel subLevel = body(pose);
        final MergedMassTracker tracker = (MergedMassTracker) subLevel.getMassTracker();
        tracker.uploadData();
        final CountingHook constraint = new CountingHook();
        FallbackConstraints.register(constraint, subLevel, null);
        scale(subLevel, 2.0);
        final Vector3d block = new Vector3d(3.5, 64.5, 0.5);
        final Vector3d before = subLevel.logicalPose().transformPosition(block, new Vector3d());
        final int reaims = constraint.reaims;

        subLevel.getSelfMassTracker().setCenterOfMass(new Vector3d(1.5, 64.5, 0.5));
        tracker.uploadData();

        assertEquals(1.5, subLevel.logicalPose().rotationPoint().x(), 1e-9);
        assertEquals(0.0, before.distance(subLevel.logicalPose().transformPosition(block, new Vector3d())), 1e-9);
        assertEquals(reaims + 1, constraint.reaims);
    }

    @Test
    void floatingBlockLiftAndTheMassItHoldsFollowTheScale() {
        final ServerSubLevel subLevel = body(new Pose3d());
        subLevel.getSelfMassTracker().setMass(1000.0);
        final FloatingBlockController controller = new FloatingBlockController(subLevel);
        final FloatingBlockMaterial crystal = new FloatingBlockMaterial(100.0);
        addBlocks(controller, crystal, 10);
        assertEquals(1000.0, lift(subLevel, controller), 1e-9);

        scale(subLevel, 2.0);

        assertEquals(8000.0, lift(subLevel, controller), 1e-9);
        assertEquals(800.0, controller.liftRecord(crystal), 1e-9);
        addBlocks(controller, crystal, 100);
        assertEquals(8 * 1000.0 * 9.81, lift(subLevel, controller), 1e-6, "held to the scaled weight");
    }

    @Test
    void theDiagramShowsTheScaledMass() {
        final ServerSubLevel subLevel = body(new Pose3d());
        scale(subLevel, 0.5);

        final DiagramDataPacket packet = DiagramEntity.makeDiagramDataPacket(subLevel);

        assertEquals(10.0 / 8, packet.mass(), 1e-9);
        assertEquals(10.0 / 8 * 9.81, packet.weight(), 1e-9);
    }

    private static void addBlocks(final FloatingBlockController controller, final FloatingBlockMaterial material, final int count) {
        for (int i = 0; i < count; i++) {
            controller.addBlock(material);
        }
    }

    private static double lift(final ServerSubLevel subLevel, final FloatingBlockController controller) {
        controller.applyLift();
        final List<QueuedForceGroup.PointForce> forces = subLevel.getOrCreateQueuedForceGroup(ForceGroups.LEVITATION).getRecordedPointForces();
        return forces.get(forces.size() - 1).force().y();
    }

    private static final class CountingHook implements FallbackConstraintHook {
        private int reaims;

        @Override
        public void sableAeronauticsScaling$setBodies(final ServerSubLevel parentBody, final ServerSubLevel childBody) {
        }

        @Override
        public void sableAeronauticsScaling$rememberFrames(final Vector3dc parentTarget, final Quaterniondc parentOrientation,
                                                           final Vector3dc childTarget, final Quaterniondc childOrientation) {
        }

        @Override
        public void sableAeronauticsScaling$setReaimable(final boolean reaimable) {
        }

        @Override
        public boolean sableAeronauticsScaling$isReaimable() {
            return true;
        }

        @Override
        public void sableAeronauticsScaling$reaim() {
            reaims++;
        }
    }
}
