// Stand-in for Sable's PhysicsPipeline: a level's physics scene, as the sub-levels' mass trackers use it.
package dev.ryanhcode.sable.api.physics;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.joml.Quaterniondc;
import org.joml.Vector3dc;

public interface PhysicsPipeline {
    /** The sub-level's mass data changed: its body gets it. */
    void onStatsChanged(ServerSubLevel subLevel);

    /** Places the body at the position and orientation. */
    void teleport(PhysicsPipelineBody body, Vector3dc position, Quaterniondc orientation);
}
