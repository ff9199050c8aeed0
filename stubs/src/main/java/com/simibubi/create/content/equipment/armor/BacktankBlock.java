// Stand-in for Create's BacktankBlock: the placed backtank, facing one of the four horizontal directions, with a shaft
// going down into it (its block entity, which fills the tank, is not stood in).
package com.simibubi.create.content.equipment.armor;

import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public class BacktankBlock extends HorizontalKineticBlock {
    public BacktankBlock(final Properties properties) {
        super(properties);
    }

    @Override
    public boolean hasShaftTowards(final LevelReader world, final BlockPos pos, final BlockState state, final Direction face) {
        return face == Direction.DOWN;
    }

    @Override
    public Direction.Axis getRotationAxis(final BlockState state) {
        return Direction.Axis.Y;
    }
}
