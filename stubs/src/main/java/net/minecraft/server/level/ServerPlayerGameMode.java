// Stand-in for Minecraft's ServerPlayerGameMode: a server player's game mode and how it breaks blocks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(final ServerPlayer player) {
        this.player = player;
    }

    /** Sets the game mode and the abilities it gives; false when it already was this one. */
    public boolean changeGameModeForPlayer(final GameType gameModeForPlayer) {
        if (gameModeForPlayer == this.gameModeForPlayer) {
            return false;
        }
        this.gameModeForPlayer = gameModeForPlayer;
        gameModeForPlayer.updatePlayerAbilities(player.getAbilities());
        return true;
    }

    /**
     * Breaks the block as the player. In creative it is only removed. Otherwise the main-hand stack mines it
     * (ItemStack.mineBlock), the block is removed and, when the player could harvest it (checked before mining), the
     * block drops as broken with a copy of the tool from before mining.
     */
    public boolean destroyBlock(final BlockPos pos) {
        final Level level = player.level();
        final BlockState state = level.getBlockState(pos);
        final BlockEntity blockEntity = level.getBlockEntity(pos);
        if (gameModeForPlayer == GameType.CREATIVE) {
            level.removeBlock(pos, false);
            return true;
        }
        final ItemStack tool = player.getMainHandItem();
        final ItemStack toolBefore = tool.copy();
        final boolean canHarvest = player.hasCorrectToolForDrops(state);
        tool.mineBlock(level, state, pos, player);
        if (level.removeBlock(pos, false) && canHarvest) {
            state.getBlock().playerDestroy(level, player, pos, state, blockEntity, toolBefore);
        }
        return true;
    }
}
