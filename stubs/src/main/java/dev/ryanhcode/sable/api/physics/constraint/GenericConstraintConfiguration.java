// Stand-in for Sable's GenericConstraintConfiguration: a joint's frame on each of its two bodies (position in that body's plot, or
// in the world for no body, and orientation).
package dev.ryanhcode.sable.api.physics.constraint;

import org.joml.Quaterniondc;
import org.joml.Vector3dc;

public record GenericConstraintConfiguration(Vector3dc pos1, Vector3dc pos2, Quaterniondc orientation1, Quaterniondc orientation2) {
}
