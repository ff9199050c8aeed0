// Stand-in for JEI's IModPlugin: a mod's plugin, which JEI calls to register what the mod adds.
package mezz.jei.api;

import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.resources.ResourceLocation;

public interface IModPlugin {
    ResourceLocation getPluginUid();

    default void registerCategories(final IRecipeCategoryRegistration registration) {
    }

    default void registerRecipes(final IRecipeRegistration registration) {
    }

    default void registerRecipeCatalysts(final IRecipeCatalystRegistration registration) {
    }
}
