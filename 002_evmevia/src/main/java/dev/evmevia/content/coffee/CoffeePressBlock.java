/*
 * Coffee press block. It declares one vertical shaft on its top face and routes hand use to its
 * block entity, either to insert an input or to take the result. When it is replaced by a
 * different block, it drops the entity's whole inventory. The block entity type and class come
 * from the IBE methods at the end.
 */
package dev.evmevia.content.coffee;

import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.foundation.block.IBE;

import dev.evmevia.registry.ACBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

// Turned by a shaft from above; using it with an item puts one in, with an empty hand takes out what it made.
public class CoffeePressBlock extends KineticBlock implements IBE<CoffeePressBlockEntity> {
    public CoffeePressBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // Only the top face connects to a shaft, which matches the vertical rotation axis below.
        return face == Direction.UP;
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        return Direction.Axis.Y;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hitResult) {
        // Without a press entity here, the use falls through to the default block interaction.
        if (!(level.getBlockEntity(pos) instanceof CoffeePressBlockEntity press)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // An empty hand takes the whole result slot. With nothing made, the hand stays empty and
        // the use passes on rather than succeeding.
        if (stack.isEmpty()) {
            ItemStack result = press.takeResult();
            player.setItemInHand(hand, result);
            return result.isEmpty() ? ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION : ItemInteractionResult.SUCCESS;
        }
        // A held item goes in one at a time, and if it fits no empty input slot the use passes on.
        return press.insert(stack) ? ItemInteractionResult.SUCCESS : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    // Broken, it drops what its slots hold.
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // This runs only when the block itself changes, not on a state change of the same block.
        // It drops all three slots, unfinished inputs included, and empty slots drop nothing. It
        // comes before super because super removes the block entity.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof CoffeePressBlockEntity press) {
            for (int slot = 0; slot < press.getInventory().getSlots(); slot++) {
                popResource(level, pos, press.getInventory().getStackInSlot(slot));
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public Class<CoffeePressBlockEntity> getBlockEntityClass() {
        return CoffeePressBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends CoffeePressBlockEntity> getBlockEntityType() {
        return ACBlockEntities.COFFEE_PRESS.get();
    }
}
