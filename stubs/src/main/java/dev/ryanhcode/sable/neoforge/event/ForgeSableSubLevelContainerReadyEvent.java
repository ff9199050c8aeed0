// Stand-in for Sable's ForgeSableSubLevelContainerReadyEvent: posted on the game bus when a level's sub-level container exists.
package dev.ryanhcode.sable.neoforge.event;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public class ForgeSableSubLevelContainerReadyEvent extends Event {
    private final Level level;
    private final SubLevelContainer container;

    public ForgeSableSubLevelContainerReadyEvent(final Level level, final SubLevelContainer container) {
        this.level = level;
        this.container = container;
    }

    public Level getLevel() {
        return level;
    }

    public SubLevelContainer getContainer() {
        return container;
    }
}
