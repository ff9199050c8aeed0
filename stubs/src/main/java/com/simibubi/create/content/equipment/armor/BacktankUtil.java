// Stand-in for Create's BacktankUtil: a backtank's air, and how much it holds (Create's config, raised by the Capacity enchantment).
package com.simibubi.create.content.equipment.armor;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.AllEnchantments;
import com.simibubi.create.infrastructure.config.AllConfigs;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.ItemStack;

public final class BacktankUtil {
    private BacktankUtil() {
    }

    /** The air the stack holds, at most its maximum. */
    public static int getAir(final ItemStack stack) {
        return Math.min(stack.getOrDefault(AllDataComponents.BACKTANK_AIR, 0), maxAir(stack));
    }

    public static boolean hasAirRemaining(final ItemStack stack) {
        return getAir(stack) > 0;
    }

    /** The most air the stack holds: the configured air plus the configured amount per level of Capacity on it. */
    public static int maxAir(final ItemStack stack) {
        return maxAir(stack.getEnchantmentLevel(
                RegistryAccess.SERVER.registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(AllEnchantments.CAPACITY)));
    }

    public static int maxAir(final int enchantLevel) {
        return AllConfigs.server().equipment.airInBacktank.get()
                + AllConfigs.server().equipment.enchantedBacktankCapacity.get() * enchantLevel;
    }

    public static int maxAirWithoutEnchants() {
        return AllConfigs.server().equipment.airInBacktank.get();
    }
}
