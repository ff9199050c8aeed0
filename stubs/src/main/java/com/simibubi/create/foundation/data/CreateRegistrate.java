// Stand-in for Create's CreateRegistrate: a Registrate that records each entry's creative tab and gives items their tooltip modifier.
package com.simibubi.create.foundation.data;

import com.simibubi.create.foundation.events.ClientEvents;
import com.simibubi.create.foundation.item.TooltipModifier;
import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.util.entry.RegistryEntry;
import com.tterrag.registrate.util.nullness.NonNullSupplier;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.jetbrains.annotations.Nullable;

public class CreateRegistrate extends AbstractRegistrate<CreateRegistrate> {
    private static final Map<RegistryEntry<?, ?>, DeferredHolder<CreativeModeTab, CreativeModeTab>> TAB_LOOKUP = new ConcurrentHashMap<>();

    @Nullable
    private DeferredHolder<CreativeModeTab, CreativeModeTab> currentTab;
    @Nullable
    private Function<Item, TooltipModifier> currentTooltipModifierFactory;

    protected CreateRegistrate(final String modid) {
        super(modid);
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientEvents.register();
        }
    }

    public static CreateRegistrate create(final String modid) {
        return new CreateRegistrate(modid);
    }

    /** Items registered from now on get factory.apply(item) as their tooltip modifier (when not null). */
    public CreateRegistrate setTooltipModifierFactory(@Nullable final Function<Item, TooltipModifier> factory) {
        this.currentTooltipModifierFactory = factory;
        return self();
    }

    /** Entries registered from now on belong to this tab. */
    public CreateRegistrate setCreativeTab(final DeferredHolder<CreativeModeTab, CreativeModeTab> tab) {
        this.currentTab = tab;
        return self();
    }

    public static boolean isInCreativeTab(final RegistryEntry<?, ?> entry, final DeferredHolder<CreativeModeTab, CreativeModeTab> tab) {
        final DeferredHolder<CreativeModeTab, CreativeModeTab> entryTab = TAB_LOOKUP.get(entry);
        // Here a different holder with the same tab key also counts as a match, whereas Create
        // compares the holders by identity, so only the holder the entry was registered under
        // matches.
        return entryTab != null && (entryTab == tab || entryTab.getKey().equals(tab.getKey()));
    }

    @Override
    public <R, T extends R, E extends RegistryEntry<R, T>> E accept(final String name, final ResourceKey<? extends Registry<R>> type,
                                                                   final NonNullSupplier<? extends T> creator,
                                                                   final BiFunction<ResourceKey<R>, Supplier<T>, E> entryFactory) {
        final E entry = super.accept(name, type, creator, entryFactory);
        if (type.equals(Registries.ITEM) && currentTooltipModifierFactory != null) {
            final Function<Item, TooltipModifier> factory = currentTooltipModifierFactory;
            this.<Item, Item>addRegisterCallback(name, Registries.ITEM, item -> {
                final TooltipModifier modifier = factory.apply(item);
                if (modifier != null) {
                    TooltipModifier.REGISTRY.register(item, modifier);
                }
            });
        }
        if (currentTab != null) {
            TAB_LOOKUP.put(entry, currentTab);
        }
        return entry;
    }
}
