/*
 * Empowering stand block that links itself to the ClockworkDisplayStandBlockEntity class and to
 * the CLOCKWORK_DISPLAY_STAND type from ACBlockEntities; everything else comes from
 * AbstractEmpoweringStandBlock.
 */
package dev.evmevia.content.empowering;

import com.simibubi.create.foundation.block.IBE;

import dev.evmevia.registry.ACBlockEntities;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class ClockworkDisplayStandBlock extends AbstractEmpoweringStandBlock implements IBE<ClockworkDisplayStandBlockEntity> {
    public ClockworkDisplayStandBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public Class<ClockworkDisplayStandBlockEntity> getBlockEntityClass() {
        return ClockworkDisplayStandBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends ClockworkDisplayStandBlockEntity> getBlockEntityType() {
        return ACBlockEntities.CLOCKWORK_DISPLAY_STAND.get();
    }
}
