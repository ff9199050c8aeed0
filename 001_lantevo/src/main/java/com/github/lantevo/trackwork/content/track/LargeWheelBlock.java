/*
 * A wheel block that passes 2.0 and 0.0 to the shared wheel constructor and creates its block
 * entity from the large simple wheel type.
 */
package com.github.lantevo.trackwork.content.track;

import com.github.lantevo.trackwork.registry.ABBlockEntityTypes;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class LargeWheelBlock extends WheelBlock {
    public LargeWheelBlock(BlockBehaviour.Properties properties) {
        super(properties, 2.0F, 0.0F);
    }

    @Override
    public BlockEntityType<? extends WheelBlockEntity> getBlockEntityType() {
        return ABBlockEntityTypes.LARGE_SIMPLE_WHEEL.get();
    }
}
