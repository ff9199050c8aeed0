package dev.evmevia.recipe.coffee;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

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
        // Each slot is tested against its own ingredient; an ingredient that fits the coffee slot
        // but sits in the ingredient slot does not match.
        return coffee.test(input.coffee()) && ingredient.test(input.ingredient());
    }

    public ItemStack assemble(CoffeePressRecipeInput input, HolderLookup.Provider registries) {
        // The result is copied so the crafted stack and the recipe's stored stack can change
        // apart.
        return result.copy();
    }

    public boolean canCraftInDimensions(int width, int height) {
        // The press has no crafting grid, so any size fits.
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // Hands out the stored stack itself; a caller that changes or places it must copy it
        // first.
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
        /**
         * Loads recipe JSON; CODEC_NONEMPTY turns down an empty "coffee" or "ingredient" list when
         * the file is read.
         */
        private static final MapCodec<CoffeeMakingRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Ingredient.CODEC_NONEMPTY.fieldOf("coffee").forGetter(CoffeeMakingRecipe::coffee),
                Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(CoffeeMakingRecipe::ingredient),
                ItemStack.CODEC.fieldOf("result").forGetter(CoffeeMakingRecipe::result)
        ).apply(instance, CoffeeMakingRecipe::new));

        /**
         * Sends recipes to joining clients in the order coffee, ingredient, result, which is the
         * order the record's constructor takes them.
         */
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
