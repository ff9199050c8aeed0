// Stand-in for Create's RotationPropagator: passes speed between connected kinetic block entities when one is added or removed.
package com.simibubi.create.content.kinetics;

import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class RotationPropagator {
    /** Create's default maxRotationSpeed: faster speeds are not passed on (Create breaks a block there). */
    public static final float MAX_ROTATION_SPEED = 256;

    private RotationPropagator() {
    }

    /**
     * Speed ratio from one block to a neighbour: the block's own propagateRotationTo first, else 1 when both have a shaft
     * towards each other, else 0. Create's cogwheel, belt and gearbox rules are not rebuilt.
     */
    public static float getRotationSpeedModifier(final KineticBlockEntity from, final KineticBlockEntity to) {
        final BlockState stateFrom = from.getBlockState();
        final BlockState stateTo = to.getBlockState();
        if (!(stateFrom.getBlock() instanceof IRotate definitionFrom && stateTo.getBlock() instanceof IRotate definitionTo)) {
            return 0;
        }
        final BlockPos diff = to.getBlockPos().subtract(from.getBlockPos());
        final Direction direction = Direction.getNearest(diff.getX(), diff.getY(), diff.getZ());
        final boolean alignedAxes = Math.abs(diff.getX()) + Math.abs(diff.getY()) + Math.abs(diff.getZ()) == 1;
        final boolean connectedByAxis = alignedAxes
                && definitionFrom.hasShaftTowards(from.getLevel(), from.getBlockPos(), stateFrom, direction)
                && definitionTo.hasShaftTowards(to.getLevel(), to.getBlockPos(), stateTo, direction.getOpposite());
        // connectedViaCogs is always false here, while Create passes whether the two blocks mesh
        // as cogwheels, so an override never sees a cog connection.
        final float custom = from.propagateRotationTo(to, stateFrom, stateTo, diff, connectedByAxis, false);
        if (custom != 0) {
            return custom;
        }
        return connectedByAxis ? 1 : 0;
    }

    public static boolean isConnected(final KineticBlockEntity from, final KineticBlockEntity to) {
        return getRotationSpeedModifier(from, to) != 0 || from.isCustomConnection(to, from.getBlockState(), to.getBlockState());
    }

    /**
     * Create also returns early when the position is not loaded; this stub has no such check and
     * only guards against a missing or client level.
     */
    public static void handleAdded(final Level level, final BlockPos pos, final KineticBlockEntity added) {
        if (level == null || level.isClientSide) {
            return;
        }
        propagateNewSource(added);
    }

    public static void handleRemoved(final Level level, final BlockPos pos, final KineticBlockEntity removed) {
        if (level == null || level.isClientSide || removed.getTheoreticalSpeed() == 0) {
            return;
        }
        // Create walks every potential neighbour location, including cogwheel diagonals and
        // positions a block adds itself; this stub looks only at the six adjacent positions.
        for (final Direction direction : Direction.values()) {
            if (level.getBlockEntity(pos.relative(direction)) instanceof KineticBlockEntity neighbour
                    && neighbour != removed && pos.equals(neighbour.source)) {
                propagateMissingSource(neighbour);
            }
        }
    }

    private static float conveyedSpeed(final KineticBlockEntity from, final KineticBlockEntity to) {
        return from.getTheoreticalSpeed() * getRotationSpeedModifier(from, to);
    }

    /** The faster side wins: the slower neighbour takes this block as its source (or the other way round), then it spreads. */
    private static void propagateNewSource(final KineticBlockEntity current) {
        for (final KineticBlockEntity neighbour : connectedNeighbours(current)) {
            final float newSpeed = conveyedSpeed(current, neighbour);
            final float oppositeSpeed = conveyedSpeed(neighbour, current);
            if (newSpeed == 0 && oppositeSpeed == 0
                    || Math.abs(newSpeed) > MAX_ROTATION_SPEED || Math.abs(oppositeSpeed) > MAX_ROTATION_SPEED) {
                continue;
            }
            if (Math.abs(oppositeSpeed) > Math.abs(current.getTheoreticalSpeed())) {
                final float previous = current.getSpeed();
                current.setSource(neighbour.getBlockPos());
                current.setSpeed(oppositeSpeed);
                current.onSpeedChanged(previous);
                current.sendData();
                propagateNewSource(current);
                return;
            }
            // Equal speeds are already one tree; Create breaks a block on conflicting speeds, here they are left alone.
            if (Math.abs(newSpeed) > Math.abs(neighbour.getTheoreticalSpeed())) {
                if (neighbour.getBlockPos().equals(current.source)) {
                    current.removeSource();
                }
                final float previous = neighbour.getSpeed();
                neighbour.setSource(current.getBlockPos());
                neighbour.setSpeed(newSpeed);
                neighbour.onSpeedChanged(previous);
                neighbour.sendData();
                propagateNewSource(neighbour);
            }
        }
    }

    /** The source is gone: everything fed by it stops, then any other source found on the way spreads again. */
    private static void propagateMissingSource(final KineticBlockEntity start) {
        final Level level = start.getLevel();
        final List<KineticBlockEntity> potentialNewSources = new ArrayList<>();
        final Deque<BlockPos> frontier = new ArrayDeque<>();
        frontier.add(start.getBlockPos());
        @Nullable final BlockPos missingSource = start.source;
        while (!frontier.isEmpty()) {
            final BlockPos pos = frontier.removeFirst();
            if (!(level.getBlockEntity(pos) instanceof KineticBlockEntity current)) {
                continue;
            }
            current.removeSource();
            current.sendData();
            for (final KineticBlockEntity neighbour : connectedNeighbours(current)) {
                if (neighbour.getBlockPos().equals(missingSource)) {
                    continue;
                }
                if (neighbour.isSource()) {
                    potentialNewSources.add(neighbour);
                    continue;
                }
                if (!neighbour.hasSource()) {
                    continue;
                }
                if (!neighbour.source.equals(pos)) {
                    potentialNewSources.add(neighbour);
                    continue;
                }
                frontier.add(neighbour.getBlockPos());
            }
        }
        for (final KineticBlockEntity newSource : potentialNewSources) {
            if (newSource.hasSource() || newSource.isSource()) {
                propagateNewSource(newSource);
                return;
            }
        }
    }

    private static List<KineticBlockEntity> connectedNeighbours(final KineticBlockEntity be) {
        final List<KineticBlockEntity> neighbours = new ArrayList<>();
        final Level level = be.getLevel();
        if (level == null) {
            return neighbours;
        }
        // As in handleRemoved, only face-adjacent block entities count, while Create also reaches
        // cogwheel diagonals and positions a block reports for propagation.
        for (final Direction direction : Direction.values()) {
            if (level.getBlockEntity(be.getBlockPos().relative(direction)) instanceof KineticBlockEntity neighbour
                    && neighbour.getBlockState().getBlock() instanceof IRotate
                    && (isConnected(be, neighbour) || isConnected(neighbour, be))) {
                neighbours.add(neighbour);
            }
        }
        return neighbours;
    }
}
