// Stand-in for Create's ItemApplicationRecipe: using a held item on a block turns the block into the result
// (type create:item_application): ingredient 0 is the block, ingredient 1 the held item.
package com.simibubi.create.content.kinetics.deployer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.AllRecipeTypes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * Unlike Create's recipe, this one has no keep-held-item flag, so nothing here says whether the
 * held item is used up.
 */
public class ItemApplicationRecipe implements Recipe<RecipeInput> {
    private final NonNullList<Ingredient> ingredients = NonNullList.create();
    private final List<ItemStack> results;

    public ItemApplicationRecipe(final List<Ingredient> ingredients, final List<ItemStack> results) {
        this.ingredients.addAll(ingredients);
        this.results = List.copyOf(results);
    }

    /** The ingredients in file order: the block, then the held item. */
    @Override
    public NonNullList<Ingredient> getIngredients() {
        return ingredients;
    }

    /** The first result. */
    @Override
    public ItemStack getResultItem(final HolderLookup.Provider registries) {
        return results.isEmpty() ? ItemStack.EMPTY : results.get(0);
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return AllRecipeTypes.ITEM_APPLICATION.getSerializer();
    }

    @Override
    public RecipeType<?> getType() {
        return AllRecipeTypes.ITEM_APPLICATION.<RecipeInput, ItemApplicationRecipe>getType();
    }

    /**
     * Reads {"ingredients": [ingredient, ...], "results": [{"id": item, "count": n (default 1)}, ...]}, each ingredient
     * as Ingredient.fromJson reads it; both lists must not be empty. Sends both lists.
     */
    public static class Serializer implements RecipeSerializer<ItemApplicationRecipe> {
        private final MapCodec<ItemApplicationRecipe> codec = new MapCodec<>() {
            @Override
            public ItemApplicationRecipe decode(final JsonObject fields) {
                final List<Ingredient> ingredients = new ArrayList<>();
                for (final JsonElement ingredient : fields.getAsJsonArray("ingredients")) {
                    ingredients.add(Ingredient.fromJson(ingredient));
                }
                final List<ItemStack> results = new ArrayList<>();
                for (final JsonElement result : fields.getAsJsonArray("results")) {
                    // Nothing here reads a chance on a result, which Create's recipe outputs can
                    // carry.
                    results.add(ItemStack.fromJson(result));
                }
                // Only emptiness is checked here; Create also limits how many ingredients and
                // results a recipe may have.
                if (ingredients.isEmpty() || results.isEmpty()) {
                    throw new IllegalArgumentException("An item application needs ingredients and results");
                }
                return new ItemApplicationRecipe(ingredients, results);
            }
        };

        private final StreamCodec<RegistryFriendlyByteBuf, List<Ingredient>> ingredients = ByteBufCodecs.collection(ArrayList::new, Ingredient.CONTENTS_STREAM_CODEC);
        private final StreamCodec<RegistryFriendlyByteBuf, List<ItemStack>> results = ByteBufCodecs.collection(ArrayList::new, ItemStack.STREAM_CODEC);
        private final StreamCodec<RegistryFriendlyByteBuf, ItemApplicationRecipe> streamCodec = StreamCodec.composite(
                ingredients, recipe -> recipe.ingredients, results, recipe -> recipe.results, ItemApplicationRecipe::new);

        @Override
        public MapCodec<ItemApplicationRecipe> codec() {
            return codec;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ItemApplicationRecipe> streamCodec() {
            return streamCodec;
        }
    }
}
