// Stand-in for Minecraft's ServerLevel: a server world of the stand-in server; block changes it sends reach its players' clients.
package net.minecraft.server.level;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import standin.host.Network;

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

    /**
     * Sends the block at pos, and its block entity's update packet when it gives one, to every player in this level (each
     * watches every chunk here).
     */
    @Override
    public void sendBlockUpdated(final BlockPos pos, final BlockState oldState, final BlockState newState, final int flags) {
        super.sendBlockUpdated(pos, oldState, newState, flags);
        final BlockEntity blockEntity = getBlockEntity(pos);
        final ClientboundBlockEntityDataPacket data = blockEntity == null ? null : blockEntity.getUpdatePacket();
        for (final ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.level() == this) {
                Network.blockChanged(player, pos.immutable(), getBlockState(pos), data);
            }
        }
    }
}
