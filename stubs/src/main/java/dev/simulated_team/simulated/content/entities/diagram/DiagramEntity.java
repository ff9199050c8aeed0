// Stand-in for Simulated's DiagramEntity: the contraption diagram; here only the data it shows of a sub-level.
package dev.simulated_team.simulated.content.entities.diagram;

import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.simulated_team.simulated.network.packets.contraption_diagram.DiagramDataPacket;

import org.joml.Vector3d;

public class DiagramEntity {
    /** The sub-level's mass, and its weight (mass times gravity) for the arrow. */
    public static DiagramDataPacket makeDiagramDataPacket(final ServerSubLevel subLevel) {
        final MassData massData = subLevel.getMassTracker();
        final double gravity = DimensionPhysicsData.getGravity(subLevel.getLevel(), subLevel.logicalPose().position(), new Vector3d()).length();
        return new DiagramDataPacket(massData.getMass(), massData.getMass() * gravity);
    }
}
