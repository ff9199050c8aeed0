// Stand-in for Actually Additions' ActuallyBlocks: AA's blocks with their items (the restonia crystal block, which the Atomic
// Reconstructor's laser makes of a redstone block), registered under actuallyadditions:<name>.
package de.ellpeck.actuallyadditions.mod.blocks;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ActuallyBlocks {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "actuallyadditions");
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "actuallyadditions");

    public static final DeferredHolder<Block, Block> RESTONIA_CRYSTAL = BLOCKS.register("restonia_crystal_block",
            () -> new Block(BlockBehaviour.Properties.of().strength(1.5F, 10.0F)));

    static {
        ITEMS.register("restonia_crystal_block", () -> new BlockItem(RESTONIA_CRYSTAL.get(), new Item.Properties()));
    }

    private ActuallyBlocks() {
    }

    /** Registers the blocks, then their items, when their RegisterEvents come on the bus. */
    public static void init(final IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }
}
