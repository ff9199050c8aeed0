/*
 * Immutable record of one scale change on a server sub-level: the level, the sub-level and its
 * UUID, the scale before and after, and whether physics compensation ran. getMassFactor derives
 * the volume ratio from the two scales.
 */
package net.daldetor.aeronautics.scaling.api;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.Event;

/**
 * Event describing a change of a structure's scale.
 */
public class StructureScaleChangedEvent extends Event {
    private final ServerLevel level;
    private final ServerSubLevel subLevel;
    private final UUID subLevelId;
    private final double oldScale;
    private final double newScale;
    private final boolean physicsEngineApplied;

    public StructureScaleChangedEvent(ServerLevel level, ServerSubLevel subLevel, double oldScale, double newScale,
                                      boolean physicsEngineApplied) {
        this.level = level;
        this.subLevel = subLevel;
        // The UUID is read once here, so subLevel must be non-null.
        this.subLevelId = subLevel.getUniqueId();
        this.oldScale = oldScale;
        this.newScale = newScale;
        this.physicsEngineApplied = physicsEngineApplied;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public ServerSubLevel getSubLevel() {
        return subLevel;
    }

    public UUID getSubLevelId() {
        return subLevelId;
    }

    public double getOldScale() {
        return oldScale;
    }

    public double getNewScale() {
        return newScale;
    }

    /**
     * True when physics compensation was applied for the new scale.
     */
    public boolean isPhysicsEngineApplied() {
        return physicsEngineApplied;
    }

    public double getMassFactor() {
        // Mass follows volume, the cube of the linear ratio, so 1 to 2 gives 8 and 2 to 1 gives
        // 0.125. oldScale is floored at 1e-6, so a zero or negative old scale cannot divide by
        // zero.
        return Math.pow(newScale / Math.max(oldScale, 1.0e-6D), 3.0D);
    }
}
