/*
 * Block of the stress relay: it turns about FACING's axis with one shaft at its back, and using it
 * with an empty hand opens the relay's settings screen on the client.
 */
package dev.evmevia.content.stress;

import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import dev.evmevia.registry.ACBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

// Mounts on any face; its shaft is on the side opposite FACING. Using it opens the relay's settings on the client.
public class StressRelayBlock extends DirectionalKineticBlock implements IBE<StressRelayBlockEntity> {
    public StressRelayBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New blocks face north until placement or rotation sets FACING.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // Only the face opposite FACING takes a shaft; a relay facing up is driven from below.
        return face == state.getValue(FACING).getOpposite();
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        return state.getValue(FACING).getAxis();
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The screen opens only on the client side; the server does nothing here.
        if (level.isClientSide && level.getBlockEntity(pos) instanceof StressRelayBlockEntity relay) {
            StressRelayClient.open(relay);
        }
        // SUCCESS is returned on both sides, even when no relay block entity is found, so the use
        // goes no further.
        return InteractionResult.SUCCESS;
    }

    @Override
    public Class<StressRelayBlockEntity> getBlockEntityClass() {
        return StressRelayBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends StressRelayBlockEntity> getBlockEntityType() {
        return ACBlockEntities.STRESS_RELAY.get();
    }
}
