/*
 * Horizontal kinetic wheel block whose axle runs along its facing and whose block entity type is
 * SIMPLE_WHEEL. It stores a track-point wheel radius and downward offset fixed at construction and
 * returns them through SizedTrackPointBlock.
 */
package com.github.lantevo.trackwork.content.track;

import com.github.lantevo.core.ABConfigs;
import com.github.lantevo.trackwork.registry.ABBlockEntityTypes;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class WheelBlock extends HorizontalKineticBlock implements IBE<WheelBlockEntity>, SizedTrackPointBlock {
    /**
     * Set per block instance; the one-argument constructor gives radius 1 and offset 0.
     */
    private final float trackPointWheelRadius;
    private final float trackPointDownwardOffset;

    public WheelBlock(BlockBehaviour.Properties properties) {
        this(properties, 1.0F, 0.0F);
    }

    public WheelBlock(BlockBehaviour.Properties properties, float trackPointWheelRadius, float trackPointDownwardOffset) {
        super(properties);
        this.trackPointWheelRadius = trackPointWheelRadius;
        this.trackPointDownwardOffset = trackPointDownwardOffset;
    }

    // The axle takes its drive at the front; the rear passes it on when the config allows.
    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        Direction facing = state.getValue(HORIZONTAL_FACING);
        // && binds tighter than ||, so the front face always has a shaft and the back face has one
        // only when wheelRPMPassthrough is on; the four other faces never do. Facing NORTH, the
        // SOUTH face has a shaft only with that config set.
        return face == facing || face == facing.getOpposite() && ABConfigs.SERVER.wheelRPMPassthrough.get();
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        // The rotation axis follows the facing, so EAST or WEST gives the X axis.
        return state.getValue(HORIZONTAL_FACING).getAxis();
    }

    @Override
    public Class<WheelBlockEntity> getBlockEntityClass() {
        return WheelBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends WheelBlockEntity> getBlockEntityType() {
        return ABBlockEntityTypes.SIMPLE_WHEEL.get();
    }

    @Override
    public float getTrackPointWheelRadius() {
        return this.trackPointWheelRadius;
    }

    @Override
    public float getTrackPointDownwardOffset() {
        return this.trackPointDownwardOffset;
    }
}
