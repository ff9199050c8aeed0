package net.daldetor.aeronautics.scaling.scale;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.concurrent.atomic.AtomicBoolean;

import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;

import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Applies a scale change to a Sable structure: writes the scale into the logical pose, refreshes its
 * bounds, rebuilds scaled colliders when this mod has taken over collisions, and forces a pose resync.
 */
public final class FallbackScale {
    /**
     * Shared by all structures, so the notice is logged once per process, not once per structure.
     */
    private static final AtomicBoolean WARNED = new AtomicBoolean(false);

    private FallbackScale() {
    }

    /**
     * Writes the new scale into the logical pose and refreshes every scale-dependent system. Null or
     * removed structures are ignored.
     */
    public static void apply(final ServerSubLevel subLevel, final double scale) {
        if (subLevel == null || subLevel.isRemoved()) {
            return;
        }
        // The scale goes in first because the bounds refreshed below are computed from the pose.
        subLevel.logicalPose().scale().set(scale, scale, scale);
        // Refresh local and global bounds so they reflect the new scale.
        try {
            // Each refresh has its own try, so one failure does not skip the next refresh or the
            // pose resync.
            subLevel.updateBoundingBox();
        } catch (final Throwable t) {
            SableAeronauticsScaling.LOGGER.debug("[SableAeronauticsScaling] Failed to update structure bounding box", t);
        }
        try {
            subLevel.forceUpdateGlobalBounds();
        } catch (final Throwable t) {
            SableAeronauticsScaling.LOGGER.debug("[SableAeronauticsScaling] Failed to update structure global bounding box", t);
        }
        // Rebuild colliders and stats only when this mod owns scaled collisions for the level.
        if (CollisionTakeover.takeOver(subLevel.getLevel())) {
            try {
                // Collider failures are logged at warn, while bounds failures are logged only at
                // debug.
                FallbackColliders.onScaleChanged(subLevel);
                FallbackColliders.refreshStats(subLevel);
            } catch (final Throwable t) {
                SableAeronauticsScaling.LOGGER.warn(
                        "[SableAeronauticsScaling] Failed to rebuild scaled colliders for structure {}",
                        subLevel.getUniqueId(), t);
            }
        }
        // Runs even when the collider rebuild failed, so clients still receive the new scale.
        forcePoseSync(subLevel);
        warnOnce();
    }

    /**
     * Shifts the last-networked position and rotation point one unit up in y so they differ from the
     * logical pose, which makes the next sync treat the pose as changed and send it again.
     */
    private static void forcePoseSync(final ServerSubLevel subLevel) {
        try {
            final Vector3dc position = subLevel.logicalPose().position();
            final Vector3dc rotationPoint = subLevel.logicalPose().rotationPoint();
            final Vector3d networkedPosition = subLevel.lastNetworkedPose().position();
            final Vector3d networkedRotationPoint = subLevel.lastNetworkedPose().rotationPoint();
            // Any offset works as long as it differs from the logical pose, and the logical pose
            // itself is left as is.
            networkedPosition.set(position.x(), position.y() + 1.0, position.z());
            networkedRotationPoint.set(rotationPoint.x(), rotationPoint.y() + 1.0, rotationPoint.z());
        } catch (final Throwable t) {
            SableAeronauticsScaling.LOGGER.debug("[SableAeronauticsScaling] Failed to force structure pose resync", t);
        }
    }

    private static void warnOnce() {
        // compareAndSet keeps the notice to one line even when apply() runs on several threads.
        if (WARNED.compareAndSet(false, true)) {
            SableAeronauticsScaling.LOGGER.info(
                    "[SableAeronauticsScaling] This mod currently owns scaled collisions: structure appearance, voxel colliders and entity collisions all scale with the factor, and structures re-seat automatically after scaling. "
                            + "If Sable Scale (sablescale) is also installed, its implementation wins and this takeover steps aside automatically.");
        }
    }
}
