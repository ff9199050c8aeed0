// Stand-in for Minecraft's RegistryAccess: the built-in registries, plus the data registries (damage types and
// enchantments) read from data/<namespace>/damage_type/<name>.json and data/<namespace>/enchantment/<name>.json on the class path.
package net.minecraft.core;

import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.enchantment.Enchantment;

import standin.host.DataFiles;

public class RegistryAccess implements HolderLookup.Provider {
    /** The one registry access of the game; a Level's registryAccess() answers it. */
    public static final RegistryAccess SERVER = new RegistryAccess();

    private MappedRegistry<DamageType> damageTypes;
    private MappedRegistry<Enchantment> enchantments;

    protected RegistryAccess() {
    }

    @SuppressWarnings("unchecked")
    public <E> Registry<E> registryOrThrow(final ResourceKey<? extends Registry<? extends E>> key) {
        final Registry<?> registry = key.equals(Registries.DAMAGE_TYPE) ? damageTypes()
                : key.equals(Registries.ENCHANTMENT) ? enchantments()
                : BuiltInRegistries.REGISTRY.get(key.location());
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key);
        }
        return (Registry<E>) registry;
    }

    /** Read on first use, so every mod's resources are on the class path by then. In id order. */
    private synchronized MappedRegistry<DamageType> damageTypes() {
        if (damageTypes == null) {
            damageTypes = new MappedRegistry<>(Registries.DAMAGE_TYPE);
            DataFiles.readJson("damage_type").forEach((id, element) -> {
                final JsonObject json = element.getAsJsonObject();
                damageTypes.register(ResourceKey.create(Registries.DAMAGE_TYPE, id), new DamageType(json.get("message_id").getAsString(),
                        json.get("scaling").getAsString(), json.get("exhaustion").getAsFloat(),
                        json.has("effects") ? json.get("effects").getAsString() : "hurt",
                        json.has("death_message_type") ? json.get("death_message_type").getAsString() : "default"));
            });
        }
        return damageTypes;
    }

    /**
     * Read on first use, in id order. Of an enchantment's JSON only "supported_items" (an item tag, "#namespace:path") and
     * "max_level" are read.
     */
    private synchronized MappedRegistry<Enchantment> enchantments() {
        if (enchantments == null) {
            enchantments = new MappedRegistry<>(Registries.ENCHANTMENT);
            DataFiles.readJson("enchantment").forEach((id, element) -> {
                final JsonObject json = element.getAsJsonObject();
                final String items = json.get("supported_items").getAsString();
                if (!items.startsWith("#")) {
                    throw new IllegalArgumentException("Enchantment " + id + ": supported_items is read here only as an item tag (#...)");
                }
                enchantments.register(ResourceKey.create(Registries.ENCHANTMENT, id), new Enchantment(
                        TagKey.create(Registries.ITEM, ResourceLocation.parse(items.substring(1))), json.get("max_level").getAsInt()));
            });
        }
        return enchantments;
    }
}
