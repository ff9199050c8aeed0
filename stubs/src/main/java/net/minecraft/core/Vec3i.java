// Stand-in for Minecraft's Vec3i: an immutable integer vector, equal by value.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    private final int x;
    private final int y;
    private final int z;

    public Vec3i(final int x, final int y, final int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    /** The squared distance between the two positions. */
    public double distSqr(final Vec3i other) {
        final double dx = getX() - other.getX();
        final double dy = getY() - other.getY();
        final double dz = getZ() - other.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    /** Ordered by y, then z, then x. */
    @Override
    public int compareTo(final Vec3i other) {
        if (getY() != other.getY()) {
            return Integer.compare(getY(), other.getY());
        }
        return getZ() != other.getZ() ? Integer.compare(getZ(), other.getZ()) : Integer.compare(getX(), other.getX());
    }

    public int distManhattan(final Vec3i other) {
        return Math.abs(other.getX() - getX()) + Math.abs(other.getY() - getY()) + Math.abs(other.getZ() - getZ());
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof Vec3i v && v.getX() == getX() && v.getY() == getY() && v.getZ() == getZ();
    }

    @Override
    public int hashCode() {
        return (getY() + getZ() * 31) * 31 + getX();
    }

    /**
     * Gives "[x, y, z]", unlike Minecraft, whose text names the class and each coordinate.
     */
    @Override
    public String toString() {
        return "[" + getX() + ", " + getY() + ", " + getZ() + "]";
    }
}
