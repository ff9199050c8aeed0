// Stand-in for Minecraft's MinecraftServer: one overworld, its player list and the recipes; nothing runs on its own.
package net.minecraft.server;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;

import standin.host.DataFiles;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld = new ServerLevel(this);
    private final RecipeManager recipeManager = new RecipeManager();

    /** Starts the server: loads the recipes of its data (the class path's data/&lt;ns&gt;/recipe files), so after registration. */
    public MinecraftServer() {
        recipeManager.apply(DataFiles.readJson("recipe"));
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.of(overworld);
    }

}
