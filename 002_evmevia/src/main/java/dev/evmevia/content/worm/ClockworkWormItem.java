/*
 * Item form of a clockwork worm. It keeps its stored energy in the stack's custom data under one
 * key: getEnergy reads it and setEnergy writes it clamped. Right-clicking soil that Actually
 * Additions accepts for its worm, with no worm entity already in that block, spawns a
 * ClockworkWormEntity carrying the stack's energy and uses up one item. registerCapabilities
 * exposes each clockwork worm stack as an energy storage through Battery, which only takes energy
 * in, and only while the stack holds one item.
 */
package dev.evmevia.content.worm;

import de.ellpeck.actuallyadditions.mod.entity.EntityWorm;

import dev.evmevia.registry.ACEntities;
import dev.evmevia.registry.ACItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.IEnergyStorage;

public class ClockworkWormItem extends Item {
    /**
     * The most energy one worm holds. It is also the value reported for a stack that has no stored
     * key.
     */
    public static final int CAPACITY = 3_600_000;
    private static final String ENERGY_KEY = "ClockworkWormEnergy";

    public ClockworkWormItem(Properties properties) {
        super(properties);
    }

    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerItem(Capabilities.EnergyStorage.ITEM, (stack, context) -> new Battery(stack), ACItems.CLOCKWORK_WORM.get());
    }

    // A worm that was never run (a crafted one) is fully wound.
    public static int getEnergy(ItemStack stack) {
        // copyTag works on a copy, so reading never alters the stack. A stack without custom data
        // reads as an empty tag, and so as full.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return tag.contains(ENERGY_KEY) ? tag.getInt(ENERGY_KEY) : CAPACITY;
    }

    public static void setEnergy(ItemStack stack, int energy) {
        // The clamp keeps the stored value within 0 to CAPACITY, so 4,000,000 is stored as
        // 3,600,000 and -5 as 0.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt(ENERGY_KEY, Math.clamp(energy, 0, CAPACITY)));
    }

    // Puts a worm with this worm's energy into soil where Actually Additions' worm may go and none is yet.
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // Falls back to the default item behaviour when the block can't become worm soil, or when
        // an Actually Additions worm entity already sits in that block's cube.
        if (!EntityWorm.canWormify(level, pos, level.getBlockState(pos))
                || !level.getEntitiesOfClass(EntityWorm.class, new AABB(pos)).isEmpty()) {
            return super.useOn(context);
        }
        // The entity is spawned and the item consumed on the server only, while both sides report
        // SUCCESS.
        if (!level.isClientSide) {
            ClockworkWormEntity worm = ACEntities.CLOCKWORK_WORM.get().create(level);
            // Centres the worm in the clicked block.
            worm.setPos(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
            // The energy is read from the held stack before that stack shrinks.
            worm.setRemainingEnergy(getEnergy(context.getItemInHand()));
            level.addFreshEntity(worm);
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.SUCCESS;
    }

    // Charges a single worm only: a stack would share what one worm was paid.
    private record Battery(ItemStack stack) implements IEnergyStorage {
        @Override
        public int receiveEnergy(int amount, boolean simulate) {
            // Takes no more than the room left and never a negative amount. With 3,500,000 stored,
            // an offer of 250,000 accepts 100,000.
            int accepted = canReceive() ? Math.min(Math.max(0, amount), CAPACITY - getEnergy(stack)) : 0;
            // Simulated calls report the amount without writing it.
            if (!simulate && accepted > 0) {
                setEnergy(stack, getEnergy(stack) + accepted);
            }
            return accepted;
        }

        @Override
        public int extractEnergy(int amount, boolean simulate) {
            // Nothing can be drawn back out of the item, and canExtract agrees.
            return 0;
        }

        @Override
        public int getEnergyStored() {
            return getEnergy(stack);
        }

        @Override
        public int getMaxEnergyStored() {
            return CAPACITY;
        }

        @Override
        public boolean canExtract() {
            return false;
        }

        @Override
        public boolean canReceive() {
            return stack.getCount() == 1;
        }
    }
}
