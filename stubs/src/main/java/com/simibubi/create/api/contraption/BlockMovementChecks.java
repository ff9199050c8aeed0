// Stand-in for Create's BlockMovementChecks: the checks that decide whether a block is carried when a contraption assembles.
package com.simibubi.create.api.contraption;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockMovementChecks {
    private static final List<MovementNecessaryCheck> MOVEMENT_NECESSARY_CHECKS = new CopyOnWriteArrayList<>();

    private BlockMovementChecks() {
    }

    public static void registerMovementNecessaryCheck(final MovementNecessaryCheck check) {
        MOVEMENT_NECESSARY_CHECKS.add(check);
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
        SUCCESS, PASS;
    }

    @FunctionalInterface
    public interface MovementNecessaryCheck {
        CheckResult isMovementNecessary(BlockState state, Level level, BlockPos pos);
    }
}
