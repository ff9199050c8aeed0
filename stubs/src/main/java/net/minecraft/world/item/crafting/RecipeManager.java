// Stand-in for Minecraft's RecipeManager: the recipes of the server's data, by id and by type.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;

public class RecipeManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String CONDITIONS = "neoforge:conditions";

    private Map<ResourceLocation, RecipeHolder<?>> byName = Map.of();

    /**
     * Loads the recipe files (id to JSON, as read from data/&lt;ns&gt;/recipe/**.json), replacing what was there. The "type"
     * names a serializer in the RECIPE_SERIALIZER registry, whose codec reads the recipe. A recipe whose NeoForge
     * conditions ("neoforge:conditions", here "neoforge:mod_loaded") do not hold is skipped; one that cannot be read is
     * logged and skipped, as the game does.
     */
    public void apply(final Map<ResourceLocation, JsonElement> files) {
        final List<RecipeHolder<?>> recipes = new ArrayList<>();
        for (final Map.Entry<ResourceLocation, JsonElement> file : files.entrySet()) {
            final ResourceLocation id = file.getKey();
            try {
                final JsonObject json = file.getValue().getAsJsonObject();
                if (!conditionsHold(json)) {
                    LOGGER.debug("Skipping loading recipe {} as its conditions were not met", id);
                    continue;
                }
                recipes.add(new RecipeHolder<>(id, read(json)));
            } catch (final RuntimeException e) {
                LOGGER.error("Parsing error loading recipe {}", id, e);
            }
        }
        replaceRecipes(recipes);
        LOGGER.info("Loaded {} recipes", recipes.size());
    }

    private static Recipe<?> read(final JsonObject json) {
        if (!json.has("type")) {
            throw new IllegalArgumentException("Recipe has no type");
        }
        final ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
        final RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(type);
        if (serializer == null) {
            throw new IllegalArgumentException("Unknown recipe serializer " + type);
        }
        return serializer.codec().decode(json);
    }

    private static boolean conditionsHold(final JsonObject json) {
        if (!json.has(CONDITIONS)) {
            return true;
        }
        for (final JsonElement element : json.getAsJsonArray(CONDITIONS)) {
            final JsonObject condition = element.getAsJsonObject();
            final String type = condition.get("type").getAsString();
            if (!"neoforge:mod_loaded".equals(type)) {
                throw new IllegalArgumentException("Unknown condition type " + type);
            }
            if (!ModList.get().isLoaded(condition.get("modid").getAsString())) {
                return false;
            }
        }
        return true;
    }

    /** Replaces every recipe with these (the client does this with the recipes the server sends). */
    public void replaceRecipes(final Iterable<RecipeHolder<?>> recipes) {
        final Map<ResourceLocation, RecipeHolder<?>> byName = new LinkedHashMap<>();
        for (final RecipeHolder<?> recipe : recipes) {
            if (byName.putIfAbsent(recipe.id(), recipe) != null) {
                throw new IllegalStateException("Duplicate recipe ignored with ID " + recipe.id());
            }
        }
        this.byName = Collections.unmodifiableMap(byName);
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return byName.values();
    }

    public Optional<RecipeHolder<?>> byKey(final ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }

    /** The recipes of the type, in load order. */
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(final RecipeType<T> type) {
        final List<RecipeHolder<T>> found = new ArrayList<>();
        for (final RecipeHolder<?> recipe : byName.values()) {
            if (recipe.value().getType() == type) {
                found.add((RecipeHolder<T>) recipe);
            }
        }
        return found;
    }
}
