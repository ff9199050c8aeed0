// Stand-in for Create's AllEnchantments: the keys of Create's enchantments (data: data/create/enchantment/<name>.json).
package com.simibubi.create;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;

public final class AllEnchantments {
    /** Capacity: more air in a backtank per level. */
    public static final ResourceKey<Enchantment> CAPACITY =
            ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath("create", "capacity"));

    private AllEnchantments() {
    }
}
