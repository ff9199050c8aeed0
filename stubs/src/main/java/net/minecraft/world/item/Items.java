// Stand-in for Minecraft's Items: the built-in items.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = new BlockItem(Blocks.AIR, new Item.Properties());
    /**
     * The game gives these leggings durability, so they wear with use; here they only stack to one
     * and, with no durability set, never wear.
     */
    public static final Item NETHERITE_LEGGINGS = new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.LEGGINGS,
            new Item.Properties().stacksTo(1).fireResistant());
    public static final Item STONE = new BlockItem(Blocks.STONE, new Item.Properties());
    public static final Item OBSIDIAN = new BlockItem(Blocks.OBSIDIAN, new Item.Properties());
    public static final Item ANCIENT_DEBRIS = new BlockItem(Blocks.ANCIENT_DEBRIS, new Item.Properties().fireResistant());
    /** Registered as minecraft:redstone_block, which recipes name. */
    public static final Item REDSTONE_BLOCK = Registry.register(BuiltInRegistries.ITEM,
            ResourceLocation.fromNamespaceAndPath(ResourceLocation.DEFAULT_NAMESPACE, "redstone_block"),
            new BlockItem(Blocks.REDSTONE_BLOCK, new Item.Properties()));
    /** Registered as minecraft:iron_sword, so that it is in the item tags (minecraft:swords). */
    public static final Item IRON_SWORD = Registry.register(BuiltInRegistries.ITEM,
            ResourceLocation.fromNamespaceAndPath(ResourceLocation.DEFAULT_NAMESPACE, "iron_sword"), new Item(new Item.Properties().durability(250)));

    private Items() {
    }
}
