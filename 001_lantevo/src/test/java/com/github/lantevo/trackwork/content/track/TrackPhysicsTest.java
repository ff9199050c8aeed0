/*
 * Physics tests of tracks and wheels on Sable sub-levels, most built through SubLevelScene as a
 * vehicle posed at a chosen height over stone. Each scene step runs a game tick and then a physics
 * step, and returns the force that step applied. Most tests step once before the step they
 * measure. The checks cover suspension lift and how it grows with compression, a softer push at
 * first contact, wheel traction and steering, and oleo wheel deployment. They also cover a track
 * running over a player, client sync of wheel state, and mass summed across sub-levels joined by a
 * constraint.
 */
package com.github.lantevo.trackwork.content.track;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lantevo.trackwork.registry.ABBlocks;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlock;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintConfiguration;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.junit.jupiter.api.Test;

class TrackPhysicsTest {
    @Test
    void suspensionTracksAssembledWithSixBlocksWeighThemHoldThemUpAndPushHarderWhenCompressed() {
        // lift[0] is measured at height 1.0 and lift[1] at 0.5, where the lower vehicle compresses
        // its suspension further.
        final double[] lift = new double[2];
        final double[] heights = {1.0, 0.5};
        final BlockState track = ABBlocks.SUSPENSION_TRACK.getDefaultState();
        for (int i = 0; i < 2; i++) {
            final SubLevelScene scene = new SubLevelScene(heights[i], track, track, track, track);
            // A positive mass shows the assembled body was weighed, with its six stone blocks.
            assertTrue(scene.subLevel.getMassTracker().getMass() > 0.0);
            scene.step();
            lift[i] = scene.step().y();
        }
        assertTrue(lift[0] > 0.0, "lift " + lift[0]);
        assertTrue(lift[1] > lift[0], lift[1] + " after " + lift[0]);
    }

    @Test
    void tracksAndWheelsPushSoftlyNearFirstContact() {
        final BlockState track = ABBlocks.SUSPENSION_TRACK.getDefaultState();
        final double trackFirst = liftPerCompression(1.2, track, track, track, track);
        final double trackDeep = liftPerCompression(0.5, track, track, track, track);
        // Stiffness is lift per block of compression. Near first contact it must stay under three
        // quarters of the deeper value, for the tracks at 1.2 against 0.5 and for one wheel at 1.9
        // against 1.0.
        assertTrue(trackFirst < 0.75 * trackDeep, trackFirst + " per block at first contact, " + trackDeep + " deeper");
        final double wheelFirst = liftPerCompression(1.9, wheel(Direction.EAST));
        final double wheelDeep = liftPerCompression(1.0, wheel(Direction.EAST));
        assertTrue(wheelFirst < 0.75 * wheelDeep, wheelFirst + " per block at first contact, " + wheelDeep + " deeper");
    }

    @Test
    void aDrivenWheelPullsAlongItsRollingDirection() {
        final double[] traction = new double[2];
        // Drive speeds of equal size and opposite sign must give traction of opposite sign.
        final float[] drive = {64.0F, -64.0F};
        for (int i = 0; i < 2; i++) {
            final SubLevelScene scene = new SubLevelScene(0.5);
            // The wheel faces east, so traction is read along z and the x force must stay zero.
            final WheelBlockEntity wheel = scene.place(0, 0, 0, wheel(Direction.EAST), WheelBlockEntity.class);
            scene.step();
            // Speed is set only after the first step, so the measured step is the first one with
            // drive.
            wheel.setSpeed(drive[i]);
            final Vector3dc force = scene.step();
            traction[i] = force.z();
            assertEquals(0.0, force.x(), 1.0e-6);
        }
        assertTrue(Math.abs(traction[0]) > 1.0e-3, "traction " + traction[0]);
        // Only the signs are compared, so the two traction sizes may differ.
        assertEquals(-Math.signum(traction[0]), Math.signum(traction[1]));
    }

