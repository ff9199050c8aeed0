// Stand-in for NeoForge's FakePlayer: a server player no one plays, for mods that act as a player.
package net.neoforged.neoforge.common.util;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Overrides nothing, so it takes damage, unlike NeoForge's FakePlayer, which is invulnerable.
 */
public class FakePlayer extends ServerPlayer {
    public FakePlayer(final ServerLevel level, final String name) {
        super(level.getServer(), level, name, 0);
    }
}
