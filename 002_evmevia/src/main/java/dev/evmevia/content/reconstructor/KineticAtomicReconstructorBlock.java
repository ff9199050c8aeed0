package dev.evmevia.content.reconstructor;

import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import dev.evmevia.registry.ACBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

// Fires out of its FACING side; its shaft is on the side opposite.
public class KineticAtomicReconstructorBlock extends DirectionalKineticBlock implements IBE<KineticAtomicReconstructorBlockEntity> {
    public KineticAtomicReconstructorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        return face == state.getValue(FACING).getOpposite();
    }

    @Override
    public Class<KineticAtomicReconstructorBlockEntity> getBlockEntityClass() {
        return KineticAtomicReconstructorBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends KineticAtomicReconstructorBlockEntity> getBlockEntityType() {
        return ACBlockEntities.KINETIC_ATOMIC_RECONSTRUCTOR.get();
    }
}
