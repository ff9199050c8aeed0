/*
 * Block for the mechanical empowering stand. Through Create's IBE interface it ties itself to
 * MechanicalEmpoweringStandBlockEntity and to the block-entity type registered in ACBlockEntities,
 * and it inherits the rest of its block behaviour from AbstractEmpoweringStandBlock.
 */
package dev.evmevia.content.empowering;

import com.simibubi.create.foundation.block.IBE;

import dev.evmevia.registry.ACBlockEntities;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class MechanicalEmpoweringStandBlock extends AbstractEmpoweringStandBlock implements IBE<MechanicalEmpoweringStandBlockEntity> {
    public MechanicalEmpoweringStandBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public Class<MechanicalEmpoweringStandBlockEntity> getBlockEntityClass() {
        return MechanicalEmpoweringStandBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends MechanicalEmpoweringStandBlockEntity> getBlockEntityType() {
        return ACBlockEntities.MECHANICAL_EMPOWERING_STAND.get();
    }
}
