package net.daldetor.aeronautics.scaling.scale;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.lang.reflect.Method;

import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;

/**
 * The soft link to the optional scaling engine ({@code sablescale}). Nothing here names the engine's classes,
 * so the mod runs without it; without it, re-aiming constraints is this mod's own fallback work.
 */
public final class ScaleEngineBridge {
    /** The engine's {@code ScaledColliders.markDirty(ServerSubLevel)}, looked up once; null when it cannot be had. */
    private static volatile Method markDirty;
    private static volatile boolean markDirtyLookedUp;

    private ScaleEngineBridge() {
    }

    /** Called once at start when the engine is installed: from then on the engine scales physics from the pose scale. */
    public static void registerEvents() {
        SableAeronauticsScaling.LOGGER.info("[SableAeronauticsScaling] Scaling engine present: physics scaling is left to it.");
    }

    /** A structure's rotation point moved (its centre of mass shifted): constraint anchors must follow. */
    public static void reaimConstraintsAfterRotationPointMoved(final ServerSubLevel subLevel) {
        if (!CollisionTakeover.engineModLoaded()) {
            FallbackConstraints.reaim(subLevel);
        }
    }

    /**
     * A block of the structure changed: the engine rebuilds its scaled collider. Reached by reflection, the method looked up once;
     * does nothing without the engine and never throws.
     */
    public static void markColliderDirty(final ServerSubLevel subLevel) {
        if (!CollisionTakeover.engineModLoaded()) {
            return;
        }
        try {
            if (!markDirtyLookedUp) {
                markDirty = Class.forName(CollisionTakeover.ENGINE_COLLIDERS_CLASS).getMethod("markDirty", ServerSubLevel.class);
                markDirtyLookedUp = true;
            }
            if (markDirty != null) {
                markDirty.invoke(null, subLevel);
            }
        } catch (final Throwable throwable) {
            markDirtyLookedUp = true;
            SableAeronauticsScaling.LOGGER.debug("[SableAeronauticsScaling] Could not mark the scaled collider of structure {} dirty", subLevel.getUniqueId(), throwable);
        }
    }
}
