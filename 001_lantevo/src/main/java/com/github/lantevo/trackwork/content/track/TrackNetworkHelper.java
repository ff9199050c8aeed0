/*
 * Finds the blocks linked to a starting track or wheel by breadth-first search over the six
 * neighbours of each position. Two neighbours link only when at least one is a track block entity
 * on a TrackBaseBlock that accepts the other through TrackBaseBlock.canTrackConnectTo. So two
 * wheels touching each other never link directly. Typed variants filter the found positions by
 * block entity class, and the oleo search also lets oleo wheels join the graph.
 */
package com.github.lantevo.trackwork.content.track;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.createmod.catnip.data.Iterate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class TrackNetworkHelper {
    private TrackNetworkHelper() {
    }

    /**
     * Returns positions in discovery order, beginning with start, or an empty list when start
     * holds neither a track nor a wheel block entity.
     */
    public static List<BlockPos> collectConnectedNodes(Level level, BlockPos start) {
        BlockEntity startEntity = level.getBlockEntity(start);
        if (!isTrackNode(startEntity))
            return List.of();

        // A linked set gives both the visited check and a stable breadth-first order for the
        // result.
        Set<BlockPos> visited = new LinkedHashSet<>();
        ArrayDeque<BlockPos> frontier = new ArrayDeque<>();

        frontier.add(start.immutable());
        while (!frontier.isEmpty()) {
            BlockPos current = frontier.removeFirst();
            // A position can be queued more than once before it is dequeued, so duplicates are
            // dropped here rather than at enqueue time.
            if (!visited.add(current))
                continue;

            BlockEntity currentEntity = level.getBlockEntity(current);
            if (!isTrackNode(currentEntity))
                continue;

            for (Direction direction : Iterate.directions) {
                BlockPos next = current.relative(direction);
                if (visited.contains(next))
                    continue;

                BlockEntity nextEntity = level.getBlockEntity(next);
                // The pair must pass both checks: each must be a node, and at least one side must
                // accept the connection.
                if (!isTrackNode(nextEntity) || !canNodesConnect(current, currentEntity, next, nextEntity))
                    continue;

                frontier.add(next.immutable());
            }
        }

        return List.copyOf(visited);
    }

    /**
     * Keeps the breadth-first order of the untyped search and re-reads each block entity, keeping
     * only those of the given type.
     */
    public static <T extends BlockEntity> List<T> collectConnectedNodes(Level level, BlockPos start, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (BlockPos pos : collectConnectedNodes(level, start)) {
            BlockEntity entity = level.getBlockEntity(pos);
            if (type.isInstance(entity))
                result.add(type.cast(entity));
        }
        return result;
    }

    public static List<TrackBaseBlockEntity> collectConnectedTracks(Level level, BlockPos start) {
        return collectConnectedNodes(level, start, TrackBaseBlockEntity.class);
    }

    public static List<WheelBlockEntity> collectConnectedWheels(Level level, BlockPos start) {
        return collectConnectedNodes(level, start, WheelBlockEntity.class);
    }

    /**
     * Walks through tracks, wheels and oleo wheels alike, but returns only oleo wheels; start must
     * itself be one.
     */
    public static List<OleoWheelBlockEntity> collectConnectedOleos(Level level, BlockPos start) {
        BlockEntity startEntity = level.getBlockEntity(start);
        if (!(startEntity instanceof OleoWheelBlockEntity))
            return List.of();

        Set<BlockPos> visited = new LinkedHashSet<>();
        ArrayDeque<BlockPos> frontier = new ArrayDeque<>();

        frontier.add(start.immutable());
        while (!frontier.isEmpty()) {
            BlockPos current = frontier.removeFirst();
            if (!visited.add(current))
                continue;

            BlockEntity currentEntity = level.getBlockEntity(current);
            // Same traversal as collectConnectedNodes, with oleo wheels also counted as nodes, so
            // tracks and plain wheels can bridge between oleo wheels.
            if (!isOleoNetworkNode(currentEntity))
                continue;

            for (Direction direction : Iterate.directions) {
                BlockPos next = current.relative(direction);
                if (visited.contains(next))
                    continue;

                BlockEntity nextEntity = level.getBlockEntity(next);
                if (!isOleoNetworkNode(nextEntity) || !canNodesConnect(current, currentEntity, next, nextEntity))
                    continue;

                frontier.add(next.immutable());
            }
        }

        List<OleoWheelBlockEntity> result = new ArrayList<>(visited.size());
        for (BlockPos pos : visited) {
            BlockEntity entity = level.getBlockEntity(pos);
            if (entity instanceof OleoWheelBlockEntity oleo)
                result.add(oleo);
        }
        return result;
    }

    private static boolean isOleoNetworkNode(BlockEntity entity) {
        return entity instanceof TrackBaseBlockEntity
                || entity instanceof WheelBlockEntity
                || entity instanceof OleoWheelBlockEntity;
    }

    private static boolean isTrackNode(BlockEntity entity) {
        return entity instanceof TrackBaseBlockEntity || entity instanceof WheelBlockEntity;
    }

    /**
     * Only face neighbours qualify: a Manhattan distance other than 1 returns false before the
     * block states are read.
     */
    private static boolean canNodesConnect(BlockPos fromPos, BlockEntity fromEntity, BlockPos toPos, BlockEntity toEntity) {
        BlockPos diff = toPos.subtract(fromPos);
        if (diff.distManhattan(BlockPos.ZERO) != 1)
            return false;

        Direction direction = Direction.getNearest(diff.getX(), diff.getY(), diff.getZ());
        BlockState fromState = fromEntity.getBlockState();
        BlockState toState = toEntity.getBlockState();

        // Either direction is enough, so a track can link to a wheel even though the wheel side
        // never accepts anything.
        return canConnectOneWay(fromEntity, fromState, toState, direction)
                || canConnectOneWay(toEntity, toState, fromState, direction.getOpposite());
    }

    /**
     * True only when the entity is a track block entity, its block is a TrackBaseBlock, and that
     * block accepts otherState in the given direction.
     */
    private static boolean canConnectOneWay(BlockEntity entity, BlockState ownState, BlockState otherState, Direction directionToOther) {
        return entity instanceof TrackBaseBlockEntity
                && ownState.getBlock() instanceof TrackBaseBlock
                && TrackBaseBlock.canTrackConnectTo(ownState, otherState, directionToOther);
    }
}
