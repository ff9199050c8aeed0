// Stand-in for Sable Scale's ScaledColliders: the scaling engine's scaled colliders; it keeps the server levels whose physics it
// handles and the structures marked for a rebuild.
package dev.sablescale.scale;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;

public final class ScaledColliders {
    /** The server levels whose physics started with the engine installed (its mixin puts them in), with their physics system. */
    public static final Map<ServerLevel, SubLevelPhysicsSystem> LEVELS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Set<ServerSubLevel> DIRTY = Collections.newSetFromMap(new WeakHashMap<>());

    private ScaledColliders() {
    }

    /** The structure's blocks changed: its scaled collider is rebuilt (the rebuild is not stood in; the mark is kept). */
    public static void markDirty(final ServerSubLevel subLevel) {
        DIRTY.add(subLevel);
    }

    /** Stand-in helper: the structures marked for a collider rebuild. */
    public static Set<ServerSubLevel> dirty() {
        return Collections.unmodifiableSet(DIRTY);
    }
}
