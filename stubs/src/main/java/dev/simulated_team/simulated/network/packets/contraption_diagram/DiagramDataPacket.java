// Stand-in for Simulated's DiagramDataPacket: what the contraption diagram shows of a sub-level, its mass and the weight arrow.
package dev.simulated_team.simulated.network.packets.contraption_diagram;

public record DiagramDataPacket(double mass, double weight) {
}
