/*
 * Applies suspension and traction forces for all phys-track wheels on a sublevel to its rigid body
 * in a physics tick. Active nodes are found by scanning every block entity actor in the sublevel's
 * plot, so all phys tracks on one sublevel share a single primary: the one with the lowest
 * position, x then y then z. Only the primary's call snapshots the nodes, splits mass by
 * suspension size weight, accumulates forces into its own ForceTotal, runs parking assist when
 * grounded and idle, and applies the total. Phys tracks pass no axial offset, steering or free
 * spin, and no equal-length coupling is done.
 */
package com.github.lantevo.trackwork.content.track;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.force.ForceTotal;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public final class SablePhysEntityTrackController {
    private SablePhysEntityTrackController() {
    }

    public static void applyPhysTrackForces(PhysEntityTrackBlockEntity root, ServerSubLevel subLevel, RigidBodyHandle handle, double timeStep) {
        Level level = root.getLevel();
        // Does nothing on the client, without a level, or once the body handle is invalid.
        if (level == null || level.isClientSide() || !handle.isValid()) {
            return;
        }

        List<PhysTrackNodeData> activeNodes = new ArrayList<>();
        BlockPos primaryPos = null;
        for (BlockEntitySubLevelActor actor : subLevel.getPlot().getBlockEntityActors()) {
            // Skips actors that are not phys tracks or whose canApplySablePhysTrackPhysics check
            // fails; skipped ones cannot become primary.
            if (!(actor instanceof PhysEntityTrackBlockEntity node) || !node.canApplySablePhysTrackPhysics()) {
                continue;
            }

            BlockPos nodePos = node.getBlockPos();
            if (primaryPos == null || compareBlockPos(nodePos, primaryPos) < 0) {
                primaryPos = nodePos;
            }
            activeNodes.add(PhysTrackNodeData.capture(node));
        }

        // Returns unless the root is the primary, which also covers a root that is itself
        // inactive.
        if (primaryPos == null || activeNodes.isEmpty() || !root.getBlockPos().equals(primaryPos)) {
            return;
        }

        // Forces from every node gather in the primary's own force total.
        ForceTotal forceTotal = root.sable$forceTotal;
        int networkSize = activeNodes.size();
        // Floors the mass at 0.125 so each node's allocated sprung mass stays positive.
        double totalMass = Math.max(0.125D, SubLevelConnectionGraph.getConnectedTotalMass(subLevel));
        double totalSizeWeight = activeNodes.stream()
                .mapToDouble(node -> SableTrackPhysicsHelper.computeSuspensionSizeWeight(
                        node.pos(),
                        level,
                        SubLevelSuspensionController.ControllerType.PHYS_TRACK
                ))
                .sum();

        boolean hasGroundedNode = false;
        boolean allIdle = true;

        for (PhysTrackNodeData node : activeNodes) {
            double nodeSizeWeight = SableTrackPhysicsHelper.computeSuspensionSizeWeight(
                    node.pos(),
                    level,
                    SubLevelSuspensionController.ControllerType.PHYS_TRACK
            );
            // E.g. total 12 with weights 1 and 2 gives 4 and 8; weights summing to 1e-6 or less
            // split evenly, 12 over 3 nodes giving 4 each.
            double allocatedSprungMass = totalSizeWeight <= 1.0E-6D
                    ? totalMass / Math.max(1, networkSize)
                    : totalMass * (nodeSizeWeight / totalSizeWeight);

            // Axial offset and steering are passed as zero; the snapshot's ride-height offset goes
            // in the slot between them.
            hasGroundedNode |= SableTrackPhysicsHelper.isNodeGrounded(
                    level,
                    subLevel,
                    node.pos(),
                    node.driveAxis(),
                    node.horizontalOffset(),
                    0.0D,
                    node.rideHeightOffset(),
                    node.wheelRadius(),
                    node.suspensionTravel(),
                    0.0D,
                    SubLevelSuspensionController.ControllerType.PHYS_TRACK
            );
            // Stays true only if every node's drive is idle.
            allIdle &= SableTrackPhysicsHelper.isDriveIdle(node.drivenRpm());

            // Passes free spin as false and steering as zero for every phys-track node.
            SableTrackPhysicsHelper.accumulateTrackForces(
                    level,
                    subLevel,
                    handle,
                    forceTotal,
                    node.pos(),
                    node.driveAxis(),
                    node.horizontalOffset(),
                    0.0D,
                    node.rideHeightOffset(),
                    node.wheelRadius(),
                    node.suspensionTravel(),
                    node.suspensionStiffness(),
                    node.tractionScale(),
                    node.drivenRpm(),
                    false,
                    0.0D,
                    SubLevelSuspensionController.ControllerType.PHYS_TRACK,
                    networkSize,
                    allocatedSprungMass,
                    timeStep
            );
        }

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
     * Snapshot of a phys track's physics inputs, captured during the scan so the force pass reads
     * fixed values.
     */
    private record PhysTrackNodeData(
            BlockPos pos,
            Direction.Axis driveAxis,
            double horizontalOffset,
            double rideHeightOffset,
            double wheelRadius,
            double suspensionTravel,
            double suspensionStiffness,
            double tractionScale,
            double drivenRpm
    ) {
        private static PhysTrackNodeData capture(PhysEntityTrackBlockEntity node) {
            return new PhysTrackNodeData(
                    node.getBlockPos(),
                    node.getSableDriveAxis(),
                    node.getPointHorizontalOffset(),
                    node.getTotalRideHeightOffsetForPhysics(),
                    node.getWheelRadius(),
                    node.getSableSuspensionTravel(),
                    node.getSableSuspensionStiffness(),
                    node.getSableTractionScale(),
                    node.getSableDrivenRpm()
            );
        }
    }
}
