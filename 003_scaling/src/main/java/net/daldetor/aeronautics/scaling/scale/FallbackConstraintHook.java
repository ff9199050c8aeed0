/*
 * Declares how a fallback constraint is given its parent and child sub-level bodies, a target
 * point and orientation for each body, and a re-aimable flag that can be read back, and how a
 * re-aim is requested.
 */
package net.daldetor.aeronautics.scaling.scale;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.joml.Quaterniondc;
import org.joml.Vector3dc;

/**
 * Lets fallback constraints be given their two bodies and reference frames and be re-aimed.
 */
public interface FallbackConstraintHook {

    void sableAeronauticsScaling$setBodies(ServerSubLevel parentBody, ServerSubLevel childBody);

    /**
     * The frames come in the same parent-then-child order as the bodies passed to setBodies.
     */
    void sableAeronauticsScaling$rememberFrames(
            Vector3dc parentTarget,
            Quaterniondc parentOrientation,
            Vector3dc childTarget,
            Quaterniondc childOrientation
    );

    void sableAeronauticsScaling$setReaimable(boolean reaimable);

    boolean sableAeronauticsScaling$isReaimable();

    void sableAeronauticsScaling$reaim();
}
