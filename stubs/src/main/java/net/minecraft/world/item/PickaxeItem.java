// Stand-in for Minecraft's PickaxeItem (with its DiggerItem part): a pickaxe of a tier, the right tool for the blocks
// in minecraft:mineable/pickaxe that its tier is not too weak for.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

public class PickaxeItem extends Item {
    private final Tier tier;

    public PickaxeItem(final Tier tier, final Properties properties) {
        super(properties);
        this.tier = tier;
    }

    @Override
    public boolean isCorrectToolForDrops(final ItemStack stack, final BlockState state) {
        return state.is(BlockTags.MINEABLE_WITH_PICKAXE) && !state.is(tier.getIncorrectBlocksForDrops());
    }
}
