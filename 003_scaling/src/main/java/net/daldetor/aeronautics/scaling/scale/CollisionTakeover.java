package net.daldetor.aeronautics.scaling.scale;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.LoadingModList;
import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;

/**
 * Decides whether this mod or the standalone Sable Scale engine mod handles scaled collisions on a level.
 *
 * <p>Without the engine mod this mod always takes over. With the engine present, the engine's registry ({@code ScaledColliders.LEVELS}) is probed per
 * level, and this mod takes over only where the engine is not active.
 */
public final class CollisionTakeover {
    private static final String ENGINE_MOD_ID = "sablescale";
    static final String ENGINE_COLLIDERS_CLASS = "dev.sablescale.scale.ScaledColliders";

    /**
     * null means not yet queried. Concurrent first calls may probe twice, but both store the same
     * answer.
     */
    private static volatile Boolean engineLoaded;

    /**
     * Levels found to be handled by the engine. Weak-keyed so entries die with the level.
     */
    private static final Map<ServerLevel, Boolean> DECIDED = Collections.synchronizedMap(new WeakHashMap<>());

    private CollisionTakeover() {
    }

    /**
     * Whether the standalone Sable Scale engine mod is present. Cached after the first query; a failed lookup counts as absent.
     */
    public static boolean engineModLoaded() {
        final Boolean cached = engineLoaded;
        if (cached != null) {
            return cached;
        }
        boolean loaded;
        try {
            // Either the runtime mod list or the loading list counts as present. Any exception
            // counts as absent, and that answer is cached for good.
            loaded = ModList.get().isLoaded(ENGINE_MOD_ID) || LoadingModList.get().getModFileById(ENGINE_MOD_ID) != null;
        } catch (final Throwable throwable) {
            loaded = false;
        }
        engineLoaded = loaded;
        return loaded;
    }

    /**
     * Whether this mod should apply its scaled collision patches on {@code level}.
     *
     * <ul>
     *   <li>No engine mod present: always take over.</li>
     *   <li>Engine present, {@code null} level: do not take over.</li>
     *   <li>Engine present, specific level: take over unless the engine is active on that level ({@link #engineCollisionActive}). A level found to be
     *       handled by the engine is remembered.</li>
     * </ul>
     */
    public static boolean takeOver(final ServerLevel level) {
        if (!engineModLoaded()) {
            return true;
        }
        if (level == null) {
            return false;
        }
        // Only engine-handled levels are ever cached, with value false. Take-over levels are
        // probed again on every call, so an engine that registers a level later is noticed.
        final Boolean cached = DECIDED.get(level);
        if (cached != null) {
            return cached;
        }
        if (engineCollisionActive(level)) {
            // Once recorded as engine-handled, a level stays that way until it is
            // garbage-collected, even if the engine later drops it.
            DECIDED.put(level, false);
            return false;
        }
        return true;
    }

    /**
     * Convenience for a specific sub-level (uses its level); a {@code null} sub-level takes over.
     */
    public static boolean takeOver(final ServerSubLevel sub) {
        // A null sub-level takes over, whereas a null level in the other overload does not.
        return sub == null || takeOver(sub.getLevel());
    }

    /**
     * Probes the engine's registry: is the engine active on {@code level}? Reflective and defensive: if the class or field is missing, or the probe fails,
     * reports {@code false} so this mod takes over collisions.
     */
    @SuppressWarnings("unchecked")
    private static boolean engineCollisionActive(final ServerLevel level) {
        if (level == null) {
            return false;
        }
        try {
            final Class<?> colliders = Class.forName(ENGINE_COLLIDERS_CLASS);
            final Field field = colliders.getDeclaredField("LEVELS");
            // setAccessible is needed for a non-public field. A failure lands in the catch and
            // reports not active.
            field.setAccessible(true);
            final Object levels = field.get(null);
            // A null or non-Map field value also means this mod takes over.
            if (!(levels instanceof Map)) {
                return false;
            }
            // Only key membership matters; the map's values are not inspected.
            return ((Map<ServerLevel, ?>) levels).containsKey(level);
        } catch (final Throwable throwable) {
            SableAeronauticsScaling.LOGGER.debug("[SableAeronauticsScaling] Failed to probe Sable Scale physics patch, this mod takes over collisions instead", throwable);
            return false;
        }
    }
}
