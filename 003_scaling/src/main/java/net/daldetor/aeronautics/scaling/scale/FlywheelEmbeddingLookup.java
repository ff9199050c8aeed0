package net.daldetor.aeronautics.scaling.scale;

import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;

/**
 * Resolves a Flywheel embedding to its owning client sub-level by matching the embedding's render origin
 * against each sub-level's plot centre block. Results are cached per embedding identity.
 *
 * <p>Returns {@code null} when no live sub-level matches.
 */
public final class FlywheelEmbeddingLookup {
    /**
     * Pruning starts once the cache holds more than this many bindings.
     */
    private static final int CACHE_PRUNE_THRESHOLD = 128;

    /**
     * Lookup cache keyed by embedding identity. Entries for removed structures are pruned when the map
     * grows past the threshold.
     */
    private static final Map<Object, ClientSubLevel> BY_EMBEDDING = new IdentityHashMap<>();

    private FlywheelEmbeddingLookup() {
    }

    /**
     * Resolves the owning client sub-level of a Flywheel embedding.
     *
     * <p>A cached owner is returned while it is still live. Otherwise the client level's sub-levels are
     * scanned for the first live one whose plot centre block equals {@code renderOrigin}, and the match is
     * cached for the embedding.
     *
     * @param embedding    the Flywheel embedding
     * @param renderOrigin the embedding's current render origin (its plot position), or {@code null}
     * @return the owning {@link ClientSubLevel}, or {@code null}
     */
    public static ClientSubLevel resolve(final Object embedding, final Vec3i renderOrigin) {
        final ClientSubLevel cached = BY_EMBEDDING.get(embedding);
        // Only return a cached owner that is still live; drop it otherwise.
        if (cached != null) {
            if (!cached.isRemoved()) {
                return cached;
            }
            BY_EMBEDDING.remove(embedding);
        }
        // Only removed owners are pruned, so a cache full of live owners stays above the threshold
        // and is rescanned on every miss.
        if (BY_EMBEDDING.size() > CACHE_PRUNE_THRESHOLD) {
            BY_EMBEDDING.values().removeIf(SubLevel::isRemoved);
        }
        final ClientLevel level = Minecraft.getInstance().level;
        // Checked after the cache, so a cached hit is returned even with a null origin or no
        // client level.
        if (level == null || renderOrigin == null) {
            return null;
        }
        final ClientSubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) {
            return null;
        }
        // O(sublevels), paid once per embedding until its owner is cached.
        for (final SubLevel candidate : container.getAllSubLevels()) {
            // Removed sub-levels are skipped so a stale plot cannot claim the embedding, and the
            // first live match wins.
            if (candidate instanceof ClientSubLevel clientSub && !clientSub.isRemoved()
                    && sameSpot(renderOrigin, clientSub.getPlot().getCenterBlock())) {
                BY_EMBEDDING.put(embedding, clientSub);
                return clientSub;
            }
        }
        // No owner found; nothing is cached, so a later call can still bind it.
        return null;
    }

    private static boolean sameSpot(final Vec3i origin, final BlockPos plotCenter) {
        // Coordinates are compared one by one, so any Vec3i type matches the BlockPos regardless
        // of its equals().
        return plotCenter != null && origin.getX() == plotCenter.getX()
                && origin.getY() == plotCenter.getY() && origin.getZ() == plotCenter.getZ();
    }

    /** Drops all cached bindings. */
    public static void clear() {
        BY_EMBEDDING.clear();
    }
}
