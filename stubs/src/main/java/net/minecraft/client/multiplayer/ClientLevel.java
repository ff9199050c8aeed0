// Stand-in for Minecraft's ClientLevel: the world as the client sees it.
package net.minecraft.client.multiplayer;

import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final RecipeManager recipeManager = new RecipeManager();

    public ClientLevel() {
        super(true);
    }

    /** The client's copy of the recipes: empty until replaceRecipes is given what the server sends (the host sends none). */
    @Override
    public RecipeManager getRecipeManager() {
        return recipeManager;
    }
}
