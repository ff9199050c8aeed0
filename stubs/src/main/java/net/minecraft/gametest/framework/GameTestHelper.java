// Stand-in for Minecraft's GameTestHelper: what a game test gets, its level and placement, assertions and success.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;

public class GameTestHelper {
    private final ServerLevel level;
    /** Where the test's structure starts in the level; the test's relative positions count from here. */
    private final BlockPos origin;
    private final Vec3i size;
    private boolean succeeded;

    /** Made by the host's runner (standin.host.GameTests) for a test placed at origin, in a structure of that size. */
    public GameTestHelper(final ServerLevel level, final BlockPos origin, final Vec3i size) {
        this.level = level;
        this.origin = origin;
        this.size = size;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public void assertTrue(final boolean condition, final String message) {
        if (!condition) {
            throw new GameTestAssertException(message);
        }
    }

    public void assertFalse(final boolean condition, final String message) {
        if (condition) {
            throw new GameTestAssertException(message);
        }
    }

    /** Marks the test passed. */
    public void succeed() {
        succeeded = true;
    }

    /** Whether succeed() was called (the game's test info keeps this; the host's runner reads it). */
    public boolean hasSucceeded() {
        return succeeded;
    }

    @Override
    public String toString() {
        return "GameTestHelper[" + origin + ", size " + size + "]";
    }
}
