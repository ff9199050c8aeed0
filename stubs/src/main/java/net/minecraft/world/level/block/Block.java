// Stand-in for Minecraft's Block: a block kind with its state definition and default state; broken by a player, it drops itself.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.jetbrains.annotations.Nullable;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(final Properties properties) {
        super(properties);
        final StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(final BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    /**
     * The player broke the block and may harvest it: it drops its loot at its centre. Loot tables are not read here: a
     * block drops its own item, when it has one (as the game's plain "drops itself" table).
     */
    public void playerDestroy(final Level level, final Player player, final BlockPos pos, final BlockState state,
                              @Nullable final BlockEntity blockEntity, final ItemStack tool) {
        if (asItem() != Items.AIR) {
            popResource(level, pos, new ItemStack(this));
        }
    }

    /** Drops the stack as an item lying at the block's centre; nothing for an empty stack or on a client. */
    public static void popResource(final Level level, final BlockPos pos, final ItemStack stack) {
        // Minecraft also checks the doTileDrops game rule and jitters the drop's position; neither
        // happens here.
        if (!level.isClientSide() && !stack.isEmpty()) {
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
        }
    }

    /** The BlockItem made for this block, else air. */
    @Override
    public Item asItem() {
        return Item.BY_BLOCK.getOrDefault(this, Items.AIR);
    }
}
