/*
 * Checks that scaling a sub-level reshapes what touches it: its Rapier colliders, constraint
 * anchors and motor gains, block reach and ray hits, player movement, carried and Create
 * contraptions, and sub-levels split off when a block breaks. One client-side host, level, local
 * player, container and Rapier pipeline are set up once and shared, and each test builds its
 * structure at its own x, far from the others. Most tests set the scale through
 * SableStructureScaleApi, run prePhysicsTicks so the pipeline rebuilds, and then read the body's
 * collider cells and bounds back from Rapier3D.
 */
package net.daldetor.aeronautics.scaling.scale;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.ContraptionCollider;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.constraint.ConstraintJointAxis;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.mass.MassTracker;
import dev.ryanhcode.sable.api.sublevel.KinematicContraption;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.physics.impl.rapier.Rapier3D;
import dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.storage.serialization.SubLevelSerializer;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.daldetor.aeronautics.scaling.api.SableStructureScaleApi;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.api.distmarker.Dist;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.host.Launcher;

/** J9: colliders, constraints, reach and carried contraptions follow the scale (fallback mode). */
class CollisionScalingTest {
    private static final BlockState STONE = Blocks.STONE.defaultBlockState();
    /**
     * Set once in start and shared by every test, so blocks, sub-levels and the player's position
     * left by one test stay in place for the next.
     */
    private static ServerLevel level;
    private static ServerPlayer player;
    private static ServerSubLevelContainer container;
    private static RapierPhysicsPipeline pipeline;

    @BeforeAll
    static void start() {
        final Launcher.Host host = Launcher.start(Dist.CLIENT);
        level = host.server().overworld();
        player = host.localPlayer();
        container = SubLevelContainer.getContainer(level);
        pipeline = (RapierPhysicsPipeline) SubLevelPhysicsSystem.require(level).getPipeline();
    }

    /**
     * A structure standing on its plot (x..x+3, 64..65, x..x+1), turning about the plot's corner until it is weighed (then about its
     * centre of mass).
     */
    private static ServerSubLevel structure(final int x) {
        // Position and rotation point both sit at the plot's corner, so before any scale or move a
        // block at a plot position shows at the same world position.
        final Pose3d pose = new Pose3d();
        pose.position().set(x, 64, x);
        pose.rotationPoint().set(x, 64, x);
        final ServerSubLevel subLevel = container.allocateNewSubLevel(pose);
        subLevel.setPlot(new BlockPos(x, 64, x), new BlockPos(x + 3, 65, x + 1));
        return subLevel;
    }

    /** Places stone; the level's chunk tells the physics pipeline, as Sable's chunk hook does. */
    private static void place(final BlockPos pos) {
        // Flag 3 both notifies neighbours and sends the change to clients.
        level.setBlock(pos, STONE, 3);
    }

    private static void scale(final ServerSubLevel subLevel, final double scale) {
        SableStructureScaleApi.setScale(level, subLevel.getUniqueId(), scale);
    }

    /** The structure at x with three stone blocks in a row along x from its corner, scaled 2. */
    private static ServerSubLevel scaledRow(final int x) {
        final ServerSubLevel row = structure(x);
        for (int i = 0; i < 3; i++) {
            place(new BlockPos(x + i, 64, x));
        }
        scale(row, 2.0);
        return row;
    }

    private static Rapier3D.Body body(final int id) {
        return Rapier3D.body(pipeline.sceneHandle(), id);
    }

    /** The filled cells of 16^3 sections, as x, y, z. */
    private static Set<List<Integer>> cells(final Map<List<Integer>, int[]> sections) {
        final Set<List<Integer>> cells = new HashSet<>();
        sections.forEach((section, values) -> {
            for (int i = 0; i < values.length; i++) {
                if (values[i] != 0) {
                    // Section values run x fastest, then z, then y: index i gives x = i & 15, z =
                    // (i >> 4) & 15, y = i >> 8. For example i = 273 in section (62, 4, 62) is
                    // cell (993, 65, 993); any nonzero value counts as filled.
                    cells.add(List.of(section.get(0) * 16 + (i & 15), section.get(1) * 16 + (i >> 8), section.get(2) * 16 + (i >> 4 & 15)));
                }
            }
        });
        return cells;
    }

