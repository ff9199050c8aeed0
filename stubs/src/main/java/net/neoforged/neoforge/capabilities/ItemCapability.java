// Stand-in for NeoForge's ItemCapability: a capability of item stacks, with the providers registered for each item.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemCapability<T, C> {
    private final ResourceLocation name;
    private final Class<T> typeClass;
    private final Class<C> contextClass;
    private final Map<Item, List<ICapabilityProvider<ItemStack, C, T>>> providers = new HashMap<>();

    private ItemCapability(final ResourceLocation name, final Class<T> typeClass, final Class<C> contextClass) {
        this.name = name;
        this.typeClass = typeClass;
        this.contextClass = contextClass;
    }

    /**
     * Unlike NeoForge, which keeps one capability per name and hands it back on later calls, this
     * stub makes a new instance on each call, so two calls with one name share no providers.
     */
    public static <T, C> ItemCapability<T, C> create(final ResourceLocation name, final Class<T> typeClass, final Class<C> contextClass) {
        return new ItemCapability<>(name, typeClass, contextClass);
    }

    public static <T> ItemCapability<T, Void> createVoid(final ResourceLocation name, final Class<T> typeClass) {
        return create(name, typeClass, Void.class);
    }

    /** The first non-null answer of the providers registered for the stack's item, in registration order; else null. */
    public T getCapability(final ItemStack stack, final C context) {
        for (final ICapabilityProvider<ItemStack, C, T> provider : providers.getOrDefault(stack.getItem(), List.of())) {
            final T capability = provider.getCapability(stack, context);
            if (capability != null) {
                return capability;
            }
        }
        return null;
    }

    /** Called by RegisterCapabilitiesEvent.registerItem. */
    void addProvider(final Item item, final ICapabilityProvider<ItemStack, C, T> provider) {
        providers.computeIfAbsent(item, i -> new ArrayList<>()).add(provider);
    }
}
