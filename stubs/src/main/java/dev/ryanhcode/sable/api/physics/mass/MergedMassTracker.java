// Stand-in for Sable's MergedMassTracker: a sub-level's mass with what it carries merged in (nothing is carried here, so its own), uploaded to the level's physics.
package dev.ryanhcode.sable.api.physics.mass;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import org.joml.Matrix3dc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class MergedMassTracker implements MassData {
    private final ServerSubLevel subLevel;
    /** The merged centre of mass of this upload and of the one before. */
    private Vector3d centerOfMass;
    private Vector3d lastCenterOfMass;

    public MergedMassTracker(final ServerSubLevel subLevel) {
        this.subLevel = subLevel;
    }

    @Override
    public double getMass() {
        return subLevel.getSelfMassTracker().getMass();
    }

    @Override
    public Vector3dc getCenterOfMass() {
        return subLevel.getSelfMassTracker().getCenterOfMass();
    }

    @Override
    public Matrix3dc getInertiaTensor() {
        return subLevel.getSelfMassTracker().getInertiaTensor();
    }

    /**
     * Gives the body its mass data (at assembly and when its blocks change). When the centre of mass moved since the last upload
     * (at the first, from the rotation point), the rotation point (kept at the centre of mass) follows it and the body is
     * teleported by the rotated shift, so its blocks stay where they were.
     */
    public void uploadData() {
        if (getCenterOfMass() == null) {
            return;
        }
        centerOfMass = new Vector3d(getCenterOfMass());
        if (lastCenterOfMass == null) {
            lastCenterOfMass = new Vector3d(subLevel.logicalPose().rotationPoint());
        }
        final PhysicsPipeline pipeline = SubLevelPhysicsSystem.require(subLevel.getLevel()).getPipeline();
        pipeline.onStatsChanged(subLevel);
        if (!lastCenterOfMass.equals(centerOfMass)) {
            final Pose3d pose = subLevel.logicalPose();
            final Vector3d shift = pose.orientation().transform(new Vector3d(centerOfMass).sub(lastCenterOfMass));
            pose.rotationPoint().set(centerOfMass);
            pipeline.teleport(subLevel, new Vector3d(pose.position()).add(shift), pose.orientation());
        }
        lastCenterOfMass = new Vector3d(centerOfMass);
    }
}
