// Stand-in for Minecraft's GameType: a player's game mode, which sets what its abilities allow.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
    SURVIVAL,
    CREATIVE;

    /** Only survival and creative players may place and break blocks. */
    public void updatePlayerAbilities(final Abilities abilities) {
        abilities.mayBuild = this == SURVIVAL || this == CREATIVE;
    }
}