    /**
     * Every cell of the inclusive box between the two corners; equal corners give a single cell.
     */
    private static Set<List<Integer>> box(final int minX, final int minY, final int minZ, final int maxX, final int maxY, final int maxZ) {
        final Set<List<Integer>> cells = new HashSet<>();
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    cells.add(List.of(x, y, z));
                }
            }
        }
        return cells;
    }

    /**
     * A joint with the two given anchor points and identity orientations on both sides.
     */
    private static GenericConstraintConfiguration joint(final Vector3dc pos1, final Vector3dc pos2) {
        return new GenericConstraintConfiguration(pos1, pos2, new Quaterniond(), new Quaterniond());
    }

    @Test
    void scalingBy2RebuildsTheCollidersAtTwiceTheSize() {
        final ServerSubLevel subLevel = structure(1000);
        place(new BlockPos(1000, 64, 1000));
        pipeline.prePhysicsTicks();
        final Rapier3D.Body body = body(pipeline.bodyId(subLevel));
        assertEquals(box(1000, 64, 1000, 1000, 64, 1000), cells(body.chunks()));

        scale(subLevel, 2.0);
        pipeline.prePhysicsTicks();

        // One block at 1000 doubled about its centre 1000.5 spans 999.5 to 1001.5, so it touches
        // cells 999 through 1001 on x and z and 63 through 65 on y.
        assertEquals(box(999, 63, 999, 1001, 65, 1001), cells(body.chunks()), "doubled about its centre, in the cells it reaches");
        // localBounds is the whole plot scaled about the same centre and floored: x 1000 to 1004
        // becomes 999.5 to 1007.5, y 64 to 66 becomes 63.5 to 67.5, z 1000 to 1002 becomes 999.5
        // to 1003.5.
        assertArrayEquals(new int[] {999, 63, 999, 1007, 67, 1003}, body.localBounds());
    }

    @Test
    void aReloadedScaledStructureGetsAllItsScaledColliderCellsBack() {
        final ServerSubLevel saved = structure(1050);
        for (int x = 1050; x < 1053; x++) {
            place(new BlockPos(x, 64, 1050));
            place(new BlockPos(x, 64, 1051));
        }
        scale(saved, 2.75);
        pipeline.prePhysicsTicks();
        final int before = cells(body(pipeline.bodyId(saved)).chunks()).size();
        // Serialise, remove and reload; the reloaded structure must be managed by
        // FallbackColliders again and rebuild all 162 cells it had before saving, not a subset.
        final CompoundTag tag = SubLevelSerializer.toData(saved);
        container.removeSubLevel(saved);

        final ServerSubLevel loaded = SubLevelSerializer.fullyLoad(level, SubLevelSerializer.fromData(tag));
        pipeline.prePhysicsTicks();

        assertTrue(FallbackColliders.isManaged(loaded));
        assertEquals(162, before, "the 3x1x2 blocks at 2.75");
        assertEquals(before, cells(body(pipeline.bodyId(loaded)).chunks()).size());
    }

    @Test
    void aBlockPlacedAfterwardsLandsInTheScaledCollider() {
        final ServerSubLevel subLevel = structure(1100);
        place(new BlockPos(1100, 64, 1100));
        scale(subLevel, 2.0);
        pipeline.prePhysicsTicks();

        // With both blocks weighed the centre sits at x = 1101, so doubling moves the block
        // centres 1100.5 and 1101.5 to 1100 and 1102, giving cells 1099 through 1102 on x.
        place(new BlockPos(1101, 64, 1100));
        pipeline.prePhysicsTicks();

        assertEquals(box(1099, 63, 1099, 1102, 65, 1101), cells(body(pipeline.bodyId(subLevel)).chunks()));
    }

    @Test
    void aConstraintAnchorFollowsTheScaleAndAHandHeldMotorIsScaled() {
        final ServerSubLevel a = structure(1200);
        final ServerSubLevel b = structure(1300);
        pipeline.addConstraint(a, b, joint(new Vector3d(1201, 64.5, 1200.5), new Vector3d(1300, 64, 1300)));
        final Rapier3D.Constraint joint = body(pipeline.bodyId(a)).constraints().get(0);

        scale(a, 2.0);

        // Each frame is the anchor position followed by an x, y, z, w quaternion. a holds no
        // blocks, so its anchor (1201, 64.5, 1200.5) doubles about the corner (1200, 64, 1200) to
        // (1202, 65, 1201); b keeps scale 1 and its anchor stays put.
        assertArrayEquals(new double[] {1202, 65, 1201, 0, 0, 0, 1}, joint.frame(0), 1e-9);
        assertArrayEquals(new double[] {1300, 64, 1300, 0, 0, 0, 1}, joint.frame(1), 1e-9);
        // A second constraint, to the world, added after scaling, with a linear x motor whose 100
        // and 10 are read back below.
        pipeline.addConstraint(a, null, joint(new Vector3d(1201, 64, 1200), new Vector3d(1210, 70, 1200)))
                .setMotor(ConstraintJointAxis.LINEAR_X, 0.0, 100.0, 10.0, false, 0.0);
        final double[] motor = body(pipeline.bodyId(a)).constraints().get(1).motor(0);
        // At scale 2 the factor is 2^3 / 2 = 4, so 100 becomes 400 and 10 becomes 40.
        assertEquals(400.0, motor[1], 1e-9, "stiffness x volume / x scale");
        assertEquals(40.0, motor[2], 1e-9);
    }

    @Test
    void aPlayerReachesAndARayHitsABlockOfAScaledSubLevelWithinTheScaledDistance() {
        final ServerSubLevel subLevel = structure(1400);
        level.setBlock(new BlockPos(1400, 64, 1400), STONE, 3);
        subLevel.logicalPose().position().set(11, 81, 11);
        scale(subLevel, 2.0);

        player.setPos(16, 80, 11);
        // The expected hit at x = 12 puts the doubled block's east face there, so from x = 16 the
        // face is 4 blocks away and from x = 18 it is 6.
        assertTrue(player.canInteractWithBlock(new BlockPos(1400, 64, 1400), 0.0), "4 blocks from the scaled block's face");
        final Vec3 eye = player.getEyePosition();
        final BlockHitResult hit = level.clip(new ClipContext(eye, new Vec3(8, eye.y, 11), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, CollisionContext.empty()));
        assertEquals(new BlockPos(1400, 64, 1400), hit.getBlockPos());
        assertEquals(12.0, hit.getLocation().x, 1e-9);

        player.setPos(18, 80, 11);
        assertFalse(player.canInteractWithBlock(new BlockPos(1400, 64, 1400), 0.0), "6 blocks away");
    }

    @Test
    void aPlayerWalkingIntoAStructureStopsAtItsScaledFace() {
        final ServerSubLevel subLevel = structure(1800);
        level.setBlock(new BlockPos(1800, 64, 1800), STONE, 3);
        player.setPos(1810, 64, 1800.5);
        player.move(MoverType.SELF, new Vec3(-20, 0, 0));
        // The player's width of 0.6 puts its centre 0.3 past the block's east face at 1801.
        assertEquals(1801.3, player.getX(), 1e-6, "at the block's face");

        scale(subLevel, 3.0);
        player.setPos(1810, 64, 1800.5);
        player.move(MoverType.SELF, new Vec3(-20, 0, 0));
        // Tripled about its centre 1800.5 the block spans 1799 to 1802, so the player stops at
        // 1802.3.
        assertEquals(1802.3, player.getX(), 1e-6, "at the face of the block three times its size, about its centre");
    }

    @Test
    void aCarriedContraptionsColliderAndTransformAreScaled() {
        final ServerSubLevel parent = structure(1500);
        place(new BlockPos(1500, 64, 1500));
        final Carried carried = new Carried(new Vector3d(1501, 64, 1500));
        parent.getPlot().addContraption(carried);
        // Before scaling, the contraption's body holds one cell at its local origin.
        assertEquals(box(0, 0, 0, 0, 0, 0), cells(body(pipeline.contraptionId(carried)).sections()));

        scale(parent, 2.0);
        pipeline.prePhysicsTicks();

        final Rapier3D.Body body = body(pipeline.contraptionId(carried));
        // The block's centre at 0.5 doubled gives a span of -0.5 to 1.5, so cells -1 through 1 on
        // each axis.
        assertEquals(box(-1, -1, -1, 1, 1, 1), cells(body.sections()), "the block doubled about its centre of mass");
        assertArrayEquals(new int[] {-1, -1, -1, 1, 1, 1}, body.localBounds());
        assertArrayEquals(new double[] {2, 0, 0}, Arrays.copyOf(body.transform()[1], 3), 1e-9, "twice its offset from the parent");
    }

    @Test
    void aCreateContraptionsEntityCollidersAreScaled() {
        final ServerSubLevel host = structure(1600);
        final Contraption contraption = new Contraption();
        contraption.addBlock(BlockPos.ZERO, STONE);
        // An anonymous subclass gives a concrete contraption entity carrying one stone block at
        // its origin.
        final AbstractContraptionEntity moving = new AbstractContraptionEntity(level, contraption) { };
        moving.setPos(1601, 64, 1600);
        final Entity rider = new Entity(level) { };
        rider.setPos(1601.5, 65.2, 1600.5);
        level.addFreshEntity(rider);
        ContraptionCollider.collideEntities(moving);
        // The rider's feet at 65.2 are above the block's top at 65, so the first pass leaves it
        // where it is.
        assertEquals(65.2, rider.getY(), 1e-9, "above the block");

        scale(host, 2.0);
        ContraptionCollider.collideEntities(moving);

        // Doubled about its centre 64.5 the block reaches up to 65.5, so the rider is pushed up
        // onto it.
        assertEquals(65.5, rider.getY(), 1e-9, "pushed onto the doubled block");
    }

    @Test
    void aBrokenMiddleBlockSplitsTheEndOffTheEasternmostPlotIntoASubLevelAtTheScaleWithColliders() {
        final ServerSubLevel row = scaledRow(100012);
        // Where the end block's centre appears in the world before the split, compared with the
        // piece's pose afterwards.
        final Vector3d end = row.logicalPose().transformPosition(new Vector3d(100014.5, 64.5, 100012.5), new Vector3d());

        player.gameMode.destroyBlock(new BlockPos(100013, 64, 100012));
        level.tick();
        pipeline.prePhysicsTicks();

        // The piece is taken as the last sub-level in the container's iteration order, which the
        // test expects to be the newest.
        final ServerSubLevel piece = (ServerSubLevel) List.copyOf(container.getAllSubLevels()).getLast();
        final BlockPos moved = piece.getPlot().getMin();
        assertEquals(2.0, SubLevelScales.current(piece));
        assertEquals(2.0, SubLevelScales.stored(piece));
        assertEquals(STONE, level.getBlockState(moved));
        assertTrue(level.getBlockState(new BlockPos(100014, 64, 100012)).isAir(), "the parent no longer holds it");
        assertEquals(0.0, end.distance(piece.logicalPose().transformPosition(new Vector3d(moved.getX() + 0.5, 64.5, moved.getZ() + 0.5),
                new Vector3d())), 1e-9, "where the parent showed it");
        // The parent's remaining block at 100012 doubles about its own centre into cells 100011
        // through 100013; the piece gets the same three-cell spread around its moved block.
        assertEquals(box(100011, 63, 100011, 100013, 65, 100013), cells(body(pipeline.bodyId(row)).chunks()));
        final Set<List<Integer>> pieceCells = box(moved.getX() - 1, 63, 100011, moved.getX() + 1, 65, 100013);
        assertEquals(pieceCells, cells(body(pipeline.bodyId(piece)).chunks()));

        scale(row, 16.0);
        pipeline.prePhysicsTicks();
        scale(row, 2.0);
        pipeline.prePhysicsTicks();
        // Scaling the parent to 16 and back must leave the piece's collider cells exactly as they
        // were.
        assertEquals(pieceCells, cells(body(pipeline.bodyId(piece)).chunks()), "out of reach of the parent's colliders at 16");
    }

    @Test
    void aRemovedSubLevelIsForgottenAndNotSplit() {
        final ServerSubLevel subLevel = scaledRow(1700);
        pipeline.addConstraint(subLevel, null, joint(new Vector3d(1700, 64, 1700), new Vector3d(1700, 70, 1700)));
        level.removeBlock(new BlockPos(1701, 64, 1700), false);
        // The world constraint and the broken middle block put the sub-level in both fallback
        // registries before it is removed.
        assertTrue(FallbackColliders.isManaged(subLevel) && FallbackConstraints.isConstrained(subLevel));

        container.removeSubLevel(subLevel);
        subLevel.getHeatMapManager().tick();

        assertFalse(FallbackColliders.isManaged(subLevel));
        assertFalse(FallbackConstraints.isConstrained(subLevel));
        // After removal and a heat-map tick, neither registry may hold it, and block 1702, cut off
        // from the rest, must not end up in a new sub-level.
        assertNull(Sable.HELPER.getContaining(level, new BlockPos(1702, 64, 1700)), "no split off the removed sub-level");
    }

    /** A contraption of one stone block at its origin, centre of mass in the block's middle. */
    private static final class Carried implements KinematicContraption, BlockGetter {
        private final Vector3d position;
        private final MassTracker mass = new MassTracker();

        Carried(final Vector3d position) {
            this.position = position;
            // The mass tracker weighs the single block at the origin, which puts the centre of
            // mass in its middle.
            mass.addBlock(BlockPos.ZERO, STONE);
        }

        @Override
        public boolean sable$isValid() {
            return true;
        }

        @Override
        public Vector3dc sable$getPosition() {
            return position;
        }

        @Override
        public void sable$getLocalBounds(final BoundingBox3i bounds) {
            // One cell at the origin, matching the single block.
            bounds.set(0, 0, 0, 0, 0, 0);
        }

        @Override
        public MassTracker sable$getMassTracker() {
            return mass;
        }

        @Override
        public BlockGetter sable$blockGetter() {
            return this;
        }

        @Override
        public BlockEntity getBlockEntity(final BlockPos pos) {
            return null;
        }

        @Override
        public BlockState getBlockState(final BlockPos pos) {
            return pos.equals(BlockPos.ZERO) ? STONE : Blocks.AIR.defaultBlockState();
        }
    }
}
