// Stand-in for Minecraft's ArmorMaterial: what a kind of armour gives, its defence per piece, enchantability, toughness and knockback resistance.
package net.minecraft.world.item;

import java.util.Map;

public record ArmorMaterial(Map<ArmorItem.Type, Integer> defense, int enchantmentValue, float toughness, float knockbackResistance) {
}
