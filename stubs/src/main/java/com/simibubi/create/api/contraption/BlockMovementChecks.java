// Stand-in for Create's BlockMovementChecks: the checks that decide whether a block is carried when a contraption assembles.
package com.simibubi.create.api.contraption;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class BlockMovementChecks {
    private static final List<MovementNecessaryCheck> MOVEMENT_NECESSARY_CHECKS = new CopyOnWriteArrayList<>();

    private BlockMovementChecks() {
    }

    public static void registerMovementNecessaryCheck(final MovementNecessaryCheck check) {
        MOVEMENT_NECESSARY_CHECKS.add(check);
    }

    /** Runs the registered checks in order; the first that does not PASS decides, else the fallback. */
    public static boolean isMovementNecessary(final BlockState state, final Level level, final BlockPos pos) {
        final CheckResult result = checkMovementNecessary(state, level, pos);
        if (result != CheckResult.PASS) {
            return result.toBoolean();
        }
        // Create's fallback, without its brittle/replaceable block lists: air and blocks without collision stay behind.
        return !state.isAir() && !state.getCollisionShape(level, pos).isEmpty();
    }

    /** The registered checks' answer: the first that does not PASS, else PASS. */
    public static CheckResult checkMovementNecessary(final BlockState state, final Level level, final BlockPos pos) {
        for (final MovementNecessaryCheck check : MOVEMENT_NECESSARY_CHECKS) {
            final CheckResult result = check.isMovementNecessary(state, level, pos);
            if (result != CheckResult.PASS) {
                return result;
            }
        }
        return CheckResult.PASS;
    }

    public enum CheckResult {
        SUCCESS, FAIL, PASS;

        @Nullable
        public Boolean toBoolean() {
            return this == PASS ? null : this == SUCCESS;
        }

        public static CheckResult of(final boolean result) {
            return result ? SUCCESS : FAIL;
        }
    }

    @FunctionalInterface
    public interface MovementNecessaryCheck {
        CheckResult isMovementNecessary(BlockState state, Level level, BlockPos pos);
    }
}
