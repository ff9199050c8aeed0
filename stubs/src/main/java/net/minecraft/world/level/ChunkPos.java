// Stand-in for Minecraft's ChunkPos: the x/z of a 16x16 chunk column.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int x;
    public final int z;

    public ChunkPos(final int x, final int z) {
        this.x = x;
        this.z = z;
    }

    public ChunkPos(final BlockPos pos) {
        this(pos.getX() >> 4, pos.getZ() >> 4);
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof ChunkPos other && x == other.x && z == other.z;
    }

    @Override
    public int hashCode() {
        // Minecraft's ChunkPos mixes x and z with other constants for its hash; equality here is
        // the same.
        return 31 * x + z;
    }
}
