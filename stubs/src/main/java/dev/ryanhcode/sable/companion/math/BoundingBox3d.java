// Stand-in for Sable's BoundingBox3d: an axis-aligned box in doubles.
package dev.ryanhcode.sable.companion.math;

import org.joml.Vector3dc;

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

    public BoundingBox3d(final Vector3dc a, final Vector3dc b) {
        this(a.x(), a.y(), a.z(), b.x(), b.y(), b.z());
    }

    public boolean intersects(final BoundingBox3d other) {
        return minX <= other.maxX && maxX >= other.minX && minY <= other.maxY && maxY >= other.minY
                && minZ <= other.maxZ && maxZ >= other.minZ;
    }

    @Override
    public String toString() {
        return "[" + minX + ", " + minY + ", " + minZ + " -> " + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
