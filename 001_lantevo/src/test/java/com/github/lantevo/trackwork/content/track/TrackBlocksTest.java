/*
 * Server-side tests of the track and wheel blocks on one shared client host. Every block must
 * place with its own block entity type, and the wheel part with none. A wrench cycles the
 * suspension track variant. A belt of suspension tracks, driven through a wheel by a motor, must
 * lose its speed and be flagged detracked when a segment is removed, and recover when the segment
 * is put back. Wheels and tracks must always be carried by contraptions. Each test builds at its
 * own coordinates in the overworld.
 */
package com.github.lantevo.trackwork.content.track;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.lantevo.trackwork.network.ABTrackSyncPayloads;
import com.github.lantevo.trackwork.registry.ABBlockEntityTypes;
import com.github.lantevo.trackwork.registry.ABBlocks;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.api.contraption.BlockMovementChecks;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlock;
import com.tterrag.registrate.util.entry.BlockEntityEntry;
import com.tterrag.registrate.util.entry.BlockEntry;

import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.host.Launcher;
import standin.host.Network;

class TrackBlocksTest {
    /**
     * Started once for the class; every test shares its server and its local player.
     */
    private static final Launcher.Host HOST = Launcher.start(Dist.CLIENT);

    @Test
    void eachBlockPlacesWithItsBlockEntity() {
        final ServerLevel level = HOST.server().overworld();
        final Map<BlockEntry<?>, BlockEntityEntry<?>> placed = Map.ofEntries(
                Map.entry(ABBlocks.SUSPENSION_TRACK, ABBlockEntityTypes.SUSPENSION_TRACK),
                Map.entry(ABBlocks.MED_SUSPENSION_TRACK, ABBlockEntityTypes.MED_SUSPENSION_TRACK),
                Map.entry(ABBlocks.LARGE_SUSPENSION_TRACK, ABBlockEntityTypes.LARGE_SUSPENSION_TRACK),
                Map.entry(ABBlocks.PHYS_TRACK, ABBlockEntityTypes.PHYS_TRACK),
                Map.entry(ABBlocks.MED_PHYS_TRACK, ABBlockEntityTypes.MED_PHYS_TRACK),
                Map.entry(ABBlocks.LARGE_PHYS_TRACK, ABBlockEntityTypes.LARGE_PHYS_TRACK),
                Map.entry(ABBlocks.SIMPLE_WHEEL, ABBlockEntityTypes.SIMPLE_WHEEL),
                Map.entry(ABBlocks.SMALL_SIMPLE_WHEEL, ABBlockEntityTypes.SMALL_SIMPLE_WHEEL),
                Map.entry(ABBlocks.MED_SIMPLE_WHEEL, ABBlockEntityTypes.MED_SIMPLE_WHEEL),
                Map.entry(ABBlocks.LARGE_SIMPLE_WHEEL, ABBlockEntityTypes.LARGE_SIMPLE_WHEEL),
                Map.entry(ABBlocks.OLEO_WHEEL, ABBlockEntityTypes.OLEO_WHEEL),
                Map.entry(ABBlocks.TRACK_LEVEL_CONTROLLER, ABBlockEntityTypes.TRACK_LEVEL_CONTROLLER),
                Map.entry(ABBlocks.HORN, ABBlockEntityTypes.HORN));
        // x grows by 2 before each placement, so no two placed blocks are neighbours.
        int x = 0;
        for (final Map.Entry<BlockEntry<?>, BlockEntityEntry<?>> entry : placed.entrySet()) {
            final BlockPos pos = new BlockPos(x += 2, 64, 0);
            level.setBlockAndUpdate(pos, entry.getKey().get().defaultBlockState());
            // The expected type must be the very instance registered; the block id in the message
            // names the failing pair.
            assertSame(entry.getValue().get(), level.getBlockEntity(pos).getType(), entry.getKey().getId().toString());
        }
        // A wheel part is a plain block, so placing it must create no block entity.
        final BlockPos part = new BlockPos(0, 70, 0);
        level.setBlockAndUpdate(part, ABBlocks.SIMPLE_WHEEL_PART.get().defaultBlockState());
        assertNull(level.getBlockEntity(part));
    }

    @Test
    void wrenchTogglesTheSuspensionTrackVariant() {
        final ServerLevel level = HOST.server().overworld();
        final BlockPos pos = new BlockPos(0, 80, 0);
        level.setBlockAndUpdate(pos, ABBlocks.SUSPENSION_TRACK.getDefaultState());
        final BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);

