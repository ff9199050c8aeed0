package net.daldetor.aeronautics.scaling.scale;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This mod's keeper of scaled voxel colliders (fallback physics). It records which structures carry a scale
 * other than 1 ("managed") and which need their colliders rebuilt at the next physics flush.
 */
public final class FallbackColliders {
    private static final Set<UUID> MANAGED = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> DIRTY = ConcurrentHashMap.newKeySet();

    private FallbackColliders() {
    }

    /** Whether this mod maintains the structure's physics: a live structure on a level it took collisions over on. */
    public static boolean handles(final ServerSubLevel subLevel) {
        return subLevel != null && !subLevel.isRemoved() && CollisionTakeover.takeOver(subLevel.getLevel());
    }

    /** Whether the structure currently has (or is about to get) a scaled collider. */
    public static boolean isManaged(final ServerSubLevel subLevel) {
        return subLevel != null && MANAGED.contains(subLevel.getUniqueId());
    }

    /** The pose scale changed: the structure is managed while it is not 1, and its colliders are rebuilt. */
    public static void onScaleChanged(final ServerSubLevel subLevel) {
        final UUID id = subLevel.getUniqueId();
        if (ScaleMath.same(SubLevelScales.current(subLevel), 1.0D)) {
            MANAGED.remove(id);
        } else {
            MANAGED.add(id);
        }
        DIRTY.add(id);
    }

    /**
     * The structure's mass and inertia are uploaded again, now: Sable hands its mass data to the physics pipeline, where
     * {@code FallbackStatsPipelineMixin} scales it by the structure's scale.
     */
    public static void refreshStats(final ServerSubLevel subLevel) {
        SubLevelPhysicsSystem.require(subLevel.getLevel()).getPipeline().onStatsChanged(subLevel);
    }
}
