/*
 * A wheel block that passes 1.5 and 0.0 to the shared wheel constructor and creates its block
 * entity from the medium simple wheel type.
 */
package com.github.lantevo.trackwork.content.track;

import com.github.lantevo.trackwork.registry.ABBlockEntityTypes;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class MedWheelBlock extends WheelBlock {
    public MedWheelBlock(BlockBehaviour.Properties properties) {
        super(properties, 1.5F, 0.0F);
    }

    @Override
    public BlockEntityType<? extends WheelBlockEntity> getBlockEntityType() {
        return ABBlockEntityTypes.MED_SIMPLE_WHEEL.get();
    }
}
