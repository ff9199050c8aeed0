// Stand-in for Create's SmartBlockEntityTicker: the ticker IBE blocks give, running SmartBlockEntity.tick().
package com.simibubi.create.foundation.blockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

public class SmartBlockEntityTicker<T extends BlockEntity> implements BlockEntityTicker<T> {
    @Override
    public void tick(final Level level, final BlockPos pos, final BlockState state, final T blockEntity) {
        if (blockEntity.getLevel() == null) {
            blockEntity.setLevel(level);
        }
        ((SmartBlockEntity) blockEntity).tick();
    }
}
