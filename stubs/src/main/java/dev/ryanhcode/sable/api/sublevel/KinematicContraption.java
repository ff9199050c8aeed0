// Stand-in for Sable's KinematicContraption: a moving block structure (such as a Create contraption) carried in a sub-level's plot,
// with its own blocks in local coordinates; the physics drives it as a kinematic body.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.api.physics.mass.MassTracker;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;

import net.minecraft.world.level.BlockGetter;

import org.joml.Vector3dc;

public interface KinematicContraption {
    boolean sable$isValid();

    /** Where its local origin is, in the plot of the sub-level carrying it. */
    Vector3dc sable$getPosition();

    /** Writes the bounds of its blocks (local coordinates) into {@code bounds}. */
    void sable$getLocalBounds(BoundingBox3i bounds);

    /** Its mass, centre of mass in local coordinates. */
    MassTracker sable$getMassTracker();

    /** Its blocks, by local position. */
    BlockGetter sable$blockGetter();
}
