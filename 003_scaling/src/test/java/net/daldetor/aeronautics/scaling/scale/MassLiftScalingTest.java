/*
 * Assembles 3×3×3 stone cubes into Sable sub-levels and reads the Rapier body of each. It checks
 * that mass, inertia and centre of mass follow block edits and the structure scale, and that
 * scaleBlockValues off gives the tracker's raw values. It also checks that a centre-of-mass shift
 * keeps blocks in place and re-aims fallback constraints, and that floating-block lift and the
 * diagram packet follow the scale. Each test builds its own cube at the spot nextCorner hands out.
 */
package net.daldetor.aeronautics.scaling.scale;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.physics.force.ForceGroups;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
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
import java.util.ArrayList;
import java.util.List;

import net.daldetor.aeronautics.scaling.ScaleConfig;
import net.daldetor.aeronautics.scaling.api.SableStructureScaleApi;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.host.Launcher;

/** J8: mass, inertia and lift follow the scale (fallback mode). */
class MassLiftScalingTest {
    private static final BlockState STONE = Blocks.STONE.defaultBlockState();
    private static ServerLevel level;
    private static RapierPhysicsPipeline pipeline;
    /**
     * Counts the cubes built so far across all tests, so every cube gets its own spot.
     */
    private static int cubes;

    @BeforeAll
    static void start() {
        level = Launcher.start(Dist.CLIENT).server().overworld();
        pipeline = (RapierPhysicsPipeline) SubLevelPhysicsSystem.require(level).getPipeline();
    }

    /** The corner block of a fresh 3x3x3 stone cube. */
    private static BlockPos nextCorner() {
        // Corners step 32 blocks along x, so each assembly box (4 blocks before the corner to 6
        // after) stays clear of the next one; the second corner is at x 3040.
        return new BlockPos(3008 + 32 * cubes++, 64, 3008);
    }

    /** The cube at the corner, assembled with Sable (its plot leaves room around it): mass 27, centre of mass at its middle. */
    private static ServerSubLevel cube(final BlockPos corner) {
        final List<BlockPos> blocks = new ArrayList<>();
        for (int i = 0; i < 27; i++) {
            // The index runs x fastest, then y, then z; for example i = 14 gives the offset (2, 1,
            // 1).
            blocks.add(corner.offset(i % 3, i / 3 % 3, i / 9));
            level.setBlock(blocks.getLast(), STONE, 3);
        }
        // The box spans y 60..70 around the cube's 64..66 and 4 to 6 blocks either side in x and
        // z.
        return SubLevelAssemblyHelper.assembleBlocks(level, corner.offset(1, 1, 1), blocks,
                new BoundingBox3i(corner.getX() - 4, 60, corner.getZ() - 4, corner.getX() + 6, 70, corner.getZ() + 6));
    }

    private static void scale(final ServerSubLevel subLevel, final double scale) {
        SableStructureScaleApi.setScale(level, subLevel.getUniqueId(), scale);
    }

    private static Rapier3D.Body body(final ServerSubLevel subLevel) {
        // Looks the body up by the pipeline's scene handle and the sub-level's body id; the tests
        // read this handle again after each change.
        return Rapier3D.body(pipeline.sceneHandle(), pipeline.bodyId(subLevel));
    }

    @Test
    void anAssembledStructureIsWeighedAsItsBlocksChangeAndItsBodyGetsTheMassData() {
        final BlockPos corner = nextCorner();
        final ServerSubLevel cube = cube(corner);
        final Rapier3D.Body body = body(cube);
        assertEquals(27.0, body.mass(), 1e-9);
        // Each diagonal entry sums the squared distances from one axis over 27 unit masses at
        // offsets -1, 0 and 1. Each offset value appears 9 times per coordinate, so 9 × 2 = 18 per
        // coordinate and 36 for the two.
        assertArrayEquals(new double[] {36, 0, 0, 0, 36, 0, 0, 0, 36}, body.inertia(), 1e-9);

        // One stone just past the +x face, level with the cube's middle.
        level.setBlock(corner.offset(3, 1, 1), STONE, 3);

        assertEquals(28.0, body.mass(), 1e-9);
        // The new centre lies 2 blocks past the old centre of mass, so (27 × 1.5 + 3.5) / 28 = 1.5
        // + 2 / 28 along x. The y value stays at 64 + 1.5.
        assertArrayEquals(new double[] {corner.getX() + 1.5 + 2.0 / 28, 65.5, corner.getZ() + 1.5}, body.centerOfMass(), 1e-9);
        scale(cube, 2.0);
        // Fallback mode multiplies the mass by the cube of the scale, 28 × 2³ = 224, unlike the
        // linear growth the engine gives.
        assertEquals(28.0 * 8, body.mass(), 1e-9, "the mod's constant-density mass");
    }

