/*
 * Kinetic block with two direction properties. The axle faces one of the four horizontal
 * directions and sets both the shaft face and the rotation axis, while the strut can face any of
 * the six directions. A new block starts with its axle NORTH and its strut DOWN.
 */
package com.github.lantevo.trackwork.content.track;

import com.github.lantevo.trackwork.registry.ABBlockEntityTypes;
import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;

// Landing-gear wheel: deployed while its strut faces down, driven through its axle.
public class OleoWheelBlock extends KineticBlock implements IBE<OleoWheelBlockEntity> {
    /**
     * Only horizontal values are allowed, so getRotationAxis returns nothing but X or Z.
     */
    public static final Property<Direction> AXLE_FACING = DirectionProperty.create("axle_facing",
            Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    /**
     * All six directions are allowed, and the renderer points the strut model in this direction.
     */
    public static final Property<Direction> STRUT_FACING = DirectionProperty.create("strut_facing", Direction.values());

    public OleoWheelBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState()
                .setValue(AXLE_FACING, Direction.NORTH)
                .setValue(STRUT_FACING, Direction.DOWN));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The constructor can set defaults for both properties only because they are added to the
        // state definition here.
        super.createBlockStateDefinition(builder.add(AXLE_FACING, STRUT_FACING));
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // Only the face the axle points at takes a shaft: with AXLE_FACING NORTH, a shaft on the
        // south side does not connect.
        return face == state.getValue(AXLE_FACING);
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        // The axis follows the axle, so NORTH and SOUTH both give Z.
        return state.getValue(AXLE_FACING).getAxis();
    }

    @Override
    public Class<OleoWheelBlockEntity> getBlockEntityClass() {
        return OleoWheelBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends OleoWheelBlockEntity> getBlockEntityType() {
        return ABBlockEntityTypes.OLEO_WHEEL.get();
    }
}
