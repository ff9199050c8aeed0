// Stand-in for Sable's Pose3dc: a read-only pose (position, orientation, rotation point, scale).
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public interface Pose3dc {
    Vector3dc position();

    Quaterniondc orientation();

    Vector3dc rotationPoint();

    Vector3dc scale();

    /** Plot space to world: R·(S·(p − rotationPoint)) + position. */
    default Vector3d transformPosition(final Vector3dc local, final Vector3d dest) {
        dest.set(local).sub(rotationPoint()).mul(scale());
        orientation().transform(dest);
        return dest.add(position());
    }

    /** World to plot space, the inverse of transformPosition. */
    default Vector3d transformPositionInverse(final Vector3dc world, final Vector3d dest) {
        dest.set(world).sub(position());
        orientation().transformInverse(dest);
        return dest.div(scale()).add(rotationPoint());
    }

    default Vec3 transformPosition(final Vec3 local) {
        final Vector3d world = transformPosition(new Vector3d(local.x, local.y, local.z), new Vector3d());
        return new Vec3(world.x, world.y, world.z);
    }

    default Vec3 transformPositionInverse(final Vec3 world) {
        final Vector3d local = transformPositionInverse(new Vector3d(world.x, world.y, world.z), new Vector3d());
        return new Vec3(local.x, local.y, local.z);
    }

    /** A direction from plot space to world: rotated only. */
    default Vector3d transformNormal(final Vector3dc normal, final Vector3d dest) {
        return orientation().transform(dest.set(normal));
    }

    default Vector3d transformNormal(final Vector3d normal) {
        return transformNormal(normal, normal);
    }

    default Vector3d transformNormalInverse(final Vector3dc normal, final Vector3d dest) {
        return orientation().transformInverse(dest.set(normal));
    }
}
