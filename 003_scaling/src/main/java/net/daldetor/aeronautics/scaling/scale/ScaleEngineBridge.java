package net.daldetor.aeronautics.scaling.scale;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;

/**
 * The soft link to the optional scaling engine ({@code sablescale}). Nothing here names the engine's classes,
 * so the mod runs without it; without it, re-aiming constraints is this mod's own fallback work.
 */
public final class ScaleEngineBridge {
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
}
