package dev.evmevia.recipe.coffee;

import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;

import dev.evmevia.registry.ACRecipeSerializers;
import dev.evmevia.registry.ACRecipeTypes;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

// The coffee press makes the result from one coffee and one ingredient.
public record CoffeeMakingRecipe(Ingredient coffee, Ingredient ingredient, ItemStack result) implements Recipe<CoffeePressRecipeInput> {
    public boolean matches(CoffeePressRecipeInput input, Level level) {
        return coffee.test(input.coffee()) && ingredient.test(input.ingredient());
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ACRecipeSerializers.COFFEE_MAKING.get();
    }

    @Override
    public RecipeType<?> getType() {
        return ACRecipeTypes.COFFEE_MAKING.getType();
    }

    // {"coffee": ingredient, "ingredient": ingredient, "result": {"id": item, "count": n (default 1)}}
    public static final class Serializer implements RecipeSerializer<CoffeeMakingRecipe> {
        private static final MapCodec<CoffeeMakingRecipe> CODEC = new MapCodec<>() {
            @Override
            public CoffeeMakingRecipe decode(JsonObject fields) {
                return new CoffeeMakingRecipe(Ingredient.fromJson(fields.get("coffee")), Ingredient.fromJson(fields.get("ingredient")),
                        ItemStack.fromJson(fields.get("result")));
            }
        };

        private static final StreamCodec<RegistryFriendlyByteBuf, CoffeeMakingRecipe> STREAM_CODEC = StreamCodec.composite(
                Ingredient.CONTENTS_STREAM_CODEC, CoffeeMakingRecipe::coffee,
                Ingredient.CONTENTS_STREAM_CODEC, CoffeeMakingRecipe::ingredient,
                ItemStack.STREAM_CODEC, CoffeeMakingRecipe::result,
                CoffeeMakingRecipe::new);

        @Override
        public MapCodec<CoffeeMakingRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, CoffeeMakingRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
