/*
 * Server-side horn logic. Placing the horn and every neighbour change read the strongest
 * neighbouring signal into the block entity's powered flag, and using the horn without an item
 * steps its note. The block entity then sends both values to clients, where its tick hands itself
 * to HornSoundHandler.
 */
package com.github.lantevo.trackwork.content.track;

import com.github.lantevo.trackwork.registry.ABBlockEntityTypes;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

// Sounds while it has a redstone signal; using it steps its note.
public class HornBlock extends Block implements IBE<HornBlockEntity> {
    public HornBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    // A horn placed beside a powered block sounds at once, as redstone blocks read their power when placed.
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        readPower(level, pos);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
                                   boolean movedByPiston) {
        // Any change beside the horn rereads the power, so the flag follows the signal without a
        // tick of its own.
        readPower(level, pos);
    }

    private static void readPower(Level level, BlockPos pos) {
        // Only the server writes these values; clients receive them through the block entity's
        // data sync. The instanceof check skips positions where no horn block entity exists.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof HornBlockEntity horn) {
            // Any strength above zero counts: a signal of 1 and a signal of 15 both set powered to
            // true.
            horn.setPowered(level.getBestNeighborSignal(pos) > 0);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof HornBlockEntity horn) {
            horn.nextNote();
        }
        // SUCCESS is returned on both sides, so the client also treats the use as handled even
        // though only the server changes the note.
        return InteractionResult.SUCCESS;
    }

    @Override
    public Class<HornBlockEntity> getBlockEntityClass() {
        return HornBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends HornBlockEntity> getBlockEntityType() {
        return ABBlockEntityTypes.HORN.get();
    }
}
