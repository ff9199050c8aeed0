// Stand-in for Minecraft's ServerLevel: a server world of the stand-in server.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(final MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** The server's recipes. */
    @Override
    public RecipeManager getRecipeManager() {
        return server.getRecipeManager();
    }
}
