// Stand-in for Actually Additions' LaserRecipe: what the Atomic Reconstructor's laser turns an input into.
package de.ellpeck.actuallyadditions.mod.crafting;

import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

public class LaserRecipe implements Recipe<RecipeInput> {
    private final ItemStack result;
    private final Ingredient input;

    /** AA also takes the FE a conversion costs; nothing here reads it. */
    public LaserRecipe(final ItemStack result, final Ingredient input) {
        this.result = result;
        this.input = input;
    }

    public boolean matches(final ItemStack stack) {
        return input.test(stack);
    }

    @Override
    public ItemStack getResultItem(final HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ActuallyRecipes.LASER_RECIPE.get();
    }

    @Override
    public RecipeType<?> getType() {
        return ActuallyRecipes.Types.LASER.get();
    }

    /** Reads {"ingredient": ingredient, "result": stack, "energy": FE} (the FE is not kept); sends the result and the input. */
    public static class Serializer implements RecipeSerializer<LaserRecipe> {
        private final MapCodec<LaserRecipe> codec = new MapCodec<>() {
            @Override
            public LaserRecipe decode(final JsonObject fields) {
                return new LaserRecipe(ItemStack.fromJson(fields.get("result")), Ingredient.fromJson(fields.get("ingredient")));
            }
        };
        /**
         * Unlike AA's stream codec, which also carries the recipe's FE cost, this one writes only
         * the result stack and the input ingredient.
         */
        private final StreamCodec<RegistryFriendlyByteBuf, LaserRecipe> streamCodec = StreamCodec.composite(
                ItemStack.STREAM_CODEC, recipe -> recipe.result, Ingredient.CONTENTS_STREAM_CODEC, recipe -> recipe.input, LaserRecipe::new);

        @Override
        public MapCodec<LaserRecipe> codec() {
            return codec;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, LaserRecipe> streamCodec() {
            return streamCodec;
        }
    }
}
