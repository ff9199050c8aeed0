/*
 * Computes and applies one tick of physics forces for a connected group of wheel block entities on
 * one server-side sub-level body. It follows the same flow as applyTrackNetworkForces: filter with
 * canApplySableWheelPhysics, snapshot as WheelNodeData, let only the lowest-positioned node
 * continue, split mass by size weight, accumulate forces, couple lateral pairs, assist parking,
 * then apply the total. The differences are that every node is treated as the WHEEL controller
 * type, stiffness is never divided among nodes, steering comes from each wheel, and coupling
 * matches on drive axis alone.
 */
package com.github.lantevo.trackwork.content.track;

import dev.ryanhcode.sable.api.physics.force.ForceTotal;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public final class SableWheelNetworkController {
    private SableWheelNetworkController() {
    }

    public static void applyWheelNetworkForces(
            WheelBlockEntity root,
            ServerSubLevel subLevel,
            RigidBodyHandle handle,
            double timeStep
    ) {
        Level level = root.getLevel();
        // Runs only on the server and only with a valid handle.
        if (level == null || level.isClientSide || !handle.isValid()) {
            return;
        }

        List<WheelBlockEntity> connectedWheels = TrackNetworkHelper.collectConnectedWheels(level, root.getBlockPos());
        if (connectedWheels.isEmpty()) {
            return;
        }

        List<WheelNodeData> activeNodes = new ArrayList<>(connectedWheels.size());
        BlockPos primaryPos = null;
        for (WheelBlockEntity node : connectedWheels) {
            if (!node.canApplySableWheelPhysics()) {
                continue;
            }
            BlockPos nodePos = node.getBlockPos();
            // The primary wheel is the lowest active position by X, then Y, then Z. A root that is
            // not primary returns below, so a network's forces are accumulated by one wheel and
            // not by each wheel that calls this method.
            if (primaryPos == null || compareBlockPos(nodePos, primaryPos) < 0) {
                primaryPos = nodePos;
            }
            activeNodes.add(WheelNodeData.capture(node));
        }
        // primaryPos is null exactly when no wheel passed the filter.
        if (primaryPos == null || activeNodes.isEmpty() || !root.getBlockPos().equals(primaryPos)) {
            return;
        }

        // The force total belongs to the root wheel, and the forces of every node accumulate into
        // it.
        ForceTotal forceTotal = root.getSableForceTotal();
        int networkSize = activeNodes.size();
        // The 0.125 floor keeps the mass split positive when the reported mass is tiny or missing.
        double totalMass = Math.max(0.125, SubLevelConnectionGraph.getConnectedTotalMass(subLevel));
        double totalSizeWeight = activeNodes.stream()
                .mapToDouble(node -> SableTrackPhysicsHelper.computeSuspensionSizeWeight(node.pos(), level, SubLevelSuspensionController.ControllerType.WHEEL))
                .sum();

        boolean hasGroundedNode = false;
        boolean allIdle = true;
        for (WheelNodeData node : activeNodes) {
            double nodeSizeWeight = SableTrackPhysicsHelper.computeSuspensionSizeWeight(node.pos(), level, SubLevelSuspensionController.ControllerType.WHEEL);
            // Total mass 10 with size weights 1, 1 and 3 gives 2, 2 and 6; if the weights sum to
            // about zero, each of three wheels gets 10/3.
            double allocatedSprungMass = totalSizeWeight <= 1.0E-6
                    ? totalMass / Math.max(1, networkSize)
                    : totalMass * (nodeSizeWeight / totalSizeWeight);
            // |= and &= evaluate both helpers for every wheel: one grounded wheel sets the flag,
            // and any driven wheel clears allIdle.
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
                    SubLevelSuspensionController.ControllerType.WHEEL
            );
            allIdle &= SableTrackPhysicsHelper.isDriveIdle(node.drivenRpm());
            // Stiffness is passed unchanged here, whereas the track controller divides it by
            // station key.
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
                    node.suspensionStiffness(),
                    node.tractionScale(),
                    node.drivenRpm(),
                    node.freeSpin(),
                    node.steeringValue(),
                    SubLevelSuspensionController.ControllerType.WHEEL,
                    networkSize,
                    allocatedSprungMass,
                    timeStep
            );
        }

        // Coupling uses the same snapshots after all forces have been accumulated.
        applyEqualLengthCoupling(level, subLevel, activeNodes, timeStep);

        // Parking assist needs a grounded wheel and every wheel idle; motion is zeroed only if the
        // body is also nearly static.
        if (hasGroundedNode && allIdle) {
            SableTrackPhysicsHelper.applyParkingAssist(subLevel, handle, timeStep);
            if (SableTrackPhysicsHelper.isNearlyStatic(handle)) {
                SableTrackPhysicsHelper.zeroResidualMotion(handle);
            }
        }

        // Final step, so the accumulated total reaches the body once.
        handle.applyForcesAndReset(forceTotal);
    }

    /**
     * Uses the same X, then Y, then Z ordering that picks the primary wheel.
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
     * Pairs each wheel with the closest match in pairing coordinate, within tolerance, among
     * wheels with the same drive axis at a strictly larger lateral coordinate; on ties the earlier
     * list entry is kept. Since only the lower lateral side searches, each pair is coupled once,
     * from that side.
     */
    private static void applyEqualLengthCoupling(Level level, ServerSubLevel subLevel, List<WheelNodeData> nodes, double timeStep) {
        double tolerance = SableTrackPhysicsHelper.getEqualLengthPairingTolerance();
        for (int i = 0; i < nodes.size(); i++) {
            WheelNodeData left = nodes.get(i);
            WheelNodeData bestMatch = null;
            double bestDelta = Double.POSITIVE_INFINITY;
            double leftLateral = SableTrackPhysicsHelper.computeLateralCoordinate(left.pos(), left.driveAxis());
            double leftPairing = SableTrackPhysicsHelper.computePairingCoordinate(left.pos(), left.driveAxis());
            for (int j = 0; j < nodes.size(); j++) {
                if (i == j) {
                    continue;
                }
                WheelNodeData right = nodes.get(j);
                if (left.driveAxis() != right.driveAxis()) {
                    continue;
                }

                double rightLateral = SableTrackPhysicsHelper.computeLateralCoordinate(right.pos(), right.driveAxis());
                if (leftLateral >= rightLateral) {
                    continue;
                }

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
                    SubLevelSuspensionController.ControllerType.WHEEL,
                    timeStep
            );
        }
    }

    /**
     * Per-call snapshot of a wheel's physics inputs, including its current steering value.
     */
    private record WheelNodeData(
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
            double steeringValue
    ) {
        private static WheelNodeData capture(WheelBlockEntity node) {
            return new WheelNodeData(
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
                    node.getSteeringValue()
            );
        }
    }
}
