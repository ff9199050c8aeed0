// Stand-in for Minecraft's SectionPos: a 16x16x16 chunk section's position, packed into a long as Minecraft does (x 22 bits, z 22, y 20).
package net.minecraft.core;

public class SectionPos extends Vec3i {
    private SectionPos(final int x, final int y, final int z) {
        super(x, y, z);
    }

    public static SectionPos of(final BlockPos pos) {
        return new SectionPos(pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4);
    }

    public static long asLong(final int x, final int y, final int z) {
        return ((long) x & 0x3FFFFFL) << 42 | (long) y & 0xFFFFFL | ((long) z & 0x3FFFFFL) << 20;
    }

    public static int x(final long packed) {
        return (int) (packed >> 42);
    }

    public static int y(final long packed) {
        return (int) (packed << 44 >> 44);
    }

    public static int z(final long packed) {
        return (int) (packed << 22 >> 42);
    }

    public int x() {
        return getX();
    }

    public int z() {
        return getZ();
    }
}
