// Stand-in for Sable's ForceGroups: the registry of force groups, holding sable:levitation and sable:propulsion.
package dev.ryanhcode.sable.api.physics.force;

import dev.ryanhcode.sable.Sable;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public final class ForceGroups {
    private static final ResourceKey<Registry<ForceGroup>> REGISTRY_KEY = ResourceKey.createRegistryKey(Sable.sablePath("force_group"));
    public static final Registry<ForceGroup> REGISTRY = new MappedRegistry<>(REGISTRY_KEY);

    public static final ForceGroup LEVITATION = Registry.register(REGISTRY, Sable.sablePath("levitation"), new ForceGroup());
    public static final ForceGroup PROPULSION = Registry.register(REGISTRY, Sable.sablePath("propulsion"), new ForceGroup());

    private ForceGroups() {
    }
}
