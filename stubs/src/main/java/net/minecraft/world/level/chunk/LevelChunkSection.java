// Stand-in for Minecraft's LevelChunkSection: 16x16x16 blocks of a chunk, read from its level.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final Level level;
    private final int x;
    private final int y;
    private final int z;

    LevelChunkSection(final Level level, final int x, final int y, final int z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The block at the section-local position (0..15 each). */
    public BlockState getBlockState(final int localX, final int localY, final int localZ) {
        return level.getBlockState(new BlockPos(x * 16 + localX, y * 16 + localY, z * 16 + localZ));
    }

    public boolean hasOnlyAir() {
        for (int i = 0; i < 4096; i++) {
            if (!getBlockState(i & 15, i >> 8, (i >> 4) & 15).isAir()) {
                return false;
            }
        }
        return true;
    }
}
