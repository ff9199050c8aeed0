// Stand-in for Sable's JOMLConversion: converts between JOML and Minecraft vectors.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class JOMLConversion {
    private JOMLConversion() {
    }

    public static Vec3 toMojang(final Vector3dc vector) {
        return new Vec3(vector.x(), vector.y(), vector.z());
    }

    public static Vector3d toJOML(final Vec3 vector) {
        return new Vector3d(vector.x, vector.y, vector.z);
    }
}
