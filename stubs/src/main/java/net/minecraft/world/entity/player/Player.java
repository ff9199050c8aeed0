// Stand-in for Minecraft's Player: a named player with the messages shown to it.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final List<Component> chat = new ArrayList<>();
    private final List<Component> actionBar = new ArrayList<>();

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

    public List<Component> chatMessages() {
        return chat;
    }

    public List<Component> actionBarMessages() {
        return actionBar;
    }
}
