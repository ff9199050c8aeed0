/*
 * Pillar-shaped kinetic block that takes shafts on both ends of its axis and creates a
 * TrackAdjusterBlockEntity. That block entity reads the same AXIS to choose the direction of its
 * adjustment.
 */
package com.github.lantevo.trackwork.content.track;

import com.github.lantevo.trackwork.registry.ABBlockEntityTypes;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

// The track level controller: a shaft whose rotation tilts or scales the suspension of its sub-level.
public class TrackAdjusterBlock extends RotatedPillarKineticBlock implements IBE<TrackAdjusterBlockEntity> {
    public TrackAdjusterBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // Both faces on the axis connect, so an X-axis block takes shafts from EAST and WEST and
        // from none of the other four sides.
        return face.getAxis() == state.getValue(AXIS);
    }

    @Override
    public Class<TrackAdjusterBlockEntity> getBlockEntityClass() {
        return TrackAdjusterBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends TrackAdjusterBlockEntity> getBlockEntityType() {
        return ABBlockEntityTypes.TRACK_LEVEL_CONTROLLER.get();
    }
}
