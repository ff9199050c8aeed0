/*
 * Crystalline dynamo block. It faces a horizontal direction with its shaft on the back face and
 * passes held crystals to its block entity. When it is replaced by a different block, it drops the
 * crystals waiting in the entity's slot.
 */
package dev.evmevia.content.dynamo;

import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

// Faces one of the four horizontal directions with its shaft on the back; using it with crystals feeds them in.
public class CrystallineDynamoBlock extends HorizontalKineticBlock implements IBE<CrystallineDynamoBlockEntity> {
    /**
     * This is the inherited horizontal facing property, under this block's own name.
     */
    public static final Property<Direction> FACING = HORIZONTAL_FACING;

    public CrystallineDynamoBlock(Properties properties) {
        super(properties);
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // The shaft sits on the face opposite FACING: a dynamo facing north connects on its south
        // face.
        return face == state.getValue(FACING).getOpposite();
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        // The rotation axis is the facing axis, which is also the shaft's axis.
        return state.getValue(FACING).getAxis();
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hitResult) {
        // The use succeeds only when at least one crystal moved. A non-crystal, a different kind
        // of crystal or a full slot lets the use fall through.
        return level.getBlockEntity(pos) instanceof CrystallineDynamoBlockEntity dynamo && dynamo.insertCrystals(stack)
                ? ItemInteractionResult.SUCCESS
                : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    // Broken, it drops the crystals it has not burnt.
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only the slot is dropped. The crystal being burnt was already taken out of the slot, so
        // it is not among the drops. This comes before super, which removes the block entity.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof CrystallineDynamoBlockEntity dynamo) {
            popResource(level, pos, dynamo.getCrystals().getStackInSlot(0));
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public Class<CrystallineDynamoBlockEntity> getBlockEntityClass() {
        return CrystallineDynamoBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends CrystallineDynamoBlockEntity> getBlockEntityType() {
        return ACBlockEntities.CRYSTALLINE_DYNAMO.get();
    }
}
