// Stand-in for Minecraft's Blocks: the built-in blocks.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.of().noOcclusion());
    public static final Block STONE = new Block(BlockBehaviour.Properties.of().strength(1.5F, 6.0F));
    /** A lava source; an entity whose box reaches into it is in lava. */
    public static final Block LAVA = new Block(BlockBehaviour.Properties.of().strength(100.0F));

    private Blocks() {
    }
}
