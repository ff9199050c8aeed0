// Stand-in for Create's IWrenchable: a block the wrench turns (rotates its facing/axis around the clicked face).
package com.simibubi.create.content.equipment.wrench;

import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public interface IWrenchable {
    default InteractionResult onWrenched(final BlockState state, final UseOnContext context) {
        final Level level = context.getLevel();
        final BlockPos pos = context.getClickedPos();
        final BlockState rotated = getRotatedBlockState(state, context.getClickedFace());
        // Unlike Create, which returns PASS when the rotated state cannot survive at this
        // position, this stub never checks that and always switches to the rotated state.
        KineticBlockEntity.switchToBlockState(level, pos, updateAfterWrenched(rotated, context));
        if (!level.getBlockState(pos).equals(state)) {
            playRotateSound(level, pos);
        }
        return InteractionResult.SUCCESS;
    }

    default BlockState updateAfterWrenched(final BlockState newState, final UseOnContext context) {
        return newState;
    }

    /** As Create: a quarter turn clockwise around the axis of the clicked face. */
    default BlockState getRotatedBlockState(final BlockState originalState, final Direction targetedFace) {
        // Create also turns a six-way facing and a horizontal axis; this stub turns only the
        // horizontal facing and the pillar axis, and returns any other state unchanged.
        final Direction.Axis around = targetedFace.getAxis();
        if (around == Direction.Axis.Y && originalState.hasProperty(HorizontalKineticBlock.HORIZONTAL_FACING)) {
            return originalState.setValue(HorizontalKineticBlock.HORIZONTAL_FACING,
                    clockWise(originalState.getValue(HorizontalKineticBlock.HORIZONTAL_FACING), around));
        }
        if (!originalState.hasProperty(RotatedPillarKineticBlock.AXIS)) {
            return originalState;
        }
        final Direction.Axis axis = originalState.getValue(RotatedPillarKineticBlock.AXIS);
        return originalState.setValue(RotatedPillarKineticBlock.AXIS,
                clockWise(Direction.get(Direction.AxisDirection.POSITIVE, axis), around).getAxis());
    }

    static void playRotateSound(final Level level, final BlockPos pos) {
        AllSoundEvents.WRENCH_ROTATE.playOnServer(level, pos, 1, ThreadLocalRandom.current().nextFloat() + .5f);
    }

    /** Minecraft's Direction.getClockWise(Axis): directions on that axis stay. */
    private static Direction clockWise(final Direction direction, final Direction.Axis axis) {
        if (direction.getAxis() == axis) {
            return direction;
        }
        return switch (axis) {
            case X -> switch (direction) {
                case DOWN -> Direction.SOUTH;
                case UP -> Direction.NORTH;
                case NORTH -> Direction.DOWN;
                default -> Direction.UP;
            };
            case Y -> switch (direction) {
                case NORTH -> Direction.EAST;
                case EAST -> Direction.SOUTH;
                case SOUTH -> Direction.WEST;
                default -> Direction.NORTH;
            };
            case Z -> switch (direction) {
                case DOWN -> Direction.WEST;
                case UP -> Direction.EAST;
                case WEST -> Direction.UP;
                default -> Direction.DOWN;
            };
        };
    }
}
