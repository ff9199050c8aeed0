/*
 * A rotatable pillar block whose collision uses Create's crushing wheel collision shape, both in
 * the normal world and inside a Sable sub-level, whatever its axis or state.
 */
package com.github.lantevo.trackwork.content.track;

import com.simibubi.create.AllShapes;

import dev.ryanhcode.sable.api.block.BlockSubLevelCollisionShape;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;

public class WheelPartBlock extends RotatedPillarBlock implements BlockSubLevelCollisionShape {

    public WheelPartBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected @NotNull VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The same shape is returned for every state and position, so the pillar axis does not
        // rotate the collision box.
        return AllShapes.CRUSHING_WHEEL_COLLISION_SHAPE;
    }

    @Override
    public VoxelShape getSubLevelCollisionShape(BlockGetter blockGetter, BlockState blockState) {
        return AllShapes.CRUSHING_WHEEL_COLLISION_SHAPE;
    }
}
