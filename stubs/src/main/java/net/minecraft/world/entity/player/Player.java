// Stand-in for Minecraft's Player: a named player with its abilities, item cooldowns and the messages shown to it.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final List<Component> chat = new ArrayList<>();
    private final List<Component> actionBar = new ArrayList<>();
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();

    protected Player(final Level level, final String name) {
        super(level);
        this.name = name;
    }

    public String getScoreboardName() {
        return name;
    }

    /** Shows a message in chat, or above the hotbar when {@code actionBar} is set. */
    public void displayClientMessage(final Component message, final boolean actionBar) {
        (actionBar ? this.actionBar : chat).add(message);
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean mayBuild() {
        return abilities.mayBuild;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    /** Plays a sound at the player, heard by others (recorded by the level). */
    public void playSound(final SoundEvent sound, final float volume, final float pitch) {
        level().playSound(this, getX(), getY(), getZ(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    public List<Component> actionBarMessages() {
        return actionBar;
    }
}
