// Stand-in for Minecraft's BlockPos: a block position, packed into a long as Minecraft does (x 26 bits, z 26, y 12); a MutableBlockPos moves.
package net.minecraft.core;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    public static final StreamCodec<ByteBuf, BlockPos> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public BlockPos decode(final ByteBuf buffer) {
            return of(buffer.readLong());
        }

        @Override
        public void encode(final ByteBuf buffer, final BlockPos pos) {
            buffer.writeLong(pos.asLong());
        }
    };

    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;

    public BlockPos(final int x, final int y, final int z) {
        super(x, y, z);
    }

    public static BlockPos containing(final double x, final double y, final double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static BlockPos of(final long packed) {
        final int x = (int) (packed >> (XZ_BITS + Y_BITS));
        final int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
        final int z = (int) (packed << (64 - XZ_BITS - Y_BITS) >> (64 - XZ_BITS));
        return new BlockPos(x, y, z);
    }

    public long asLong() {
        final long mask = (1L << XZ_BITS) - 1;
        return ((long) getX() & mask) << (XZ_BITS + Y_BITS) | ((long) getZ() & mask) << Y_BITS | (long) getY() & (1L << Y_BITS) - 1;
    }

    public static long asLong(final int x, final int y, final int z) {
        return new BlockPos(x, y, z).asLong();
    }

    public static int getX(final long packed) {
        return of(packed).getX();
    }

    public static int getY(final long packed) {
        return of(packed).getY();
    }

    public static int getZ(final long packed) {
        return of(packed).getZ();
    }

    public BlockPos offset(final int dx, final int dy, final int dz) {
        // Minecraft's MutableBlockPos overrides offset to give an immutable copy, but here it
        // inherits this method, so a zero offset (or a zero-step relative or subtract) on a
        // MutableBlockPos gives back the mutable object itself.
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    public BlockPos subtract(final Vec3i other) {
        return offset(-other.getX(), -other.getY(), -other.getZ());
    }

    public BlockPos relative(final Direction direction) {
        return relative(direction, 1);
    }

    public BlockPos relative(final Direction direction, final int distance) {
        return offset(direction.getStepX() * distance, direction.getStepY() * distance, direction.getStepZ() * distance);
    }

    public BlockPos above() {
        return relative(Direction.UP);
    }

    /** A BlockPos never moves, so this is the position itself (a MutableBlockPos gives a copy). */
    public BlockPos immutable() {
        return this;
    }

    /** A position that can be moved; equal by value to the BlockPos where it stands. */
    public static class MutableBlockPos extends BlockPos {
        private int x;
        private int y;
        private int z;

        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos set(final int x, final int y, final int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public int getX() {
            return x;
        }

        @Override
        public int getY() {
            return y;
        }

        @Override
        public int getZ() {
            return z;
        }

        @Override
        public BlockPos immutable() {
            return new BlockPos(x, y, z);
        }
    }
}
