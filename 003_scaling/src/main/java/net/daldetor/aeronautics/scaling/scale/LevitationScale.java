package net.daldetor.aeronautics.scaling.scale;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.daldetor.aeronautics.scaling.ScaleConfig;

import org.joml.Vector3d;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The factors Sable's floating-block lift and its hover-clamp mass are multiplied by on a scaled structure. Both come
 * from the structure's {@link LevitationFactor} scale, so the lift and the mass it holds up stay consistent.
 */
public final class LevitationScale {
    private static final Logger LOG = LoggerFactory.getLogger("SableAeronauticsScaling-levitation");

    /** Structures already logged about: one line per structure for the lift, one for the clamp mass. */
    private static final Set<UUID> LIFT_REPORTED = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> CLAMP_REPORTED = ConcurrentHashMap.newKeySet();

    private LevitationScale() {
    }

    /** The lift factor: the factor physics scaled the mass by, so a scaled structure floats as its unscaled one did. */
    public static double liftFactor(final ServerSubLevel subLevel) {
        return physicsMassFactor(subLevel);
    }

    /**
     * The factor physics really scaled the structure's mass by: 1 with block-value scaling off; the fallback's
     * (for constrained structures, ratio-limited) volume factor where this mod handles the physics; else linear,
     * as the engine's mass is.
     */
    public static double physicsMassFactor(final ServerSubLevel subLevel) {
        if (!ScaleConfig.scaleBlockValues()) {
            return 1.0D;
        }
        final double scale = LevitationFactor.resolve(subLevel).scale();
        if (!FallbackColliders.handles(subLevel)) {
            return scale;
        }
        return FallbackMass.massFactor(new Vector3d(scale), FallbackConstraints.isConstrained(subLevel));
    }

    /** Logs, once per structure, that its floating-block lift is scaled. */
    public static void reportActivation(final ServerSubLevel subLevel, final double rawLift, final LevitationFactor.Resolved scale, final double factor) {
        if (!ScaleMath.same(factor, 1.0D) && LIFT_REPORTED.add(subLevel.getUniqueId())) {
            LOG.info("[SableAeronauticsScaling] Structure {} levitation lift x{} (scale {} from {}): {} per block becomes {}",
                    subLevel.getUniqueId(), ScaleMath.format(factor), ScaleMath.format(scale.scale()), scale.source(),
                    ScaleMath.format(rawLift), ScaleMath.format(rawLift * factor));
        }
    }

    /** Logs, once per structure, that the mass its floating blocks hold up is scaled. */
    public static void reportClampActivation(final ServerSubLevel subLevel, final double rawMass, final double factor) {
        if (!ScaleMath.same(factor, 1.0D) && CLAMP_REPORTED.add(subLevel.getUniqueId())) {
            LOG.info("[SableAeronauticsScaling] Structure {} levitation hover mass x{}: {} becomes {}",
                    subLevel.getUniqueId(), ScaleMath.format(factor), ScaleMath.format(rawMass), ScaleMath.format(rawMass * factor));
        }
    }
}
