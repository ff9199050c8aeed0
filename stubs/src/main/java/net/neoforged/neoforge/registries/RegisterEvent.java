// Stand-in for NeoForge's RegisterEvent: posted on each mod bus once per built-in registry, in order; listeners add their entries.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(final ResourceKey<? extends Registry<?>> registryKey, final Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    /** The registry this event is for when it has the key; null otherwise. */
    @SuppressWarnings("unchecked")
    public <T> Registry<T> getRegistry(final ResourceKey<? extends Registry<T>> key) {
        return registryKey.equals(key) ? (Registry<T>) registry : null;
    }

    /** Registers the supplied value when this event is for the registry; does nothing otherwise. */
    public <T> void register(final ResourceKey<? extends Registry<T>> key, final ResourceLocation name, final Supplier<T> valueSupplier) {
        final Registry<T> target = getRegistry(key);
        if (target != null) {
            Registry.register(target, name, valueSupplier.get());
        }
    }
}
