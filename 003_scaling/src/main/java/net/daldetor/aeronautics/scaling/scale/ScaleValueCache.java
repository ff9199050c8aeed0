package net.daldetor.aeronautics.scaling.scale;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The last known scale of every structure, by id, with a revision that moves on every change. The client
 * fills it from {@code ScaleSyncPayload} and its own optimistic writes; the server writes it whenever it stores
 * a scale. Used from the client, render, UI and server threads.
 */
public final class ScaleValueCache {
    /**
     * Volatile because accept swaps in a whole new table; readers on other threads see the old one
     * or the new one, never a partial one.
     */
    private static volatile Map<UUID, Double> SCALES = new ConcurrentHashMap<>();
    /**
     * Moves on every write, snapshot or single, so a reader can compare revisions to learn that
     * something changed.
     */
    private static final AtomicLong REVISION = new AtomicLong();

    private ScaleValueCache() {
    }

    /** Replaces the table with a server snapshot, at once, so a reader sees the old table or the new one. */
    public static void accept(final Map<UUID, Double> snapshot) {
        SCALES = new ConcurrentHashMap<>(snapshot);
        REVISION.incrementAndGet();
    }

    public static void set(final UUID id, final double scale) {
        SCALES.put(id, scale);
        REVISION.incrementAndGet();
    }

    /** The known scale, 1 when there is none. */
    public static double get(final UUID id) {
        final Double scale = lookup(id);
        return scale == null ? 1.0D : scale;
    }

    /** The known scale, null when there is none. */
    public static Double lookup(final UUID id) {
        // A null id gives null here, since ConcurrentHashMap rejects null keys.
        return id == null ? null : SCALES.get(id);
    }

    public static long revision() {
        return REVISION.get();
    }
}
