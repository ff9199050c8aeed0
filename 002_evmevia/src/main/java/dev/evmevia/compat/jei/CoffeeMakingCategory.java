/*
 * Shows the coffee press's recipes as a JEI category. TYPE ties the id evmevia:coffee_making to
 * CoffeeMakingRecipe, the icon is built once from a press item stack, and setRecipe lays out each
 * recipe as two inputs and one output.
 */
package dev.evmevia.compat.jei;

import dev.evmevia.recipe.coffee.CoffeeMakingRecipe;
import dev.evmevia.registry.ACBlocks;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

// The coffee press's recipes, under the press's icon.
public class CoffeeMakingCategory implements IRecipeCategory<CoffeeMakingRecipe> {
    /**
     * JEI pairs recipes with this category through this type, so recipes must be added under this
     * same type.
     */
    public static final RecipeType<CoffeeMakingRecipe> TYPE = RecipeType.create("evmevia", "coffee_making", CoffeeMakingRecipe.class);

    private final IDrawable icon;

    public CoffeeMakingCategory(IGuiHelper guiHelper) {
        // The icon is built once here and reused for every draw.
        icon = guiHelper.createDrawableItemStack(new ItemStack(ACBlocks.COFFEE_PRESS.get()));
    }

    @Override
    public RecipeType<CoffeeMakingRecipe> getRecipeType() {
        return TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("jei.evmevia.coffee_making");
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    // The coffee and the ingredient side by side, what they make to their right.
    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, CoffeeMakingRecipe recipe, IFocusGroup focuses) {
        // Each input slot shows every item its ingredient accepts. The two input slots sit 18
        // pixels apart at x 1 and 19, and the output sits further right at 61.
        builder.addSlot(RecipeIngredientRole.INPUT, 1, 1).addIngredients(recipe.coffee());
        builder.addSlot(RecipeIngredientRole.INPUT, 19, 1).addIngredients(recipe.ingredient());
        builder.addSlot(RecipeIngredientRole.OUTPUT, 61, 1).addItemStack(recipe.result());
    }
}
