/*
 * A Create netherite backtank whose custom data holds energy instead of air. Capacity grows with
 * Create's enchanted air capacity. getEnergy rescales older formats (version 1 against a base of
 * 100,000, or unversioned air times 20) to the current scale. Both write paths stamp version 2 and
 * remove Create's BACKTANK_AIR component. consumeActiveTick drains energy so a full base charge
 * lasts ACTIVE_DURATION_TICKS. Battery exposes the stack as a receive-only energy capability, and
 * the bar and tooltip show the charge.
 */
package dev.evmevia.content.diving;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.equipment.armor.BacktankItem;
import com.simibubi.create.content.equipment.armor.BacktankUtil;

import dev.evmevia.EvmeVia;
import dev.evmevia.registry.ACBlocks;
import dev.evmevia.registry.ACItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.IEnergyStorage;

public class ElectricNetheriteBacktankItem extends BacktankItem {
    /**
     * Capacity at unenchanted air. Enchantments scale it through capacity().
     */
    public static final int CAPACITY = 1_000_000;
    /**
     * 15 minutes at 20 ticks per second, which is 18,000 ticks.
     */
    public static final int ACTIVE_DURATION_TICKS = 15 * 60 * 20;

    /**
     * The base capacity that version-1 stacks were stored against, one tenth of CAPACITY.
     */
    private static final int PREVIOUS_CAPACITY = 100_000;
    private static final int ENERGY_VERSION = 2;
    private static final String ENERGY_KEY = "ElectricBacktankEnergy";
    private static final String ENERGY_VERSION_KEY = "ElectricBacktankEnergyVersion";
    private static final String DRAIN_REMAINDER_KEY = "ElectricBacktankDrainRemainder";
    private static final String LAST_ACTIVE_TICK_KEY = "ElectricBacktankLastActiveTick";

    public ElectricNetheriteBacktankItem(final Properties properties) {
        // The item is always fire resistant, and its placeable form is Create's netherite backtank
        // block.
        super(ArmorMaterials.NETHERITE, properties.fireResistant(),
                EvmeVia.asResource("electric_netherite_diving"), AllItems.NETHERITE_BACKTANK_PLACEABLE);
    }

    @Override
    public Block getBlock() {
        return ACBlocks.ELECTRIC_BACKTANK_RENDER.get();
    }

