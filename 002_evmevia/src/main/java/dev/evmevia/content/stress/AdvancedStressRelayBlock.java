/*
 * Advanced relay block that keeps StressRelayBlock's behaviour but takes its block entity from the
 * ADVANCED_STRESS_RELAY registry type.
 */
package dev.evmevia.content.stress;

import dev.evmevia.registry.ACBlockEntities;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class AdvancedStressRelayBlock extends StressRelayBlock {
    public AdvancedStressRelayBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntityType<? extends StressRelayBlockEntity> getBlockEntityType() {
        return ACBlockEntities.ADVANCED_STRESS_RELAY.get();
    }
}
