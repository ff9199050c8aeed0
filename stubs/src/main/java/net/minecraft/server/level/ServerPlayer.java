// Stand-in for Minecraft's ServerPlayer: a connected player with its permission level, its game mode (which breaks
// blocks for it) and the menu it has open.
package net.minecraft.server.level;

import java.util.OptionalInt;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private int permissionLevel;
    private int containerCounter;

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

    /** Closes the open menu, then opens the provider's menu under the next container id (1 to 100, round). */
    @Override
    public OptionalInt openMenu(@Nullable final MenuProvider menu) {
        if (menu == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != null) {
            containerMenu.removed(this);
        }
        containerCounter = containerCounter % 100 + 1;
        containerMenu = menu.createMenu(containerCounter, getInventory(), this);
        return OptionalInt.of(containerCounter);
    }
}
