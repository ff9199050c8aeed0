/*
 * Lets JEI show coffee-making recipes in their own category with the coffee press as that
 * category's catalyst, and lists the kinetic atomic reconstructor as a catalyst for Actually
 * Additions' laser recipes. The category object is added in registerCategories, and
 * registerRecipes files the recipe list under that category's TYPE, which is the same TYPE the
 * catalyst is tied to.
 */
package dev.evmevia.compat.jei;

import de.ellpeck.actuallyadditions.mod.jei.JEIActuallyAdditionsPlugin;

import dev.evmevia.EvmeVia;
import dev.evmevia.recipe.coffee.CoffeeMakingRecipe;
import dev.evmevia.registry.ACBlocks;
import dev.evmevia.registry.ACRecipeTypes;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

@JeiPlugin
public class EvmeViaJEI implements IModPlugin {
    @Override
    public ResourceLocation getPluginUid() {
        // The plugin id sits in this mod's namespace with the path "jei".
        return EvmeVia.asResource("jei");
    }

    @Override
    public void registerRecipeCatalysts(final IRecipeCatalystRegistration registration) {
        // No laser category is defined here; the block is attached to the existing Actually
        // Additions laser category.
        registration.addRecipeCatalyst(new ItemStack(ACBlocks.KINETIC_ATOMIC_RECONSTRUCTOR.get()), JEIActuallyAdditionsPlugin.LASER);
        registration.addRecipeCatalyst(new ItemStack(ACBlocks.COFFEE_PRESS.get()), CoffeeMakingCategory.TYPE);
    }

    @Override
    public void registerCategories(final IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new CoffeeMakingCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(final IRecipeRegistration registration) {
        // The recipes come from the client world's recipe manager, so when no world is loaded
        // there is nothing to read and no recipes are registered.
        final ClientLevel level = Minecraft.getInstance().level;

        if (level == null) {
            return;
        }

        // Each RecipeHolder is unwrapped to its recipe value, so the list holds CoffeeMakingRecipe
        // objects for the category.
        final List<CoffeeMakingRecipe> recipes = level.getRecipeManager().getAllRecipesFor(ACRecipeTypes.COFFEE_MAKING.getType())
                .stream()
                .map(RecipeHolder::value)
                .toList();
        registration.addRecipes(CoffeeMakingCategory.TYPE, recipes);
    }
}
