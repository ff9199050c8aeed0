// Stand-in for Sable's BoundingBox3d: an axis-aligned box in doubles.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

public class BoundingBox3d {
    public double minX, minY, minZ, maxX, maxY, maxZ;

    public BoundingBox3d(final double minX, final double minY, final double minZ, final double maxX, final double maxY, final double maxZ) {
        this.minX = Math.min(minX, maxX);
        this.minY = Math.min(minY, maxY);
        this.minZ = Math.min(minZ, maxZ);
        this.maxX = Math.max(minX, maxX);
        this.maxY = Math.max(minY, maxY);
        this.maxZ = Math.max(minZ, maxZ);
    }

    /** The box spanned by two corners, in any order. */
    public BoundingBox3d(final Vec3 a, final Vec3 b) {
        this(a.x, a.y, a.z, b.x, b.y, b.z);
    }
}
