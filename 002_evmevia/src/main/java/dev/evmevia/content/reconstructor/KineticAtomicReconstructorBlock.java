/*
 * Puts a lens into the Actually Additions' reconstructor block entity or takes it out again, hands
 * its type to Create's IBE helper, and drops the lens when the block goes away. FACING alone sets
 * both its rotation axis and its single shaft face.
 */
package dev.evmevia.content.reconstructor;

import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import de.ellpeck.actuallyadditions.mod.items.lens.ItemLens;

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

// Fires out of its FACING side; its shaft is on the side opposite. As with Actually Additions' reconstructor, using it
// with a lens puts the lens in, with an empty hand takes it out.
public class KineticAtomicReconstructorBlock extends DirectionalKineticBlock implements IBE<KineticAtomicReconstructorBlockEntity> {
    public KineticAtomicReconstructorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New blocks face north until placement or rotation sets FACING.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // Only the back face takes a shaft: a block facing north is driven from its south side.
        return face == state.getValue(FACING).getOpposite();
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        // The shaft's axis is FACING's axis, so a north or south facing block turns about Z.
        return state.getValue(FACING).getAxis();
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hitResult) {
        // Falls back to normal use when there is no reconstructor here, when the hand and the slot
        // are both empty or both full, or when the held item is not a lens: holding a lens while
        // one is already in passes, and so does an empty hand at an empty reconstructor.
        if (!(level.getBlockEntity(pos) instanceof KineticAtomicReconstructorBlockEntity reconstructor)
                || reconstructor.getLensInventory().getStackInSlot(0).isEmpty() == stack.isEmpty()
                || !stack.isEmpty() && !(stack.getItem() instanceof ItemLens)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (stack.isEmpty()) {
            // The slot's stack is read before setLens empties it, so the player gets the lens that
            // was in place.
            player.setItemInHand(hand, reconstructor.getLensInventory().getStackInSlot(0));
            reconstructor.setLens(ItemStack.EMPTY);
        } else {
            // Only one lens goes in; a held stack of 3 lenses leaves 2 in the hand.
            reconstructor.setLens(stack.copyWithCount(1));
            stack.shrink(1);
        }
        return ItemInteractionResult.SUCCESS;
    }

    // Broken, it drops its lens.
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Drops only when the block becomes a different block, so a change of state on this same
        // block keeps the lens inside.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof KineticAtomicReconstructorBlockEntity reconstructor) {
            popResource(level, pos, reconstructor.getLensInventory().getStackInSlot(0));
        }
        // The lens is read before the superclass call, which takes the block entity away.
        super.onRemove(state, level, pos, newState, movedByPiston);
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