    public static int capacity(final ItemStack stack) {
        // The value is at least 1 so the division below can't divide by zero.
        final int baseAir = Math.max(1, BacktankUtil.maxAirWithoutEnchants());
        final int enchantedAir = BacktankUtil.maxAir(stack);
        // The result is CAPACITY × enchantedAir / baseAir, worked in long and clamped to the int
        // range. For example, air 1800 over a base of 900 gives 2,000,000.
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0L, Math.round((double) CAPACITY * enchantedAir / baseAir)));
    }

    public static int getEnergy(final ItemStack stack) {
        final CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        final int version = tag.getInt(ENERGY_VERSION_KEY);
        if (version == ENERGY_VERSION) {
            // Clamping to the current capacity caps the energy if the enchanted capacity has
            // shrunk.
            return Math.clamp(tag.getInt(ENERGY_KEY), 0, capacity(stack));
        }

        // Older stacks stored energy against a different capacity (or as backtank air); rescale it
        final int oldCapacity = version == 1
                ? (int) Math.round((double) PREVIOUS_CAPACITY * BacktankUtil.maxAir(stack)
                / Math.max(1, BacktankUtil.maxAirWithoutEnchants()))
                : BacktankUtil.maxAir(stack) * 20;
        // Version-1 stacks read the energy key. Unversioned stacks use the key if present, or else
        // Create's air times 20, matching the old capacity of maxAir × 20.
        final int oldEnergy = version == 1
                ? tag.getInt(ENERGY_KEY)
                : tag.contains(ENERGY_KEY)
                ? tag.getInt(ENERGY_KEY)
                : stack.getOrDefault(AllDataComponents.BACKTANK_AIR, 0) * 20;
        // This avoids dividing by zero when maxAir is zero.
        if (oldCapacity <= 0) {
            return 0;
        }
        // Example: a version-1 stack with 50,000 at base air has an old capacity of 100,000, which
        // gives 50,000 × 1,000,000 / 100,000 = 500,000.
        return Math.clamp((int) Math.round((double) oldEnergy * capacity(stack) / oldCapacity), 0, capacity(stack));
    }

    public static void setEnergy(final ItemStack stack, final int energy) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            // When converting from version 1, the drain remainder is multiplied by 10, the ratio
            // of CAPACITY to PREVIOUS_CAPACITY.
            if (tag.getInt(ENERGY_VERSION_KEY) == 1) {
                tag.putInt(DRAIN_REMAINDER_KEY, tag.getInt(DRAIN_REMAINDER_KEY) * 10);
            }
            // The given energy is taken on the current scale and clamped to [0, capacity].
            tag.putInt(ENERGY_KEY, Math.clamp(energy, 0, capacity(stack)));
            tag.putInt(ENERGY_VERSION_KEY, ENERGY_VERSION);
        });
        stack.remove(AllDataComponents.BACKTANK_AIR);
    }

    /**
     * Each call removes CAPACITY / ACTIVE_DURATION_TICKS and carries the remainder, so 18,000
     * calls remove exactly CAPACITY. The first call spends 55 and keeps 10,000. The second call
     * has a total of 1,010,000, so it spends 56 and keeps 2,000. Enchanted tanks drain at the same
     * rate and so last longer.
     */
    public static void consumeActiveTick(final ItemStack stack, final long gameTick) {
        // The value is read through getEnergy, so an older stack is migrated by the write below.
        final int energy = getEnergy(stack);
        if (energy <= 0) {
            return;
        }

        final CompoundTag previous = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // The presence check keeps a fresh stack from being skipped at tick 0. The equality check
        // stops a second drain in the same tick.
        if (previous.contains(LAST_ACTIVE_TICK_KEY)
                && previous.getLong(LAST_ACTIVE_TICK_KEY) == gameTick) {
            return;
        }

        int previousRemainder = previous.getInt(DRAIN_REMAINDER_KEY);
        if (previous.getInt(ENERGY_VERSION_KEY) == 1) {
            previousRemainder *= 10;
        }
        final int total = previousRemainder + CAPACITY;
        final int spent = total / ACTIVE_DURATION_TICKS;
        final int remainder = total % ACTIVE_DURATION_TICKS;
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            // This write is not clamped to the capacity, but getEnergy clamps when the value is
            // read.
            tag.putInt(ENERGY_KEY, Math.max(0, energy - spent));
            tag.putInt(ENERGY_VERSION_KEY, ENERGY_VERSION);
            tag.putInt(DRAIN_REMAINDER_KEY, remainder);
            tag.putLong(LAST_ACTIVE_TICK_KEY, gameTick);
        });
        stack.remove(AllDataComponents.BACKTANK_AIR);
    }

    public static void registerCapabilities(final RegisterCapabilitiesEvent event) {
        // Each capability query wraps the given stack in a new Battery that reads and writes its
        // custom data.
        event.registerItem(
                Capabilities.EnergyStorage.ITEM,
                (stack, context) -> new Battery(stack),
                ACItems.ELECTRIC_NETHERITE_BACKTANK.get());
    }

    @Override
    public InteractionResult useOn(final UseOnContext context) {
        // This returns PASS without the parent's handling, so using the item on a block does
        // nothing here.
        return InteractionResult.PASS;
    }

    @Override
    public boolean isBarVisible(final ItemStack stack) {
        // The bar is shown even when the backtank is full or empty.
        return true;
    }

    @Override
    public int getBarWidth(final ItemStack stack) {
        // Width runs from 0 to 13. Half charge gives 6.5, which rounds to 7.
        return Math.round(13.0F * getEnergy(stack) / capacity(stack));
    }

    @Override
    public int getBarColor(final ItemStack stack) {
        return 0x50C8F0;
    }

    @Override
    public void appendHoverText(final ItemStack stack, final TooltipContext context, final List<Component> tooltip,
                                final TooltipFlag flag) {
        tooltip.add(Component.translatable(
                "tooltip.evmevia.electric_netherite_backtank.energy",
                getEnergy(stack), capacity(stack)).withStyle(ChatFormatting.AQUA));
    }

    /**
     * A receive-only energy view of the stack. Extraction always yields 0.
     */
    private record Battery(ItemStack stack) implements IEnergyStorage {
        @Override
        public int receiveEnergy(final int amount, final boolean simulate) {
            // A negative amount counts as 0, and the amount is limited to free space. With 990,000
            // of 1,000,000 stored, an offer of 50,000 accepts 10,000.
            final int accepted = Math.min(Math.max(0, amount), capacity(stack) - getEnergy(stack));
            // A simulated call only reports what would be accepted and writes nothing.
            if (!simulate && accepted > 0) {
                setEnergy(stack, getEnergy(stack) + accepted);
            }
            return accepted;
        }

        @Override
        public int extractEnergy(final int amount, final boolean simulate) {
            return 0;
        }

        @Override
        public int getEnergyStored() {
            return getEnergy(stack);
        }

        @Override
        public int getMaxEnergyStored() {
            return capacity(stack);
        }

        @Override
        public boolean canExtract() {
            return false;
        }

        @Override
        public boolean canReceive() {
            return true;
        }
    }
}
