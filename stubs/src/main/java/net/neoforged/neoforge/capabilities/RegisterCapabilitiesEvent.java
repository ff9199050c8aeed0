// Stand-in for NeoForge's RegisterCapabilitiesEvent: posted once on each mod bus after registration; listeners attach capability providers.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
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
