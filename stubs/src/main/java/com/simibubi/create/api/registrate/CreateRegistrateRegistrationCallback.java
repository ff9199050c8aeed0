// Stand-in for Create's CreateRegistrateRegistrationCallback: lets other mods run code when an entry of a CreateRegistrate is registered.
package com.simibubi.create.api.registrate;

import com.simibubi.create.foundation.data.CreateRegistrate;
import com.tterrag.registrate.util.nullness.NonNullConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreateRegistrateRegistrationCallback {
    private record Callback<R, T extends R>(ResourceKey<? extends Registry<R>> registry, ResourceLocation id, NonNullConsumer<? super T> callback) {
        void addTo(final CreateRegistrate registrate) {
            if (registrate.getModid().equals(id.getNamespace())) {
                registrate.<R, T>addRegisterCallback(id.getPath(), registry, callback);
            }
        }
    }

    private static final List<Callback<?, ?>> CALLBACKS = new ArrayList<>();
    private static final List<CreateRegistrate> REGISTRATES = new ArrayList<>();

    private CreateRegistrateRegistrationCallback() {
    }

    /** Runs the callback when the entry with this id is registered by the registrate of its namespace. */
    public static synchronized <R, T extends R> void register(final ResourceKey<? extends Registry<R>> registry, final ResourceLocation id,
                                                              final NonNullConsumer<? super T> callback) {
        final Callback<R, T> entry = new Callback<>(registry, id, callback);
        CALLBACKS.add(entry);
        REGISTRATES.forEach(entry::addTo);
    }

    public static synchronized void provideRegistrate(final CreateRegistrate registrate) {
        REGISTRATES.add(registrate);
        CALLBACKS.forEach(callback -> callback.addTo(registrate));
    }

    /** Stand-in helper: the registrates provided so far. */
    public static synchronized List<CreateRegistrate> getRegistrates() {
        return List.copyOf(REGISTRATES);
    }
}
