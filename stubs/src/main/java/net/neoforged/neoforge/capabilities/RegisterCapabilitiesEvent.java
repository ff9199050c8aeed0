// Stand-in for NeoForge's RegisterCapabilitiesEvent: posted once on each mod bus after registration; listeners attach capability providers.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    /** Gives the block entities of the type the provider for the capability. */
    public <T, C, BE extends BlockEntity> void registerBlockEntity(final BlockCapability<T, C> capability, final BlockEntityType<BE> type,
                                                                   final ICapabilityProvider<? super BE, C, T> provider) {
        capability.addProvider(type, provider);
    }

    /** Gives the items the provider for the capability. */
    public <T, C> void registerItem(final ItemCapability<T, C> capability, final ICapabilityProvider<ItemStack, C, T> provider,
                                    final ItemLike... items) {
        if (items.length == 0) {
            throw new IllegalArgumentException("Must register at least one item");
        }
        for (final ItemLike item : items) {
            capability.addProvider(item.asItem(), provider);
        }
    }
}
