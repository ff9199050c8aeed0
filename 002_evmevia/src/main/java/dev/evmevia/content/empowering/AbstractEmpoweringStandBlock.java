/*
 * Base block for empowering stands. It turns on one vertical shaft below and uses hand use to move
 * a single item between the hand and the stand's ClockworkDisplayStandBlockEntity. When it is
 * replaced by a different block, it drops that item.
 */
package dev.evmevia.content.empowering;

import com.simibubi.create.content.kinetics.base.KineticBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

// A stand turned by a shaft from below that holds one item: using it with an item puts one on, with an empty hand takes it.
public abstract class AbstractEmpoweringStandBlock extends KineticBlock {
    public AbstractEmpoweringStandBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // Only the bottom face takes a shaft, on the vertical axis given below.
        return face == Direction.DOWN;
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        return Direction.Axis.Y;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hitResult) {
        // The use passes when the entity here is not a stand, or when hand and stand are both
        // empty or both full. A held item therefore never swaps with the one on the stand.
        if (!(level.getBlockEntity(pos) instanceof ClockworkDisplayStandBlockEntity stand) || stand.getItem().isEmpty() == stack.isEmpty()) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (stack.isEmpty()) {
            // The stand's item goes to the hand before the stand is cleared.
            player.setItemInHand(hand, stand.getItem());
            stand.setItem(ItemStack.EMPTY);
        } else {
            // Only one item is placed, and the rest stays in the hand.
            stand.setItem(stack.copyWithCount(1));
            stack.shrink(1);
        }
        return ItemInteractionResult.SUCCESS;
    }

    // Broken, it drops the item it holds.
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The drop comes before super removes the block entity, and a state change of the same
        // block keeps the item.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof ClockworkDisplayStandBlockEntity stand) {
            popResource(level, pos, stand.getItem());
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