    @Test
    void redstoneSteersAWheelAndItsLinkedWheelFollows() {
        final SubLevelScene scene = new SubLevelScene(0.5);
        // Two wheels sit two blocks either side of the centre, facing south and north.
        final WheelBlockEntity wheel = scene.place(0, 0, -2, wheel(Direction.SOUTH), WheelBlockEntity.class);
        final WheelBlockEntity linked = scene.place(0, 0, 2, wheel(Direction.NORTH), WheelBlockEntity.class);
        scene.step();
        // Full power goes beside the first wheel only, so any steering the second wheel shows
        // comes through the link.
        SubLevelScene.LEVEL.setSignal(wheel.getBlockPos().relative(Direction.WEST), 15);
        // Eight steps are allowed for the steering value to pass 0.9.
        for (int i = 0; i < 8; i++) {
            scene.step();
        }
        assertTrue(wheel.getSteeringValue() > 0.9F, "steering " + wheel.getSteeringValue());
        assertEquals(wheel.getSteeringValue(), linked.getSteeringValue(), 0.1F);
    }

    @Test
    void aStowedOleoWheelAppliesNothingAndADeployedOneSupports() {
        final SubLevelScene stowedScene = new SubLevelScene(0.5);
        // With its strut facing north the oleo wheel is stowed; the default state used in the
        // second scene is deployed.
        stowedScene.place(0, 0, 0, ABBlocks.OLEO_WHEEL.getDefaultState().setValue(OleoWheelBlock.STRUT_FACING, Direction.NORTH),
                OleoWheelBlockEntity.class);
        stowedScene.step();
        // Stowed, the wheel may add no force at all, not even a small one.
        assertEquals(0.0, stowedScene.step().length(), 1.0e-9);

        final SubLevelScene deployedScene = new SubLevelScene(0.5);
        deployedScene.place(0, 0, 0, ABBlocks.OLEO_WHEEL.getDefaultState(), OleoWheelBlockEntity.class);
        deployedScene.step();
        assertTrue(deployedScene.step().y() > 0.0);
    }

    @Test
    void aFastTrackPushesAndRunsOverWhatIsBelowIt() {
        final SubLevelScene scene = new SubLevelScene(1.0);
        final PhysEntityTrackBlockEntity track = scene.place(0, 0, 0, ABBlocks.PHYS_TRACK.getDefaultState(), PhysEntityTrackBlockEntity.class);
        final ServerPlayer victim = new ServerPlayer(SubLevelScene.HOST.server(), SubLevelScene.LEVEL, "Victim", 0);
        // The player stands 0.2 of a block on the +x side of the track's centre and half a block
        // below its position, so a push away from the centre points to +x.
        victim.setPos(track.getBlockPos().getX() + 0.7, track.getBlockPos().getY() - 0.5, track.getBlockPos().getZ() + 0.5);
        SubLevelScene.LEVEL.addFreshEntity(victim);
        scene.step();
        track.setSpeed(32.0F);
        scene.step();
        assertTrue(victim.getDeltaMovement().x > 0.0, "pushed away from the track's centre");
        assertTrue(victim.getLastDamageSource().is(ABDamageTypes.RUN_OVER));
        // Expected health: 32 rpm over 16, times 4, is 8 damage, so 20 minus 8 leaves 12.
        assertEquals(20.0F - 32.0F / 16.0F * 4.0F, victim.getHealth(), 1.0e-4F);
    }

