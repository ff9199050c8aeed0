// Stand-in for Minecraft's GameTestHelper: what a game test gets, its level and placement, blocks, delayed tasks, assertions and success.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class GameTestHelper {
    private final ServerLevel level;
    /** Where the test's structure starts in the level; the test's relative positions count from here. */
    private final BlockPos origin;
    private final Vec3i size;
    private boolean succeeded;
    /** Ticks the test has run since its method returned. */
    private long tick;
    private final List<Task> tasks = new ArrayList<>();

    private record Task(long tick, Runnable task) {
    }

    /** Made by the host's runner (standin.host.GameTests) for a test placed at origin, in a structure of that size. */
    public GameTestHelper(final ServerLevel level, final BlockPos origin, final Vec3i size) {
        this.level = level;
        this.origin = origin;
        this.size = size;
    }

    public ServerLevel getLevel() {
        return level;
    }

    /** The level position of a position relative to the test's structure. */
    public BlockPos absolutePos(final BlockPos relative) {
        return origin.offset(relative.getX(), relative.getY(), relative.getZ());
    }

    public void setBlock(final BlockPos relative, final Block block) {
        setBlock(relative, block.defaultBlockState());
    }

    public void setBlock(final BlockPos relative, final BlockState state) {
        level.setBlock(absolutePos(relative), state, 3);
    }

    /** The block entity at the relative position; a missing one fails the test. */
    public BlockEntity getBlockEntity(final BlockPos relative) {
        final BlockEntity blockEntity = level.getBlockEntity(absolutePos(relative));
        if (blockEntity == null) {
            throw new GameTestAssertException("Missing block entity at " + relative);
        }
        return blockEntity;
    }

    /** A player in this level (not joined to it) with the abilities of the game mode. */
    public Player makeMockPlayer(final GameType gameType) {
        final Player player = new Player(level, "test-mock-player") {
        };
        gameType.updatePlayerAbilities(player.getAbilities());
        return player;
    }

    /** Runs the task once the test has run {@code delay} more ticks. */
    public void runAfterDelay(final long delay, final Runnable task) {
        tasks.add(new Task(tick + delay, task));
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

    /** Stand-in helper for the host's runner: whether tasks wait to run. */
    public boolean hasPendingTasks() {
        return !tasks.isEmpty();
    }

    /** Stand-in helper for the host's runner (the game's test info does this): one more tick; runs the tasks now due, in order. */
    public void tick() {
        tick++;
        for (final Task task : List.copyOf(tasks)) {
            if (task.tick() <= tick && !succeeded) {
                tasks.remove(task);
                task.task().run();
            }
        }
    }
}
