package net.daldetor.aeronautics.scaling.scale;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.daldetor.aeronautics.scaling.ScaleConfig;

/**
 * Display factor for masses of a scaled structure, derived from its levitation scale.
 */
public final class DiagramMass {
    private DiagramMass() {
    }

    /**
     * 1.0 when block-value scaling is off, when the sub-level is missing or removed, or when its
     * scale is unusable. Otherwise the volume-based factor.
     */
    public static double displayFactor(final ServerSubLevel subLevel) {
        if (!ScaleConfig.scaleBlockValues()) {
            return 1.0d;
        }
        if (subLevel == null || subLevel.isRemoved()) {
            return 1.0d;
        }
        final double scale = LevitationFactor.resolve(subLevel).scale();
        if (scale <= 0.0d || !Double.isFinite(scale)) {
            return 1.0d;
        }
        // The full volume factor applies when this mod's fallback colliders handle the physics or the engine mod is absent.
        return factor(scale * scale * scale, FallbackColliders.handles(subLevel) || !CollisionTakeover.engineModLoaded());
    }

    /**
     * Example: scale 2 gives volume 8. The result is 8 when the fallback manages physics,
     * otherwise cbrt(8) = 2, which is the linear scale.
     */
    public static double factor(final double volume, final boolean fallbackManagesPhysics) {
        if (!Double.isFinite(volume) || volume <= 0.0d) {
            return 1.0d;
        }
        // An exact 1.0 volume short-circuits before the cube root.
        if (volume == 1.0d) {
            return 1.0d;
        }
        return fallbackManagesPhysics ? volume : Math.cbrt(volume);
    }
}
