// Stand-in for Registrate's AbstractRegistrate: collects a mod's entries from builders and creates and registers them on each RegisterEvent.
package com.tterrag.registrate;

import com.tterrag.registrate.builders.BlockBuilder;
import com.tterrag.registrate.builders.BlockEntityBuilder;
import com.tterrag.registrate.builders.ItemBuilder;
import com.tterrag.registrate.util.entry.BlockEntityEntry;
import com.tterrag.registrate.util.entry.RegistryEntry;
import com.tterrag.registrate.util.nullness.NonNullConsumer;
import com.tterrag.registrate.util.nullness.NonNullFunction;
import com.tterrag.registrate.util.nullness.NonNullSupplier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Each builder's entry is kept under a modid:name key, and a duplicate key throws. On each
 * RegisterEvent the entries of that registry are created and registered in declaration order. A
 * lowest-priority pass on the same event then hands each created value to the callbacks waiting on
 * its key. A callback added after that pass runs at once.
 */
public abstract class AbstractRegistrate<S extends AbstractRegistrate<S>> {
    private final String modid;
    // Every entry, in the order its builder was registered; RegisterEvent creates them in this order.
    private final Map<ResourceKey<?>, Registration<?, ?>> registrations = new LinkedHashMap<>();
    private final Map<ResourceKey<?>, List<NonNullConsumer<?>>> registerCallbacks = new HashMap<>();
    private final Map<ResourceKey<?>, NonNullSupplier<?>> blockEntityRenderers = new HashMap<>();
    @Nullable
    private ResourceKey<CreativeModeTab> defaultCreativeTab;

    protected AbstractRegistrate(final String modid) {
        this.modid = modid;
    }

    @SuppressWarnings("unchecked")
    protected final S self() {
        return (S) this;
    }

    /** Listens for RegisterEvent on the mod bus: entries are created and registered, then (lowest priority) their callbacks run. */
    public S registerEventListeners(final IEventBus bus) {
        bus.addListener(RegisterEvent.class, this::onRegister);
        bus.addListener(EventPriority.LOWEST, RegisterEvent.class, this::onRegisterLate);
        return self();
    }

    /**
     * This stub only stores the tab and nothing here reads it, unlike Registrate, whose item
     * builders place their items in this tab by default.
     */
    public S defaultCreativeTab(final ResourceKey<CreativeModeTab> tab) {
        this.defaultCreativeTab = tab;
        return self();
    }

    public <T extends Item> ItemBuilder<T, S> item(final String name, final NonNullFunction<Item.Properties, T> factory) {
        return item(self(), name, factory);
    }

    public <T extends Item, P> ItemBuilder<T, P> item(final P parent, final String name, final NonNullFunction<Item.Properties, T> factory) {
        return new ItemBuilder<>(this, parent, name, factory);
    }

    public <T extends Block> BlockBuilder<T, S> block(final String name, final NonNullFunction<BlockBehaviour.Properties, T> factory) {
        return new BlockBuilder<>(this, self(), name, factory);
    }

    public <T extends BlockEntity> BlockEntityBuilder<T, S> blockEntity(final String name, final BlockEntityBuilder.BlockEntityFactory<T> factory) {
        return new BlockEntityBuilder<>(this, self(), name, factory);
    }

    /** Called by the builders' register(): records the entry; it is created on the RegisterEvent of its registry. */
    public <R, T extends R, E extends RegistryEntry<R, T>> E accept(final String name, final ResourceKey<? extends Registry<R>> type,
                                                                   final NonNullSupplier<? extends T> creator,
                                                                   final BiFunction<ResourceKey<R>, Supplier<T>, E> entryFactory) {
        final ResourceKey<R> key = ResourceKey.create(type, ResourceLocation.fromNamespaceAndPath(modid, name));
        if (registrations.containsKey(key)) {
            throw new IllegalArgumentException("Duplicate registration " + key);
        }
        final Registration<R, T> registration = new Registration<>(type, key, creator);
        final E entry = entryFactory.apply(key, () -> registration.value);
        registration.entry = entry;
        registrations.put(key, registration);
        return entry;
    }

