// Stand-in for Minecraft's Items: the built-in items.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = new BlockItem(Blocks.AIR, new Item.Properties());
    public static final Item NETHERITE_LEGGINGS = new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.LEGGINGS,
            new Item.Properties().stacksTo(1).fireResistant());

    private Items() {
    }
}
