// Stand-in for Minecraft's Tiers: the game's tool materials.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/**
 * Only NETHERITE here; the game's Tiers also has WOOD, STONE, IRON, DIAMOND and GOLD.
 */
public enum Tiers implements Tier {
    NETHERITE(BlockTags.INCORRECT_FOR_NETHERITE_TOOL);

    private final TagKey<Block> incorrectBlocksForDrops;

    Tiers(final TagKey<Block> incorrectBlocksForDrops) {
        this.incorrectBlocksForDrops = incorrectBlocksForDrops;
    }

    @Override
    public TagKey<Block> getIncorrectBlocksForDrops() {
        return incorrectBlocksForDrops;
    }
}
