// Stand-in for Minecraft's Items: the built-in items.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = new BlockItem(Blocks.AIR, new Item.Properties());

    private Items() {
    }
}
