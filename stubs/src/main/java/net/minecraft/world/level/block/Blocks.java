// Stand-in for Minecraft's Blocks: the built-in blocks, registered under minecraft:<name> as this class loads.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().noOcclusion()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of().strength(1.5F, 6.0F)));
    /** A lava source; an entity whose box reaches into it is in lava. */
    public static final Block LAVA = register("lava", new Block(BlockBehaviour.Properties.of().strength(100.0F)));
    /** A water source; an entity whose eyes are in it is under water. */
    public static final Block WATER = register("water", new Block(BlockBehaviour.Properties.of().strength(100.0F)));
    public static final Block DIRT = register("dirt", new Block(BlockBehaviour.Properties.of().strength(0.5F)));
    public static final Block FARMLAND = register("farmland", new FarmBlock(BlockBehaviour.Properties.of().strength(0.6F)));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(BlockBehaviour.Properties.of().strength(5.0F, 6.0F)));
    public static final Block OBSIDIAN = register("obsidian",
            new Block(BlockBehaviour.Properties.of().requiresCorrectToolForDrops().strength(50.0F, 1200.0F)));
    public static final Block ANCIENT_DEBRIS = register("ancient_debris",
            new Block(BlockBehaviour.Properties.of().requiresCorrectToolForDrops().strength(30.0F, 1200.0F)));

    private Blocks() {
    }

    private static Block register(final String name, final Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath(ResourceLocation.DEFAULT_NAMESPACE, name), block);
    }
}
