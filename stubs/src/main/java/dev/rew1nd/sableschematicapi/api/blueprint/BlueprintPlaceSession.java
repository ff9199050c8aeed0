// Stand-in for Sable Schematic API's BlueprintPlaceSession: one placement of a blueprint: its level, origin and the sub-levels placed.
package dev.rew1nd.sableschematicapi.api.blueprint;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;

import org.joml.Vector3dc;

public final class BlueprintPlaceSession {
    private final ServerLevel level;
    private final Vector3dc origin;
    private final Map<Integer, ServerSubLevel> placed = new HashMap<>();

    public BlueprintPlaceSession(final ServerLevel level, final Vector3dc origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel level() {
        return level;
    }

    public Vector3dc origin() {
        return origin;
    }

    /** The sub-level placed for the blueprint's sub-level id, or null. */
    public ServerSubLevel placedSubLevel(final int id) {
        return placed.get(id);
    }

    public void recordPlacedSubLevel(final int id, final ServerSubLevel subLevel) {
        placed.put(id, subLevel);
    }
}