    /** Runs the callback with the object once the entry of that name is registered (the entry may be declared later). */
    @SuppressWarnings("unchecked")
    public <R, T extends R> S addRegisterCallback(final String name, final ResourceKey<? extends Registry<R>> type,
                                                  final NonNullConsumer<? super T> callback) {
        final ResourceKey<R> key = ResourceKey.create(type, ResourceLocation.fromNamespaceAndPath(modid, name));
        registerCallbacks.computeIfAbsent(key, k -> new ArrayList<>()).add(callback);
        final Registration<?, ?> registration = registrations.get(key);
        if (registration != null && registration.callbacksRun) {
            ((NonNullConsumer<Object>) callback).accept(registration.value);
        }
        return self();
    }

    public <R, T extends R> RegistryEntry<R, T> get(final String name, final ResourceKey<? extends Registry<R>> type) {
        return this.<R, T>registration(name, type).entry;
    }

    /** The entries of one registry, in registration order. */
    @SuppressWarnings("unchecked")
    public <R> Collection<RegistryEntry<R, R>> getAll(final ResourceKey<? extends Registry<R>> type) {
        final List<RegistryEntry<R, R>> entries = new ArrayList<>();
        for (final Registration<?, ?> registration : registrations.values()) {
            if (registration.type.equals(type)) {
                entries.add((RegistryEntry<R, R>) registration.entry);
            }
        }
        return entries;
    }

    /** Kept for the client: the game would bind it on renderer registration. */
    public void addBlockEntityRenderer(final ResourceKey<?> key, final NonNullSupplier<?> renderer) {
        blockEntityRenderers.put(key, renderer);
    }

    /** Stand-in helper: the renderer factory given to the builder of this block entity type, or null. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> NonNullFunction<BlockEntityRendererProvider.Context, BlockEntityRenderer<? super T>> getBlockEntityRenderer(
            final BlockEntityEntry<T> entry) {
        final NonNullSupplier<?> renderer = blockEntityRenderers.get(entry.getKey());
        return renderer == null ? null
                : (NonNullFunction<BlockEntityRendererProvider.Context, BlockEntityRenderer<? super T>>) renderer.get();
    }

    @SuppressWarnings("unchecked")
    private <R, T extends R> Registration<R, T> registration(final String name, final ResourceKey<? extends Registry<R>> type) {
        final Registration<?, ?> registration = registrations.get(ResourceKey.create(type, ResourceLocation.fromNamespaceAndPath(modid, name)));
        if (registration == null) {
            throw new IllegalArgumentException("Unknown registration " + name + " in " + type.location());
        }
        return (Registration<R, T>) registration;
    }

    private void onRegister(final RegisterEvent event) {
        for (final Registration<?, ?> registration : List.copyOf(registrations.values())) {
            if (registration.type.equals(event.getRegistryKey())) {
                registration.create(event);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void onRegisterLate(final RegisterEvent event) {
        for (final Registration<?, ?> registration : List.copyOf(registrations.values())) {
            if (registration.type.equals(event.getRegistryKey()) && registration.value != null) {
                registration.callbacksRun = true;
                for (final NonNullConsumer<?> callback : List.copyOf(registerCallbacks.getOrDefault(registration.key, List.of()))) {
                    ((NonNullConsumer<Object>) callback).accept(registration.value);
                }
            }
        }
    }

    private static final class Registration<R, T extends R> {
        final ResourceKey<? extends Registry<R>> type;
        final ResourceKey<R> key;
        final NonNullSupplier<? extends T> creator;
        RegistryEntry<R, T> entry;
        @Nullable
        volatile T value;
        boolean callbacksRun;

        Registration(final ResourceKey<? extends Registry<R>> type, final ResourceKey<R> key, final NonNullSupplier<? extends T> creator) {
            this.type = type;
            this.key = key;
            this.creator = creator;
        }

        void create(final RegisterEvent event) {
            final T created = creator.get();
            value = created;
            event.register(type, key.location(), () -> created);
        }
    }
}
