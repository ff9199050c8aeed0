// Stand-in for Minecraft's ShapedRecipe: a crafting recipe of a pattern of cells (type minecraft:crafting_shaped).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients = NonNullList.create();
    private final ItemStack result;

    /** {@code ingredients} row by row, width * height of them (Ingredient.EMPTY for an empty cell). */
    public ShapedRecipe(final int width, final int height, final List<Ingredient> ingredients, final ItemStack result) {
        if (ingredients.size() != width * height) {
            throw new IllegalArgumentException("A " + width + " x " + height + " pattern needs " + width * height + " ingredients");
        }
        this.width = width;
        this.height = height;
        this.ingredients.addAll(ingredients);
        this.result = result;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The cells row by row: index = row * width + column. */
    @Override
    public NonNullList<Ingredient> getIngredients() {
        return ingredients;
    }

    @Override
    public ItemStack getResultItem(final HolderLookup.Provider registries) {
        return result;
    }

    /** Cell by cell on a grid of the pattern's size (the game also finds the pattern anywhere in a larger grid, mirrored). */
    @Override
    public boolean matches(final CraftingInput input, final Level level) {
        if (input.size() != ingredients.size()) {
            return false;
        }
        for (int i = 0; i < ingredients.size(); i++) {
            if (!ingredients.get(i).test(input.getItem(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(final CraftingInput input, final HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(final int width, final int height) {
        return width >= this.width && height >= this.height;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SHAPED_RECIPE;
    }

    /** What a shaped serializer builds from the pattern it read. */
    protected interface Factory<R> {
        R create(int width, int height, List<Ingredient> ingredients, ItemStack result);
    }

    /**
     * Reads {"pattern": [row, ...], "key": {symbol: ingredient, ...}, "result": {"id": item, "count": n (default 1)}}: the
     * rows are of equal width, a space is an empty cell, every other symbol is in the key (read as Ingredient.fromJson
     * reads it) and every key symbol is used.
     */
    protected static <R> MapCodec<R> patternCodec(final Factory<R> factory) {
        return new MapCodec<>() {
            @Override
            public R decode(final JsonObject fields) {
                final List<String> pattern = fields.getAsJsonArray("pattern").asList().stream().map(JsonElement::getAsString).toList();
                if (pattern.isEmpty() || pattern.get(0).isEmpty()) {
                    throw new IllegalArgumentException("Invalid pattern: empty pattern not allowed");
                }
                // The game also caps the pattern's rows and columns and trims blank rows and
                // columns off its edges; this stub keeps the pattern as written, at any size.
                final int width = pattern.get(0).length();
                for (final String row : pattern) {
                    if (row.length() != width) {
                        throw new IllegalArgumentException("Invalid pattern: each row must be the same width");
                    }
                }
                final Map<Character, Ingredient> key = new HashMap<>();
                for (final Map.Entry<String, JsonElement> entry : fields.getAsJsonObject("key").entrySet()) {
                    if (entry.getKey().length() != 1 || entry.getKey().equals(" ")) {
                        throw new IllegalArgumentException("Invalid key entry: '" + entry.getKey() + "'");
                    }
                    key.put(entry.getKey().charAt(0), Ingredient.fromJson(entry.getValue()));
                }
                final NonNullList<Ingredient> ingredients = NonNullList.create();
                final Set<Character> unused = new HashSet<>(key.keySet());
                for (final String row : pattern) {
                    for (final char symbol : row.toCharArray()) {
                        if (symbol == ' ') {
                            ingredients.add(Ingredient.EMPTY);
                            continue;
                        }
                        final Ingredient ingredient = key.get(symbol);
                        if (ingredient == null) {
                            throw new IllegalArgumentException("Pattern references symbol '" + symbol + "' but it's not defined in the key");
                        }
                        unused.remove(symbol);
                        ingredients.add(ingredient);
                    }
                }
                if (!unused.isEmpty()) {
                    throw new IllegalArgumentException("Key defines symbols that aren't used in pattern: " + unused);
                }
                // The game's recipe also reads "group", "category" and "show_notification"; this
                // stub ignores those fields.
                return factory.create(width, pattern.size(), ingredients, ItemStack.fromJson(fields.get("result")));
            }
        };
    }

    /** Sends the width, the height, the cells row by row and the result. */
    protected static <R extends ShapedRecipe> StreamCodec<RegistryFriendlyByteBuf, R> patternStreamCodec(final Factory<R> factory) {
        final StreamCodec<RegistryFriendlyByteBuf, List<Ingredient>> cells = ByteBufCodecs.collection(ArrayList::new, Ingredient.CONTENTS_STREAM_CODEC);
        return StreamCodec.of((buffer, recipe) -> {
            // The game's stream codec also sends the group, the category and the show-notification
            // flag; this one sends only the pattern and the result.
            buffer.writeVarInt(recipe.getWidth()).writeVarInt(recipe.getHeight());
            cells.encode(buffer, recipe.getIngredients());
            ItemStack.STREAM_CODEC.encode(buffer, ((ShapedRecipe) recipe).result);
        }, buffer -> factory.create(buffer.readVarInt(), buffer.readVarInt(), cells.decode(buffer), ItemStack.STREAM_CODEC.decode(buffer)));
    }

    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        private final MapCodec<ShapedRecipe> codec = patternCodec(ShapedRecipe::new);
        private final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> streamCodec = patternStreamCodec(ShapedRecipe::new);

        @Override
        public MapCodec<ShapedRecipe> codec() {
            return codec;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> streamCodec() {
            return streamCodec;
        }
    }
}