    @Test
    void aTurningWheelsSpeedAndItsVisualPayloadReachTheClientBlockEntity() {
        final SubLevelScene scene = new SubLevelScene(0.5);
        final WheelBlockEntity wheel = scene.place(0, 0, 0, wheel(Direction.EAST), WheelBlockEntity.class);
        // The creative motor, east of the wheel and facing west, drives it; after one step the
        // client copy must read 16.
        scene.place(1, 0, 0, AllBlocks.CREATIVE_MOTOR.get().defaultBlockState().setValue(CreativeMotorBlock.FACING, Direction.WEST),
                CreativeMotorBlockEntity.class);
        scene.step();
        // No tick runs between this setter and the read below, so the offset must reach the client
        // block entity as it is set.
        wheel.setHorizontalOffset(0.25F);
        final WheelBlockEntity client = (WheelBlockEntity) Minecraft.getInstance().level.getBlockEntity(wheel.getBlockPos());
        assertEquals(16.0F, client.getSpeed());
        assertEquals(0.25F, client.getHorizontalOffset());
    }

    @Test
    void aTractorJoinedToATrailerByAConstraintWeighsBothUntilTheTrailerIsRemoved() {
        final ServerLevel level = SubLevelScene.LEVEL;
        // Four medium tracks and twelve stone blocks; the assertions below show each block here
        // counting as one unit of mass.
        final ServerSubLevel tractor = assembled(new BlockPos(200_000, 64, 0), ABBlocks.MED_SUSPENSION_TRACK.getDefaultState(), 4);
        final ServerSubLevel trailer = assembled(new BlockPos(200_064, 64, 0), Blocks.STONE.defaultBlockState(), 12);
        ((RapierPhysicsPipeline) SubLevelPhysicsSystem.require(level).getPipeline()).addConstraint(tractor, trailer,
                new GenericConstraintConfiguration(new Vector3d(200_000, 64, 3), new Vector3d(200_064, 64, -1), new Quaterniond(),
                        new Quaterniond()));
        // Through the constraint the connected total includes the trailer: 4 + 12 = 16.
        assertEquals(16.0, SubLevelConnectionGraph.getConnectedTotalMass(tractor));
        SubLevelContainer.getContainer(level).removeSubLevel(trailer);
        // Once the trailer is gone only the tractor's own 4 is left; the tractor is then removed
        // so it does not stay in the shared level.
        assertEquals(4.0, SubLevelConnectionGraph.getConnectedTotalMass(tractor));
        SubLevelContainer.getContainer(level).removeSubLevel(tractor);
    }

    /** A row of {@code count} blocks along z from {@code start}, assembled with Sable. */
    private static ServerSubLevel assembled(final BlockPos start, final BlockState state, final int count) {
        final List<BlockPos> blocks = new ArrayList<>();
        for (int z = 0; z < count; z++) {
            blocks.add(start.offset(0, 0, z));
            SubLevelScene.LEVEL.setBlockAndUpdate(blocks.getLast(), state);
        }
        // The bounding box spans exactly the row: one block wide and high, from start to start +
        // count - 1 along z.
        return SubLevelAssemblyHelper.assembleBlocks(SubLevelScene.LEVEL, start, blocks,
                new BoundingBox3i(start.getX(), start.getY(), start.getZ(), start.getX(), start.getY(), start.getZ() + count - 1));
    }

    /** The row at the height, stepped twice: the second step's lift per block of the compression its middle block records. */
    private static double liftPerCompression(final double height, final BlockState... row) {
        // The plot block lies in the row, for a row of four at index 2 and for a single block that
        // block itself.
        final SubLevelScene scene = new SubLevelScene(height, row);
        scene.step();
        final double lift = scene.step().y();
        final SableTrackRuntimeCache.SuspensionSample sample = SableTrackRuntimeCache.getSuspensionSample(scene.subLevel, scene.plot);
        // Compression is the controller's effective travel minus the sampled suspension length;
        // dividing lift by it lets scenes at different heights be compared.
        return lift / (sample.controllerSample().effectiveSuspensionTravel() - sample.suspensionLength());
    }

    private static BlockState wheel(final Direction facing) {
        // A simple wheel turned to the given horizontal facing.
        return ABBlocks.SIMPLE_WHEEL.getDefaultState().setValue(HorizontalKineticBlock.HORIZONTAL_FACING, facing);
    }
}
