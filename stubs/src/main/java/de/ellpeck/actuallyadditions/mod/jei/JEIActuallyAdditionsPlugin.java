// Stand-in for Actually Additions' JEIActuallyAdditionsPlugin: AA's JEI recipe types (here the laser's).
package de.ellpeck.actuallyadditions.mod.jei;

import de.ellpeck.actuallyadditions.mod.crafting.LaserRecipe;

import mezz.jei.api.recipe.RecipeType;

public final class JEIActuallyAdditionsPlugin {
    public static final RecipeType<LaserRecipe> LASER = RecipeType.create("actuallyadditions", "laser", LaserRecipe.class);

    private JEIActuallyAdditionsPlugin() {
    }
}
