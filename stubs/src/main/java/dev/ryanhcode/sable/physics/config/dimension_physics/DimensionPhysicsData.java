// Stand-in for Sable's DimensionPhysicsData: per-dimension physics settings; every dimension has Earth gravity here.
package dev.ryanhcode.sable.physics.config.dimension_physics;

import net.minecraft.world.level.Level;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class DimensionPhysicsData {
    public static final Vector3dc DEFAULT_GRAVITY = new Vector3d(0.0, -9.81, 0.0);

    private DimensionPhysicsData() {
    }

    public static Vector3d getGravity(final Level level, final Vector3dc position, final Vector3d dest) {
        return dest.set(DEFAULT_GRAVITY);
    }
}
