package net.daldetor.aeronautics.scaling.scale;

import dev.ryanhcode.sable.api.SubLevelHelper;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The scale factor used for an airship's levitation lift.
 *
 * <p>Resolution order: the persisted scale (clamped), then a non-neutral pose scale, then the persisted
 * scale of another structure in the connected chain, else unscaled. When the pose disagrees with the
 * persisted or chain scale, the pose is restored and the divergence is logged once per structure through
 * {@link #LOG}.
 */
public final class LevitationFactor {
    /** What the hooks consume: the factor and a human-readable provenance for diagnostics. */
    public record Resolved(double scale, String source) {
    }

    private static final Logger LOG =
            LoggerFactory.getLogger("SableAeronauticsScaling-levitation");

    private static final Resolved UNSCALED = new Resolved(1.0, "unscaled");

    /**
     * Per-structure resolution, keyed by uuid, flushed whenever the scale value cache revision changes.
     */
    private static final Map<UUID, Resolved> CACHE = new ConcurrentHashMap<>();
    /** Structures already logged about — one pose divergence is one line, not a line per consumer. */
    private static final Set<UUID> HEALED = ConcurrentHashMap.newKeySet();
    /**
     * Sentinel value, so the first resolve() normally flushes and adopts the current revision.
     */
    private static volatile long cacheRevision = -1L;

    private LevitationFactor() {
    }

    public static Resolved resolve(final ServerSubLevel subLevel) {
        if (subLevel == null || subLevel.isRemoved()) {
            return UNSCALED;
        }
        // Any failure while resolving falls back to unscaled.
        try {
            final long revision = ScaleValueCache.revision();
            if (revision != cacheRevision) {
                CACHE.clear();
                cacheRevision = revision;
            }
            final UUID uuid = subLevel.getUniqueId();
            // A null uuid bypasses the cache because ConcurrentHashMap rejects null keys.
            final Resolved cached = uuid == null ? null : CACHE.get(uuid);
            if (cached != null) {
                return cached;
            }
            final Resolved resolved = compute(subLevel);
            if (uuid != null) {
                CACHE.put(uuid, resolved);
            }
            return resolved;
        } catch (final Throwable t) {
            return UNSCALED;
        }
    }

    private static Resolved compute(final ServerSubLevel subLevel) {
        // A positive, finite persisted factor wins; a pose that disagrees with it is restored.
        final Double persisted = SubLevelScales.stored(subLevel);
        final double pose = SubLevelScales.current(subLevel);
        if (persisted != null && persisted > 0.0 && Double.isFinite(persisted)) {
            // The pose is compared against, and healed to, the clamped value, not the raw
            // persisted one.
            final double scale = ScaleMath.clamp(persisted);
            if (!ScaleMath.same(pose, scale)) {
                healPose(subLevel, scale, pose);
                // The provenance text keeps the stale pose value for diagnostics.
                return new Resolved(scale, "stored(pose had " + ScaleMath.format(pose) + ")");
            }
            return new Resolved(scale, "stored");
        }
        // A pose equal to 1 is treated as neutral and falls through to the chain search.
        if (pose > 0.0 && Double.isFinite(pose)
                && !ScaleMath.same(pose, 1.0)) {
            return new Resolved(pose, "pose");
        }
        // No persisted factor and a neutral or invalid pose: fall back to the connected chain.
        final Double chain = chainScale(subLevel);
        if (chain != null) {
            final double scale = ScaleMath.clamp(chain);
            // A chain-derived scale also overwrites a disagreeing pose on this structure.
            if (!ScaleMath.same(pose, scale)) {
                healPose(subLevel, scale, pose);
            }
            return new Resolved(scale, "chain");
        }
        return UNSCALED;
    }

    /**
     * The persisted factor when it is positive and finite, otherwise the pose scale.
     */
    public static double pick(final Double persisted, final double pose) {
        // Unlike compute(), this does not clamp the persisted value.
        return persisted != null && persisted > 0.0 && Double.isFinite(persisted) ? persisted : pose;
    }

    /**
     * The first positive, finite, non-neutral persisted scale of another live structure in the connected
     * chain, or null when there is none.
     */
    private static Double chainScale(final ServerSubLevel subLevel) {
        try {
            for (final SubLevel member : SubLevelHelper.getConnectedChain(subLevel)) {
                // Only other live server structures count, so this structure's own record is never
                // read here.
                if (member == subLevel || !(member instanceof ServerSubLevel server) || server.isRemoved()) {
                    continue;
                }
                final Double scale = SubLevelScales.stored(server);
                // A neutral neighbour does not end the search. The first scaled member in chain
                // order wins.
                if (scale != null && scale > 0.0 && Double.isFinite(scale)
                        && !ScaleMath.same(scale, 1.0)) {
                    return scale;
                }
            }
            return null;
        } catch (final Throwable t) {
            SableAeronauticsScaling.LOGGER.debug("[SableAeronauticsScaling] Failed to walk the structure chain for the lift factor", t);
            return null;
        }
    }

    /** Restores the pose scale and logs the divergence once per structure. */
    private static void healPose(final ServerSubLevel subLevel, final double scale, final double stalePose) {
        try {
            // This changes the structure's pose from inside resolve(), so a lookup can have a
            // visible side effect.
            subLevel.logicalPose().scale().set(scale, scale, scale);
        } catch (final Throwable t) {
            SableAeronauticsScaling.LOGGER.debug("[SableAeronauticsScaling] Failed to restore the pose scale", t);
            // Returns before marking the structure as healed, so a later successful heal still
            // logs.
            return;
        }
        // HEALED is never cleared, so each uuid is logged at most once per process.
        if (subLevel.getUniqueId() != null && HEALED.add(subLevel.getUniqueId())) {
            LOG.info("[SableAeronauticsScaling] Structure {} pose scale was reset to {} behind our back (Sable rebuilt it, e.g. after a block change); restored to {} from the persisted record. Levitation lift and all scaled values keep following {}.",
                    subLevel.getUniqueId(), ScaleMath.format(stalePose), ScaleMath.format(scale), ScaleMath.format(scale));
        }
    }
}
