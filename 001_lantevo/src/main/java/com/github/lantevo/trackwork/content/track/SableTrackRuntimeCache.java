/*
 * Holds per-position physics state between ticks, keyed first by the sub-level's UUID and then by
 * the block position packed into a long. Callers record suspension samples and latest forces, and
 * they run two stateful helpers: a rate-of-change damping filter and a rate-limited drive speed.
 * Every map is concurrent and entries stay until they are overwritten; only the damping filter has
 * a removal method.
 */
package com.github.lantevo.trackwork.content.track;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class SableTrackRuntimeCache {
    private static final Map<UUID, Map<Long, SuspensionSample>> SUSPENSION_SAMPLES = new ConcurrentHashMap<>();
    private static final Map<UUID, Map<Long, Vector3d>> SUSPENSION_FORCES = new ConcurrentHashMap<>();
    private static final Map<UUID, Map<Long, DampingFilterState>> DAMPING_FILTERS = new ConcurrentHashMap<>();
    private static final Map<UUID, Map<Long, Double>> DRIVE_SPEEDS = new ConcurrentHashMap<>();

    private SableTrackRuntimeCache() {
    }

    public static void recordSuspensionSample(Level level, ServerSubLevel subLevel, BlockPos pos, SuspensionSample sample) {
        if (level == null || level.isClientSide) {
            return;
        }
        SUSPENSION_SAMPLES.computeIfAbsent(subLevel.getUniqueId(), ignored -> new ConcurrentHashMap<>())
                .put(pos.asLong(), sample);
    }

    /**
     * Stores a copy of the current force and returns a copy of the one stored before, or null on
     * the first call for this position or on the client.
     */
    public static @Nullable Vector3d updateSuspensionForce(Level level, ServerSubLevel subLevel, BlockPos pos, Vector3dc currentForce) {
        if (level == null || level.isClientSide) {
            return null;
        }
        Map<Long, Vector3d> forces = SUSPENSION_FORCES.computeIfAbsent(subLevel.getUniqueId(), ignored -> new ConcurrentHashMap<>());
        Vector3d previous = forces.put(pos.asLong(), new Vector3d(currentForce));
        return previous != null ? new Vector3d(previous) : null;
    }

    /**
     * Reads do not create an inner map, so an unknown sub-level simply yields null.
     */
    public static @Nullable SuspensionSample getSuspensionSample(ServerSubLevel subLevel, BlockPos pos) {
        Map<Long, SuspensionSample> samples = SUSPENSION_SAMPLES.get(subLevel.getUniqueId());
        return samples == null ? null : samples.get(pos.asLong());
    }

    /**
     * The first call for a position treats the previous input as equal to the current one and the
     * previous output as 0, so it returns 0. For example, c 0.1, dt 0.05, and an input going from
     * 1.0 to 1.3 with previous output 0 give 0.3 / 0.15 = 2.0. Both dt and c are floored at 1e-6
     * to keep the denominator positive.
     */
    public static double updateDampingFilter(ServerSubLevel subLevel, BlockPos pos, double input, double timeStep, double timeConstant) {
        Map<Long, DampingFilterState> filters = DAMPING_FILTERS.computeIfAbsent(subLevel.getUniqueId(), ignored -> new ConcurrentHashMap<>());
        DampingFilterState previous = filters.get(pos.asLong());
        double prevInput = previous != null ? previous.input() : input;
        double prevOutput = previous != null ? previous.output() : 0.0;
        double dt = Math.max(1.0E-6, timeStep);

        // Backward-Euler first-order filter of the input's rate of change
        double c = Math.max(1.0E-6, timeConstant);
        double output = ((input - prevInput) + (c * prevOutput)) / (c + dt);
        filters.put(pos.asLong(), new DampingFilterState(input, output));
        return output;
    }

    public static void clearDampingFilter(ServerSubLevel subLevel, BlockPos pos) {
        Map<Long, DampingFilterState> filters = DAMPING_FILTERS.get(subLevel.getUniqueId());
        if (filters != null) {
            filters.remove(pos.asLong());
        }
    }

    /**
     * The first call for a position returns 0 whatever the target; later calls move toward the
     * target by at most maxRate times timeStep. For example, maxRate 20 and step 0.05 give a limit
     * of 1, so speeds from 0 toward 5 run 1, 2, 3. A non-positive maxRate makes the limit 0, which
     * holds the stored speed unless it already equals the target.
     */
    public static double updateDriveSpeed(ServerSubLevel subLevel, BlockPos pos, double target, double timeStep, double maxRate) {
        Map<Long, Double> speeds = DRIVE_SPEEDS.computeIfAbsent(subLevel.getUniqueId(), ignored -> new ConcurrentHashMap<>());
        Double previous = speeds.get(pos.asLong());
        double current;
        double maxDelta = Math.max(0.0, maxRate) * Math.max(1.0E-6, timeStep);

        if (previous == null) {
            current = 0.0;
        } else {
            double delta = target - previous;
            if (delta > maxDelta) {
                current = previous + maxDelta;
            } else if (delta < -maxDelta) {
                current = previous - maxDelta;
            } else {
                current = target;
            }
        }
        speeds.put(pos.asLong(), current);
        return current;
    }

    public record SuspensionSample(
            float wheelTravel,
            float hitDistance,
            float suspensionLength,
            float localGroundHeight,
            boolean grounded,
            SubLevelSuspensionController.Sample controllerSample
    ) {
    }

    public record DampingFilterState(double input, double output) {
    }
}
