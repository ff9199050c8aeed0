/*
 * Wheel block whose fixed constructor values are 0.5 and 0.0625 and whose block entity is the
 * registered small simple wheel type.
 */
package com.github.lantevo.trackwork.content.track;

import com.github.lantevo.trackwork.registry.ABBlockEntityTypes;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class SmallWheelBlock extends WheelBlock {
    public SmallWheelBlock(BlockBehaviour.Properties properties) {
        super(properties, 0.5F, 0.0625F);
    }

    @Override
    public BlockEntityType<? extends WheelBlockEntity> getBlockEntityType() {
        return ABBlockEntityTypes.SMALL_SIMPLE_WHEEL.get();
    }
}
