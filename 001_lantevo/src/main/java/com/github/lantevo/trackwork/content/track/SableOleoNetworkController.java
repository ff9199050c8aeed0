/*
 * Applies suspension, traction and coupling forces for a network of connected oleo wheels to one
 * rigid body in a physics tick. Of the network's active nodes, only the one with the lowest
 * position (x, then y, then z) does the work; a call from any other node returns without adding
 * force. Each active node's state is snapshotted into OleoNodeData, the body's mass is split among
 * nodes by suspension size weight, and per-node forces are accumulated into the primary's
 * ForceTotal. Equal-length coupling between paired nodes follows, then parking assist when the
 * vehicle is grounded and idle, and finally the total is applied to the handle and reset.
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

public final class SableOleoNetworkController {
    private SableOleoNetworkController() {
    }

    public static void applyOleoNetworkForces(OleoWheelBlockEntity root, ServerSubLevel subLevel, RigidBodyHandle handle, double timeStep) {
        Level level = root.getLevel();
        // Does nothing on the client, without a level, or once the body handle is invalid.
        if (level == null || level.isClientSide() || !handle.isValid()) {
            return;
        }

        List<OleoWheelBlockEntity> connectedOleos = TrackNetworkHelper.collectConnectedOleos(level, root.getBlockPos());
        if (connectedOleos.isEmpty()) {
            return;
        }

        List<OleoNodeData> activeNodes = new ArrayList<>(connectedOleos.size());
        BlockPos primaryPos = null;
        for (OleoWheelBlockEntity node : connectedOleos) {
            // Inactive nodes are skipped entirely: they can neither be primary nor receive force.
            if (!node.canApplySableOleoPhysics()) {
                continue;
            }
            BlockPos nodePos = node.getBlockPos();
            // Keeps the lowest position so the primary does not depend on the order the network
            // list is built in.
            if (primaryPos == null || compareBlockPos(nodePos, primaryPos) < 0) {
                primaryPos = nodePos;
            }
            activeNodes.add(OleoNodeData.capture(node));
        }

        // Returns unless the root is the primary, which also covers a root that is itself
        // inactive.
        if (primaryPos == null || activeNodes.isEmpty() || !root.getBlockPos().equals(primaryPos)) {
            return;
        }

        ForceTotal forceTotal = root.getSableForceTotal();
        int networkSize = activeNodes.size();
        // Floors the mass at 0.125 so each node's allocated sprung mass stays positive.
        double totalMass = Math.max(0.125D, SubLevelConnectionGraph.getConnectedTotalMass(subLevel));
        double totalSizeWeight = activeNodes.stream()
                .mapToDouble(node -> SableTrackPhysicsHelper.computeSuspensionSizeWeight(node.pos(), level, SubLevelSuspensionController.ControllerType.OLEO))
                .sum();

        boolean hasGroundedNode = false;
        boolean allIdle = true;

        for (OleoNodeData node : activeNodes) {
            double nodeSizeWeight = SableTrackPhysicsHelper.computeSuspensionSizeWeight(node.pos(), level, SubLevelSuspensionController.ControllerType.OLEO);
            // Splits mass by size weight, e.g. total 10 with weights 1 and 3 gives 2.5 and 7.5; if
            // weights sum to 1e-6 or less it splits evenly, 10 over 2 nodes giving 5 each.
            double allocatedSprungMass = totalSizeWeight <= 1.0E-6D
                    ? totalMass / Math.max(1, networkSize)
                    : totalMass * (nodeSizeWeight / totalSizeWeight);

            // True if any node is grounded.
            hasGroundedNode |= SableTrackPhysicsHelper.isNodeGrounded(
                    level,
                    subLevel,
                    node.pos(),
                    node.driveAxis(),
                    node.horizontalOffset(),
                    node.axialOffset(),
                    0.0D,
                    node.wheelRadius(),
                    node.suspensionTravel(),
                    node.steeringValue(),
                    SubLevelSuspensionController.ControllerType.OLEO
            );
            // Stays true only if every node's drive is idle.
            allIdle &= SableTrackPhysicsHelper.isDriveIdle(node.drivenRpm());

            SableTrackPhysicsHelper.accumulateTrackForces(
                    level,
                    subLevel,
                    handle,
                    forceTotal,
                    node.pos(),
                    node.driveAxis(),
                    node.horizontalOffset(),
                    node.axialOffset(),
                    0.0D,
                    node.wheelRadius(),
                    node.suspensionTravel(),
                    node.suspensionStiffness(),
                    node.tractionScale(),
                    node.drivenRpm(),
                    node.freeSpin(),
                    node.steeringValue(),
                    SubLevelSuspensionController.ControllerType.OLEO,
                    networkSize,
                    allocatedSprungMass,
                    timeStep
            );
        }

        // Runs after all per-node forces so coupling adds onto the completed suspension and
        // traction forces.
        applyEqualLengthCoupling(level, subLevel, activeNodes, timeStep);

        // Parking assist needs at least one grounded node and no driven node; residual motion is
        // zeroed only once the body is also nearly static.
        if (hasGroundedNode && allIdle) {
            SableTrackPhysicsHelper.applyParkingAssist(subLevel, handle, timeStep);
            if (SableTrackPhysicsHelper.isNearlyStatic(handle)) {
                SableTrackPhysicsHelper.zeroResidualMotion(handle);
            }
        }

        // Applied once, from the primary's call, then cleared for the next tick.
        handle.applyForcesAndReset(forceTotal);
    }

    /**
     * Lexicographic order on x, then y, then z, returning negative when left comes first.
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
     * For each node, finds a partner on the same drive axis with a strictly greater lateral
     * coordinate and the closest pairing coordinate within tolerance. The strict comparison means
     * a pair is coupled only from its lower-lateral node, and nodes at equal lateral coordinate
     * never pair. A node may still be chosen as partner by more than one node.
     */
    private static void applyEqualLengthCoupling(Level level, ServerSubLevel subLevel, List<OleoNodeData> nodes, double timeStep) {
        double tolerance = SableTrackPhysicsHelper.getEqualLengthPairingTolerance();

        for (int i = 0; i < nodes.size(); i++) {
            OleoNodeData left = nodes.get(i);
            OleoNodeData bestMatch = null;
            double bestDelta = Double.POSITIVE_INFINITY;
            double leftLateral = SableTrackPhysicsHelper.computeLateralCoordinate(left.pos(), left.driveAxis());
            double leftPairing = SableTrackPhysicsHelper.computePairingCoordinate(left.pos(), left.driveAxis());

            for (int j = 0; j < nodes.size(); j++) {
                if (i == j) {
                    continue;
                }

                OleoNodeData right = nodes.get(j);
                if (left.driveAxis() != right.driveAxis()) {
                    continue;
                }

                double rightLateral = SableTrackPhysicsHelper.computeLateralCoordinate(right.pos(), right.driveAxis());
                if (!(leftLateral < rightLateral)) {
                    continue;
                }

                double pairingDelta = Math.abs(leftPairing - SableTrackPhysicsHelper.computePairingCoordinate(right.pos(), right.driveAxis()));
                // Drops candidates beyond tolerance; on equal deltas the first one found is kept.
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
                    0.0D,
                    left.wheelRadius(),
                    bestMatch.horizontalOffset(),
                    bestMatch.axialOffset(),
                    0.0D,
                    bestMatch.wheelRadius(),
                    SubLevelSuspensionController.ControllerType.OLEO,
                    timeStep
            );
        }
    }

    /**
     * Snapshot of a node's physics inputs, read once per tick so the force pass and the coupling
     * pass see the same values.
     */
    private record OleoNodeData(
            BlockPos pos,
            Direction.Axis driveAxis,
            double horizontalOffset,
            double axialOffset,
            double wheelRadius,
            double suspensionTravel,
            double suspensionStiffness,
            double tractionScale,
            double drivenRpm,
            boolean freeSpin,
            double steeringValue
    ) {
        private static OleoNodeData capture(OleoWheelBlockEntity node) {
            return new OleoNodeData(
                    node.getBlockPos(),
                    node.getSableDriveAxis(),
                    node.getPointHorizontalOffset(),
                    node.getPointAxialOffset(),
                    node.getWheelRadius(),
                    node.getSableSuspensionTravel(),
                    node.getSableSuspensionStiffness(),
                    node.getSableTractionScale(),
                    node.getSableDrivenRpm(),
                    node.isFreespin(),
                    node.getSteeringValue()
            );
        }
    }
}