    @Test
    void aScaledBodyGetsVolumeScaledMassAndInertiaAndTheRawDataWithBlockValuesOff() throws IOException {
        final BlockPos corner = nextCorner();
        final ServerSubLevel cube = cube(corner);
        final Rapier3D.Body body = body(cube);

        scale(cube, 2.0);

        // 27 × 2³ = 216.
        assertEquals(216.0, body.mass(), 1e-9);
        // Inertia goes with mass times length squared, so 36 × 2³ × 2² = 1152.
        assertArrayEquals(new double[] {1152, 0, 0, 0, 1152, 0, 0, 0, 1152}, body.inertia(), 1e-9);

        final Path config = Path.of("config", "sable_aeronautics_scaling-common.toml");
        final String saved = Files.readString(config);
        try {
            Files.writeString(config, saved.replace("scaleBlockValues = true", "scaleBlockValues = false"));
            ScaleConfig.SPEC.load(config);
            // A block on top changes the tracker, so the body is weighed again under the new
            // setting.
            level.setBlock(corner.offset(1, 3, 1), STONE, 3);
            // 28 unscaled blocks, though the structure's scale is still 2.
            assertEquals(28.0, body.mass(), 1e-9);
            // The block on top shifts the centre of mass, so this compares against the tracker's
            // own y-axis value instead of a hand-worked number.
            assertEquals(cube.getMassTracker().getInertiaTensor().m11(), body.inertia()[4], 1e-9);
        } finally {
            Files.writeString(config, saved);
            ScaleConfig.SPEC.load(config);
        }
    }

    @Test
    void aCentreOfMassShiftOnAScaledBodyKeepsItsBlocksInPlaceAndReaimsItsConstraints() {
        final BlockPos corner = nextCorner();
        final ServerSubLevel cube = cube(corner);
        // A quarter turn about y makes the pose non-trivial, so the world-position check below
        // depends on the rotation being applied.
        pipeline.teleport(cube, new Vector3d(10.0, 70.0, 10.0), new Quaterniond().rotateY(Math.PI / 2));
        final CountingHook constraint = new CountingHook();
        // Registers the counting hook as a fallback constraint on the cube.
        FallbackConstraints.register(constraint, cube, null);
        scale(cube, 2.0);
        final Vector3d block = new Vector3d(corner.getX() + 0.5, 64.5, corner.getZ() + 0.5);
        final Vector3d before = cube.logicalPose().transformPosition(block, new Vector3d());
        // Read after scaling, so only a re-aim caused by the block edit below is counted.
        final int reaims = constraint.reaims;

        level.setBlock(corner.offset(3, 1, 1), STONE, 3);

        // The rotation point moves to the new centre of mass, the same 2 / 28 shift seen in the
        // first test.
        assertEquals(corner.getX() + 1.5 + 2.0 / 28, cube.logicalPose().rotationPoint().x(), 1e-9);
        // The corner block ends up at exactly its old world position, so the pose makes up for the
        // moved rotation point.
        assertEquals(0.0, before.distance(cube.logicalPose().transformPosition(block, new Vector3d())), 1e-9);
        assertEquals(reaims + 1, constraint.reaims);
    }

    @Test
    void floatingBlockLiftAndTheMassItHoldsFollowTheScale() {
        final ServerSubLevel subLevel = cube(nextCorner());
        final FloatingBlockController controller = new FloatingBlockController(subLevel);
        final FloatingBlockMaterial crystal = new FloatingBlockMaterial(10.0);
        addBlocks(controller, crystal, 10);
        // Ten blocks of strength 10 lift 100 at scale 1.
        assertEquals(100.0, lift(subLevel, controller), 1e-9);

        scale(subLevel, 2.0);

        // Lift grows with volume: 100 × 2³ = 800.
        assertEquals(800.0, lift(subLevel, controller), 1e-9);
        // The controller's record for the material reads 10 × 2³ = 80.
        assertEquals(80.0, controller.liftRecord(crystal), 1e-9);
        addBlocks(controller, crystal, 100);
        // With 110 blocks the lift would be 8800, but it is held to the scaled weight: 27 × 2³ =
        // 216 times 9.81, about 2119.
        assertEquals(8 * 27 * 9.81, lift(subLevel, controller), 1e-6, "held to the scaled weight");
    }

    @Test
    void theDiagramShowsTheScaledMass() {
        final ServerSubLevel subLevel = cube(nextCorner());
        scale(subLevel, 0.5);

        final DiagramDataPacket packet = DiagramEntity.makeDiagramDataPacket(subLevel);

        // At half scale, 27 × 0.5³ = 27 / 8 = 3.375.
        assertEquals(27.0 / 8, packet.mass(), 1e-9);
        assertEquals(27.0 / 8 * 9.81, packet.weight(), 1e-9);
    }

    private static void addBlocks(final FloatingBlockController controller, final FloatingBlockMaterial material, final int count) {
        for (int i = 0; i < count; i++) {
            controller.addBlock(material);
        }
    }

    private static double lift(final ServerSubLevel subLevel, final FloatingBlockController controller) {
        controller.applyLift();
        final List<QueuedForceGroup.PointForce> forces = subLevel.getOrCreateQueuedForceGroup(ForceGroups.LEVITATION).getRecordedPointForces();
        // Each applyLift records point forces in the levitation group; the last one recorded is
        // read, and its y component is taken as the lift.
        return forces.get(forces.size() - 1).force().y();
    }

    /**
     * Ignores bodies and frames, always reports itself re-aimable and only counts re-aims.
     */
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
