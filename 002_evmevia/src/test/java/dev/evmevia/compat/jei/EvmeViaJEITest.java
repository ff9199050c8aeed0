/*
 * Runs the mod's JEI plugin against registration objects that keep what it registers in public
 * fields. The test reads back the categories, catalysts and recipes, then lays out the coffee
 * recipe to check its slots.
 */
package dev.evmevia.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.ellpeck.actuallyadditions.mod.jei.JEIActuallyAdditionsPlugin;

import dev.evmevia.recipe.coffee.CoffeeMakingRecipe;
import dev.evmevia.registry.ACBlocks;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.host.Launcher;

class EvmeViaJEITest {
    @Test
    void jeiGetsTheCoffeeCategoryTheCatalystsAndTheClientsCoffeeRecipes() {
        Launcher.start(Dist.CLIENT);
        final EvmeViaJEI plugin = new EvmeViaJEI();
        final IRecipeCategoryRegistration categories = new IRecipeCategoryRegistration();
        final IRecipeCatalystRegistration catalysts = new IRecipeCatalystRegistration();
        final IRecipeRegistration recipes = new IRecipeRegistration();
        // The three calls follow the order in which JEI registers categories, then catalysts, then
        // recipes.
        plugin.registerCategories(categories);
        plugin.registerRecipeCatalysts(catalysts);
        plugin.registerRecipes(recipes);

        // Exactly one category comes from this plugin, the coffee one.
        assertEquals(List.of(CoffeeMakingCategory.TYPE), categories.categories.stream().map(IRecipeCategory::getRecipeType).toList());
        // The kinetic reconstructor is added as a catalyst to Actually Additions' own laser
        // category, not to one of the mod's own.
        assertSame(ACBlocks.KINETIC_ATOMIC_RECONSTRUCTOR.asItem(), catalysts.catalysts.get(JEIActuallyAdditionsPlugin.LASER).getFirst().getItem());
        assertSame(ACBlocks.COFFEE_PRESS.asItem(), catalysts.catalysts.get(CoffeeMakingCategory.TYPE).getFirst().getItem());
        final List<Object> coffee = recipes.recipes.get(CoffeeMakingCategory.TYPE);
        // Only one coffee recipe reaches JEI, taken from the client's recipes.
        assertEquals(1, coffee.size());
        final CoffeeMakingRecipe recipe = (CoffeeMakingRecipe) coffee.getFirst();
        assertEquals("actuallyadditions:coffee_cup", BuiltInRegistries.ITEM.getKey(recipe.result().getItem()).toString());

        // The category shows the coffee and the ingredient going in, the cup coming out.
        final IRecipeLayoutBuilder layout = new IRecipeLayoutBuilder();
        ((CoffeeMakingCategory) categories.categories.getFirst()).setRecipe(layout, recipe, null);
        // Three slots in the order input, input, output.
        assertEquals(List.of(RecipeIngredientRole.INPUT, RecipeIngredientRole.INPUT, RecipeIngredientRole.OUTPUT),
                layout.slots.stream().map(slot -> slot.role).toList());
        // Each slot holds one entry, in the same order as the roles.
        assertEquals(List.of(List.of(recipe.coffee()), List.of(recipe.ingredient()), List.of(recipe.result())),
                layout.slots.stream().map(slot -> slot.contents).toList());
    }
}
