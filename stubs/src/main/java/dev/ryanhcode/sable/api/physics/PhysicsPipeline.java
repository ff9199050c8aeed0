// Stand-in for Sable's PhysicsPipeline: a level's physics scene, with its sub-levels' bodies and the contraptions they carry.
package dev.ryanhcode.sable.api.physics;

import dev.ryanhcode.sable.api.sublevel.KinematicContraption;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.joml.Quaterniondc;
import org.joml.Vector3dc;

public interface PhysicsPipeline {
    /** The sub-level gets a body, at the pose. */
    void add(ServerSubLevel subLevel, Pose3dc pose);

    void remove(ServerSubLevel subLevel);

    /** A contraption carried in a plot gets a kinematic body. */
    void add(KinematicContraption contraption);

    void remove(KinematicContraption contraption);

    /** The sub-level's mass data changed: its body gets it. */
    void onStatsChanged(ServerSubLevel subLevel);

    /** Places the body at the position and orientation. */
    void teleport(PhysicsPipelineBody body, Vector3dc position, Quaterniondc orientation);
}
