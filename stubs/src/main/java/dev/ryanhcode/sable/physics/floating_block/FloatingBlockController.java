// Stand-in for Sable's FloatingBlockController: a sub-level's floating blocks by material, and the lift they queue on it.
package dev.ryanhcode.sable.physics.floating_block;

import dev.ryanhcode.sable.api.physics.force.ForceGroups;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.LinkedHashMap;
import java.util.Map;

import org.joml.Vector3d;

public class FloatingBlockController {
    private final ServerSubLevel subLevel;
    private final Map<FloatingBlockMaterial, Integer> blocks = new LinkedHashMap<>();
    /** The lift per block each material gave at the last applyLift. */
    private final Map<FloatingBlockMaterial, Double> liftRecord = new LinkedHashMap<>();

    public FloatingBlockController(final ServerSubLevel subLevel) {
        this.subLevel = subLevel;
    }

    public void addBlock(final FloatingBlockMaterial material) {
        blocks.merge(material, 1, Integer::sum);
    }

    /**
     * Queues the blocks' lift against gravity at the centre of mass (levitation group): each material lifts its strength
     * per block, and the total is held to the sub-level's weight, so floating blocks hover and do not climb.
     */
    public void applyLift() {
        double lift = 0.0;
        for (final Map.Entry<FloatingBlockMaterial, Integer> entry : blocks.entrySet()) {
            final FloatingBlockMaterial material = entry.getKey();
            if (material.liftStrength() <= 0.0) {
                continue;
            }
            lift += material.liftStrength() * entry.getValue();
            liftRecord.put(material, material.liftStrength());
        }
        final Vector3d gravity = DimensionPhysicsData.getGravity(subLevel.getLevel(), subLevel.logicalPose().position(), new Vector3d());
        final double weight = subLevel.getMassTracker().getMass() * gravity.length();
        final Vector3d force = gravity.normalize(-Math.min(lift, weight));
        subLevel.logicalPose().orientation().transformInverse(force);
        subLevel.getOrCreateQueuedForceGroup(ForceGroups.LEVITATION).applyAndRecordPointForce(subLevel.logicalPose().rotationPoint(), force);
    }

    /** The lift per block the material gave at the last applyLift, or null. */
    public Double liftRecord(final FloatingBlockMaterial material) {
        return liftRecord.get(material);
    }
}
