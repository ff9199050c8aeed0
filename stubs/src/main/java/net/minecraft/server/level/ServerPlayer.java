// Stand-in for Minecraft's ServerPlayer: a connected player with its permission level.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private int permissionLevel;

    public ServerPlayer(final MinecraftServer server, final ServerLevel level, final String name, final int permissionLevel) {
        super(level, name);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean hasPermissions(final int level) {
        return permissionLevel >= level;
    }

    public void setPermissionLevel(final int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }
}