        // Each wrench use moves the default block on one variant: the first use must give blank,
        // the second wheel, and both must report SUCCESS.
        for (final SuspensionTrackBlock.TrackVariant expected : new SuspensionTrackBlock.TrackVariant[] {
                SuspensionTrackBlock.TrackVariant.blank, SuspensionTrackBlock.TrackVariant.wheel}) {
            final ItemInteractionResult result = level.getBlockState(pos)
                    .useItemOn(new ItemStack(AllItems.WRENCH.get()), level, HOST.localPlayer(), InteractionHand.MAIN_HAND, hit);
            assertEquals(ItemInteractionResult.SUCCESS, result);
            assertEquals(expected, level.getBlockState(pos).getValue(SuspensionTrackBlock.VARIANT));
        }
        // With an empty hand the block does not handle the use and passes it on to the default
        // block interaction.
        assertEquals(ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION, level.getBlockState(pos)
                .useItemOn(ItemStack.EMPTY, level, HOST.localPlayer(), InteractionHand.MAIN_HAND, hit));
    }

    @Test
    void takingOutASegmentThrowsTheBeltAndPuttingItBackMountsIt() {
        final ServerLevel level = HOST.server().overworld();
        final BlockPos start = new BlockPos(0, 90, 0);
        // Three suspension tracks along z, then at z 3 an east-facing wheel with a creative motor
        // just east of it facing west into it.
        for (int z = 0; z < 3; z++) {
            level.setBlockAndUpdate(start.offset(0, 0, z), ABBlocks.SUSPENSION_TRACK.getDefaultState());
        }
        level.setBlockAndUpdate(start.offset(0, 0, 3),
                ABBlocks.SIMPLE_WHEEL.getDefaultState().setValue(HorizontalKineticBlock.HORIZONTAL_FACING, Direction.EAST));
        level.setBlockAndUpdate(start.offset(1, 0, 3),
                AllBlocks.CREATIVE_MOTOR.get().defaultBlockState().setValue(CreativeMotorBlock.FACING, Direction.WEST));
        // The middle segment's state is kept so the very same block can be put back later.
        final BlockState middle = level.getBlockState(start.offset(0, 0, 1));
        level.tick(); // the motor turns the wheel at 16 rpm, and the wheel the belt at 32
        // speeds reads z 0 to 3: the three track segments, then the wheel.
        assertEquals(List.of(32F, 32F, 32F, 16F), speeds(level, start));

        // Removing the middle segment breaks the belt. After a tick the remaining segments read 0,
        // while the wheel keeps the motor's 16. Both end segments and the wheel are marked
        // detracked.
        level.removeBlock(start.offset(0, 0, 1), false);
        level.tick();
        assertEquals(List.of(0F, 0F, 0F, 16F), speeds(level, start));
        assertTrue(((TrackBaseBlockEntity) level.getBlockEntity(start)).isDetracked());
        assertTrue(((TrackBaseBlockEntity) level.getBlockEntity(start.offset(0, 0, 2))).isDetracked());
        assertTrue(((WheelBlockEntity) level.getBlockEntity(start.offset(0, 0, 3))).isDetracked());
        // The local player must also have received a detrack payload for the belt's first segment
        // with the flag set to true.
        assertTrue(Network.received(HOST.localPlayer()).contains(new ABTrackSyncPayloads.TrackDetrackedPayload(start, true)));

        // Putting the block back clears the detrack flags at once, before any tick, but the speeds
        // return only after the next tick.
        level.setBlockAndUpdate(start.offset(0, 0, 1), middle);
        assertFalse(((TrackBaseBlockEntity) level.getBlockEntity(start)).isDetracked());
        assertFalse(((WheelBlockEntity) level.getBlockEntity(start.offset(0, 0, 3))).isDetracked());
        level.tick();
        assertEquals(List.of(32F, 32F, 32F, 16F), speeds(level, start));
    }

    private static List<Float> speeds(final ServerLevel level, final BlockPos start) {
        // A position without a kinetic block entity, such as the removed segment, counts as speed
        // 0.
        return IntStream.range(0, 4).mapToObj(z -> level.getBlockEntity(start.offset(0, 0, z)) instanceof KineticBlockEntity kinetic
                ? kinetic.getTheoreticalSpeed() : 0F).toList();
    }

    @Test
    void wheelsAndTracksAreAlwaysCarriedByContraptions() {
        final ServerLevel level = HOST.server().overworld();
        for (final BlockState state : new BlockState[] {ABBlocks.SIMPLE_WHEEL.getDefaultState(),
                ABBlocks.OLEO_WHEEL.getDefaultState(), ABBlocks.PHYS_TRACK.getDefaultState()}) {
            // SUCCESS means the block must move with a contraption; stone gets PASS, which leaves
            // the choice to the other movement checks.
            assertEquals(BlockMovementChecks.CheckResult.SUCCESS, BlockMovementChecks.checkMovementNecessary(state, level, BlockPos.ZERO));
        }
        assertEquals(BlockMovementChecks.CheckResult.PASS,
                BlockMovementChecks.checkMovementNecessary(Blocks.STONE.defaultBlockState(), level, BlockPos.ZERO));
    }
}
