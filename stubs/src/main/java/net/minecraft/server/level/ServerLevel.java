// Stand-in for Minecraft's ServerLevel: a server world of the stand-in server.
package net.minecraft.server.level;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;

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

    /** The level's tick, then Sable's tick of its sub-levels. */
    @Override
    public void tick() {
        super.tick();
        SubLevelContainer.getContainer(this).tick();
    }

    /** The server's recipes. */
    @Override
    public RecipeManager getRecipeManager() {
        return server.getRecipeManager();
    }
}
