// Stand-in for Create's MechanicalCraftingRecipe: a shaped recipe of any size for mechanical crafters (type create:mechanical_crafting).
package com.simibubi.create.content.kinetics.crafter;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.AllRecipeTypes;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;

public class MechanicalCraftingRecipe extends ShapedRecipe {
    /** {@code ingredients} row by row, width * height of them (Ingredient.EMPTY for an empty cell). */
    public MechanicalCraftingRecipe(final int width, final int height, final List<Ingredient> ingredients, final ItemStack result) {
        super(width, height, ingredients, result);
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return AllRecipeTypes.MECHANICAL_CRAFTING.getSerializer();
    }

    @Override
    public RecipeType<?> getType() {
        return AllRecipeTypes.MECHANICAL_CRAFTING.<CraftingInput, MechanicalCraftingRecipe>getType();
    }

    /** Reads and sends the pattern as ShapedRecipe's serializer does. */
    public static class Serializer implements RecipeSerializer<MechanicalCraftingRecipe> {
        private final MapCodec<MechanicalCraftingRecipe> codec = patternCodec(MechanicalCraftingRecipe::new);
        private final StreamCodec<RegistryFriendlyByteBuf, MechanicalCraftingRecipe> streamCodec = patternStreamCodec(MechanicalCraftingRecipe::new);

        @Override
        public MapCodec<MechanicalCraftingRecipe> codec() {
            return codec;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, MechanicalCraftingRecipe> streamCodec() {
            return streamCodec;
        }
    }
}
