/*
 * Computes and applies one tick of physics forces for a connected group of track nodes on one
 * server-side sub-level body. One call gathers the connected block entities, keeps those that pass
 * canApplyTrackPhysics, snapshots them as TrackNodeData, and lets only the node at the lowest
 * position continue. That node splits the sub-level's mass across nodes by size weight and divides
 * track stiffness among nodes that share a station key. It then accumulates suspension and drive
 * forces per node, couples matched lateral pairs, adds parking assist when the body is grounded
 * and idle, and finally pushes the summed forces into the rigid body.
 */
package com.github.lantevo.trackwork.content.track;

import dev.ryanhcode.sable.api.physics.force.ForceTotal;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public final class SableTrackNetworkController {
    private SableTrackNetworkController() {
    }

    public static void applyTrackNetworkForces(
            TrackBaseBlockEntity root,
            ServerSubLevel subLevel,
            RigidBodyHandle handle,
            double timeStep
    ) {
        Level level = root.getLevel();
        // Runs only on the server with a live rigid body handle; otherwise nothing is accumulated
        // or applied.
        if (level == null || level.isClientSide || !handle.isValid()) {
            return;
        }

        List<TrackBaseBlockEntity> connectedTracks = TrackNetworkHelper.collectConnectedTracks(level, root.getBlockPos());
        if (connectedTracks.isEmpty()) {
            return;
        }

        // Snapshots are taken once, so every later step in this call reads the same values for
        // each node.
        List<TrackNodeData> activeNodes = new ArrayList<>(connectedTracks.size());
        BlockPos primaryPos = null;
        for (TrackBaseBlockEntity node : connectedTracks) {
            if (!canApplyTrackPhysics(node)) {
                continue;
            }
            BlockPos nodePos = node.getBlockPos();
            // The primary node is the active one with the lowest position by X, then Y, then Z.
            // Only a root equal to it gets past the check below, so if every node of a network
            // calls this method, the network's forces are accumulated by one node and not once per
            // caller.
            if (primaryPos == null || compareBlockPos(nodePos, primaryPos) < 0) {
                primaryPos = nodePos;
            }
            activeNodes.add(TrackNodeData.capture(node));
        }
        // primaryPos stays null exactly when no node passed the filter, so the first two checks
        // fail together; a root that was filtered out or is not the lowest position returns here.
        if (primaryPos == null || activeNodes.isEmpty() || !root.getBlockPos().equals(primaryPos)) {
            return;
        }

        ForceTotal forceTotal = root.sable$forceTotal;
        int networkSize = activeNodes.size();
        // The mass is floored at 0.125, so a tiny or missing reported mass still gives a positive
        // total to split.
        double totalMass = Math.max(0.125, SubLevelConnectionGraph.getConnectedTotalMass(subLevel));
        // The summed size weight is the denominator for splitting mass; each node's own weight is
        // computed again inside the loop with the same arguments.
        double totalSizeWeight = activeNodes.stream()
                .mapToDouble(node -> SableTrackPhysicsHelper.computeSuspensionSizeWeight(node.pos(), level, node.controllerType()))
                .sum();
        Map<TrackStationKey, Integer> parallelTrackCounts = computeParallelTrackCounts(activeNodes);

        boolean hasGroundedNode = false;
        boolean allIdle = true;
        for (TrackNodeData node : activeNodes) {
            double nodeSizeWeight = SableTrackPhysicsHelper.computeSuspensionSizeWeight(node.pos(), level, node.controllerType());
            // Tracks that share a station key split the configured stiffness evenly: three tracks
            // keyed alike with stiffness 900 get 300 each. Other controller types keep their full
            // stiffness, and max(1, …) guards a missing key.
            double effectiveSuspensionStiffness = node.controllerType() == SubLevelSuspensionController.ControllerType.TRACK
                    ? node.suspensionStiffness() / Math.max(1, parallelTrackCounts.getOrDefault(TrackStationKey.of(node), 1))
                    : node.suspensionStiffness();
            // Mass goes to nodes by their share of size weight: total mass 8 with weights 1 and 3
            // gives 2 and 6. If the weights sum to about zero, the mass is split evenly instead,
            // so 8 over 2 nodes gives 4 each.
            double allocatedSprungMass = totalSizeWeight <= 1.0E-6
                    ? totalMass / Math.max(1, networkSize)
                    : totalMass * (nodeSizeWeight / totalSizeWeight);
            // Compound |= and &= still evaluate the helper for every node, so one grounded node
            // sets the flag and one non-idle node clears allIdle.
            hasGroundedNode |= SableTrackPhysicsHelper.isNodeGrounded(
                    level,
                    subLevel,
                    node.pos(),
                    node.driveAxis(),
                    node.horizontalOffset(),
                    node.axialOffset(),
                    node.rideHeightOffset(),
                    node.wheelRadius(),
                    node.suspensionTravel(),
                    node.steeringValue(),
                    node.controllerType()
            );
            allIdle &= SableTrackPhysicsHelper.isDriveIdle(node.drivenRpm());
            // The steering value passed here is always 0.0 for tracks, as fixed in
            // TrackNodeData.capture.
            SableTrackPhysicsHelper.accumulateTrackForces(
                    level,
                    subLevel,
                    handle,
                    forceTotal,
                    node.pos(),
                    node.driveAxis(),
                    node.horizontalOffset(),
                    node.axialOffset(),
                    node.rideHeightOffset(),
                    node.wheelRadius(),
                    node.suspensionTravel(),
                    effectiveSuspensionStiffness,
                    node.tractionScale(),
                    node.drivenRpm(),
                    node.freeSpin(),
                    node.steeringValue(),
                    node.controllerType(),
                    networkSize,
                    allocatedSprungMass,
                    timeStep
            );
        }

        // Coupling runs after every node's forces have been accumulated, on the same snapshot
        // list.
        applyEqualLengthCoupling(level, subLevel, activeNodes, timeStep);

        // Parking assist needs at least one grounded node and every node idle; residual motion is
        // zeroed only when the body is also nearly static.
        if (hasGroundedNode && allIdle) {
            SableTrackPhysicsHelper.applyParkingAssist(subLevel, handle, timeStep);
            if (SableTrackPhysicsHelper.isNearlyStatic(handle)) {
                SableTrackPhysicsHelper.zeroResidualMotion(handle);
            }
        }

        // Last step, so everything accumulated into forceTotal during this call reaches the body
        // in one application.
        handle.applyForcesAndReset(forceTotal);
    }

    /**
     * A node takes part only if it is not detracked, lives on a server level, is not a
     * PhysEntityTrackBlockEntity, is assembled when its assembly rule demands it, and does not
     * drive along the vertical Y axis.
     */
    static boolean canApplyTrackPhysics(TrackBaseBlockEntity node) {
        Level level = node.getLevel();
        return !node.isDetracked()
                && level != null
                && !level.isClientSide
                && !(node instanceof PhysEntityTrackBlockEntity)
                && (!node.requiresAssemblyForSablePhysics() || node.isAssembledLike())
                && node.getSableDriveAxis() != Direction.Axis.Y;
    }

    /**
     * Orders positions by X, then Y, then Z: (0, 5, 9) sorts before (1, 0, 0) because X decides
     * first.
     */
    private static int compareBlockPos(BlockPos left, BlockPos right) {
        int cmp = Integer.compare(left.getX(), right.getX());
        if (cmp != 0) {
            return cmp;
        }
        cmp = Integer.compare(left.getY(), right.getY());
        if (cmp != 0) {
            return cmp;
        }
        return Integer.compare(left.getZ(), right.getZ());
    }

    /**
     * For each node, picks at most one partner with the same drive axis and controller type, a
     * strictly larger lateral coordinate, and a pairing coordinate within tolerance, preferring
     * the smallest difference. Because the partner must lie on the larger lateral side, a pair is
     * coupled only from its lower side, though one node can be the partner of several. Cost grows
     * with the square of the node count.
     */
    private static void applyEqualLengthCoupling(Level level, ServerSubLevel subLevel, List<TrackNodeData> nodes, double timeStep) {
        double tolerance = SableTrackPhysicsHelper.getEqualLengthPairingTolerance();
        for (int i = 0; i < nodes.size(); i++) {
            TrackNodeData left = nodes.get(i);
            TrackNodeData bestMatch = null;
            double bestDelta = Double.POSITIVE_INFINITY;
            double leftLateral = SableTrackPhysicsHelper.computeLateralCoordinate(left.pos(), left.driveAxis());
            double leftPairing = SableTrackPhysicsHelper.computePairingCoordinate(left.pos(), left.driveAxis());
            for (int j = 0; j < nodes.size(); j++) {
                if (i == j) {
                    continue;
                }
                TrackNodeData right = nodes.get(j);
                if (left.driveAxis() != right.driveAxis()
                    || left.controllerType() != right.controllerType()) {
                    continue;
                }

                double rightLateral = SableTrackPhysicsHelper.computeLateralCoordinate(right.pos(), right.driveAxis());
                if (leftLateral >= rightLateral) {
                    continue;
                }

                // With tolerance 0.5 and a left pairing coordinate of 3.0, candidates at 3.2 and
                // 2.9 give deltas 0.2 and 0.1, so 2.9 wins. On equal deltas the earlier candidate
                // in the list is kept, because >= rejects the later one.
                double pairingDelta = Math.abs(leftPairing - SableTrackPhysicsHelper.computePairingCoordinate(right.pos(), right.driveAxis()));
                if (pairingDelta > tolerance || pairingDelta >= bestDelta) {
                    continue;
                }
                bestDelta = pairingDelta;
                bestMatch = right;
            }

            if (bestMatch == null) {
                continue;
            }

            // The left node's drive axis and controller type stand for both nodes, which the
            // filter above has made equal.
            SableTrackPhysicsHelper.applyEqualLengthCoupling(
                    level,
                    subLevel,
                    left.pos(),
                    bestMatch.pos(),
                    left.driveAxis(),
                    left.horizontalOffset(),
                    left.axialOffset(),
                    left.rideHeightOffset(),
                    left.wheelRadius(),
                    bestMatch.horizontalOffset(),
                    bestMatch.axialOffset(),
                    bestMatch.rideHeightOffset(),
                    bestMatch.wheelRadius(),
                    left.controllerType(),
                    timeStep
            );
        }
    }

    /**
     * Counts only TRACK nodes per station key; other types are absent from the map and fall back
     * to 1 at lookup.
     */
    private static Map<TrackStationKey, Integer> computeParallelTrackCounts(List<TrackNodeData> nodes) {
        Map<TrackStationKey, Integer> counts = new HashMap<>();
        for (TrackNodeData node : nodes) {
            if (node.controllerType() != SubLevelSuspensionController.ControllerType.TRACK) {
                continue;
            }
            counts.merge(TrackStationKey.of(node), 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Immutable per-call snapshot of the values the force helpers need for one node.
     */
    private record TrackNodeData(
            BlockPos pos,
            Direction.Axis driveAxis,
            double horizontalOffset,
            double axialOffset,
            double rideHeightOffset,
            double wheelRadius,
            double suspensionTravel,
            double suspensionStiffness,
            double tractionScale,
            double drivenRpm,
            boolean freeSpin,
            double steeringValue,
            SubLevelSuspensionController.ControllerType controllerType
    ) {
        private static TrackNodeData capture(TrackBaseBlockEntity node) {
            // Tracks get no steering input here, because steeringValue is fixed at 0.0.
            return new TrackNodeData(
                    node.getBlockPos(),
                    node.getSableDriveAxis(),
                    node.getPointHorizontalOffset(),
                    node.getSableAxialOffset(),
                    node.getTotalRideHeightOffsetForPhysics(),
                    node.getWheelRadius(),
                    node.getSableSuspensionTravel(),
                    node.getSableSuspensionStiffness(),
                    node.getSableTractionScale(),
                    node.getSableDrivenRpm(),
                    node.isSableFreeSpin(),
                    0.0,
                    node.getSuspensionControllerType()
            );
        }
    }

    /**
     * Groups nodes by drive axis, the coordinate across that axis, height and quantized offset.
     * For an X or Z drive axis, nodes that differ only in their position along that axis share a
     * key.
     */
    private record TrackStationKey(
            Direction.Axis driveAxis,
            int stationCoordinate,
            int verticalCoordinate,
            long horizontalOffsetKey
    ) {
        private static TrackStationKey of(TrackNodeData node) {
            BlockPos pos = node.pos();
            return switch (node.driveAxis()) {
                case X -> new TrackStationKey(Direction.Axis.X, pos.getZ(), pos.getY(), quantizeOffset(node.horizontalOffset()));
                case Z -> new TrackStationKey(Direction.Axis.Z, pos.getX(), pos.getY(), quantizeOffset(node.horizontalOffset()));
                case Y -> new TrackStationKey(Direction.Axis.Y, pos.getY(), pos.getX(), quantizeOffset(node.horizontalOffset()));
            };
        }

        /**
         * Rounds to thousandths so near-equal offsets key alike: 0.4999 and 0.5 both give 500.
         */
        private static long quantizeOffset(double value) {
            return Math.round(value * 1000.0);
        }
    }
}
