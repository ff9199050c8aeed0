// Stand-in for Minecraft's LevelChunk: a 16-wide column of its level, whose sections read the level's blocks.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public class LevelChunk {
    private final Level level;
    private final int x;
    private final int z;

    public LevelChunk(final Level level, final int x, final int z) {
        this.level = level;
        this.x = x;
        this.z = z;
    }

    /** The section at the index counted from the bottom of the world (section y -4, block y -64). */
    public LevelChunkSection getSection(final int index) {
        return new LevelChunkSection(level, x, index - 4, z);
    }
}
